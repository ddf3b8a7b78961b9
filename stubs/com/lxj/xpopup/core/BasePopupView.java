// Stand-in for XPopup's popup base view (com.lxj:xpopup, not served here): the app only passes it
// around as a type.
package com.lxj.xpopup.core;

import android.content.Context;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public BasePopupView(Context context) {
        super(context);
    }
}

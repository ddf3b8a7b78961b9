// Stand-in for the Facebook Audience Network SDK (5.x API), which is not served here: only the
// members the app calls. An ad never fills: each load reports an error on the main thread, so the
// app's fallbacks run.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

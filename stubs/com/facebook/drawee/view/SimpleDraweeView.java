// Stand-in for Fresco's Drawee (com.facebook.fresco), whose initialize loads native libraries that
// a JVM host cannot: only the members the app calls. The view shows the controller's image through
// ImageView.setImageURI, which reads res:// as android.resource://.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(AbstractDraweeController controller) {
        Uri uri = controller.getUri();
        if (uri != null && "res".equals(uri.getScheme())) {
            uri = Uri.parse("android.resource://" + uri.getAuthority() + uri.getPath());
        }
        setImageURI(uri);
    }
}

// Stand-in for Fresco's Drawee (com.facebook.fresco), whose initialize loads native libraries that
// a JVM host cannot: only the members the app calls. The view shows the controller's image through
// ImageView.setImageURI, which reads res:// as android.resource://.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}

// Stand-in for Fresco's Drawee (com.facebook.fresco), whose initialize loads native libraries that
// a JVM host cannot: only the members the app calls. The view shows the controller's image through
// ImageView.setImageURI, which reads res:// as android.resource://.
package com.facebook.drawee.controller;

import android.net.Uri;

public class AbstractDraweeController {
    private final Uri uri;

    public AbstractDraweeController(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

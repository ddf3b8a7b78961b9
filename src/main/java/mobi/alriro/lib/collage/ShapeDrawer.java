/*
 * Declares the two drawing calls a mask drawer provides: one for the on-screen view and one for a
 * scaled output canvas.
 */
package mobi.alriro.lib.collage;

import android.graphics.Canvas;

public interface ShapeDrawer {

    public void draw(Canvas canvas);
    
    public void drawScaled(Canvas canvas, int maxWidth, int maxHeight, int screenW, int screenH);
}

package mobi.alriro.lib.sticker.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * What the sticker layer paints under its stickers: an optional drawable over the current size.
 * The design size is the size that sticker coordinates are given in.
 */
public class Background {
    private int width;
    private int height;
    private int designWidth;
    private int designHeight;
    private Drawable drawable;

    public Background(int designWidth, int designHeight, Drawable drawable) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        this.width = designWidth;
        this.height = designHeight;
        this.drawable = drawable;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, designWidth, designHeight);
            drawable.draw(canvas);
        }
    }
}

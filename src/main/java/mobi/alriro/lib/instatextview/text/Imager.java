package mobi.alriro.lib.instatextview.text;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Drawables placed around the text of a TextDrawer: stretched behind it, or beside it on the
 * left or the right.
 */
public class Imager {

    public abstract static class ImagerDrawable {
        protected final TextDrawer textDrawer;
        protected final Drawable drawable;

        protected ImagerDrawable(TextDrawer textDrawer, Drawable drawable) {
            this.textDrawer = textDrawer;
            this.drawable = drawable;
        }

        /**
         * Where the drawable stands for the given text rect.
         */
        public abstract Rect getBounds(Rect textRect);

        public void draw(Canvas canvas, Rect textRect, int alpha) {
            drawable.setBounds(getBounds(textRect));
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        }
    }

    /**
     * Covers the text rect grown by the padding (its left and top negative, e.g. -15, -10, 15, 10).
     */
    public static class StretchDrawable extends ImagerDrawable {
        private final Rect padding;

        public StretchDrawable(TextDrawer textDrawer, Drawable drawable, Rect padding) {
            super(textDrawer, drawable);
            this.padding = padding;
        }

        @Override
        public Rect getBounds(Rect textRect) {
            return new Rect(textRect.left + padding.left, textRect.top + padding.top,
                    textRect.right + padding.right, textRect.bottom + padding.bottom);
        }
    }

    /**
     * Left of the text: place.left is the gap in pixels (negative), place.top the top as a part
     * of the text height, place.right and place.bottom the width and height as parts of it.
     */
    public static class LeftDrawable extends ImagerDrawable {
        private final RectF place;

        public LeftDrawable(TextDrawer textDrawer, Drawable drawable, RectF place) {
            super(textDrawer, drawable);
            this.place = place;
        }

        @Override
        public Rect getBounds(Rect textRect) {
            int h = textRect.height();
            int w = Math.round(place.right * h);
            int right = textRect.left + Math.round(place.left);
            int top = textRect.top + Math.round(h * (1 + place.top - place.bottom) / 2f);
            return new Rect(right - w, top, right, top + Math.round(place.bottom * h));
        }
    }

    /**
     * Right of the text, with place.left as the gap in pixels (positive) and the rest as in
     * LeftDrawable.
     */
    public static class RightDrawable extends ImagerDrawable {
        private final RectF place;

        public RightDrawable(TextDrawer textDrawer, Drawable drawable, RectF place) {
            super(textDrawer, drawable);
            this.place = place;
        }

        @Override
        public Rect getBounds(Rect textRect) {
            int h = textRect.height();
            int left = textRect.right + Math.round(place.left);
            int top = textRect.top + Math.round(h * (1 + place.top - place.bottom) / 2f);
            return new Rect(left, top, left + Math.round(place.right * h), top + Math.round(place.bottom * h));
        }
    }
}

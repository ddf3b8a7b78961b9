/*
 * Helpers that let an ImageView show GIFs: they read the GifView styled attributes, load
 * android:src and android:background references as GifDrawable instances, load from a content Uri,
 * apply a loop count and compute a density scale. initImageView is the inflation entry point.
 * Constructing GifImageViewAttributes reads loopCount and freezesAnimation, then tries setResource
 * for src and then background, so any GIFs are already on the view when the loop count is applied
 * to them. Load failures come back as false or as a leftover resource id rather than as
 * exceptions.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

abstract class GifViewUtils {
    /**
     * Only resources of these types are decoded as GIFs; setResource() and
     * GifImageViewAttributes.getResourceId return early for any other type.
     */
    static final List SUPPORTED_RESOURCE_TYPE_NAMES = Arrays.asList("raw", "drawable", "mipmap");

    /**
     * Drawables that are not a GifDrawable, including null, are left unchanged.
     */
    static void applyLoopCount(int loopCount, Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setLoopCount(loopCount);
        }
    }

    /**
     * Returns screen density divided by the resource's density; for example, a 160 dpi resource on
     * a 480 dpi screen gives 480 / 160 = 3.0.
     */
    static float getDensityScale(Resources resources, int resId) {
        TypedValue typedValue = new TypedValue();
        resources.getValue(resId, typedValue, true);
        int density = typedValue.density;
        // 0 stands for the default density, 65535 for no density
        if (density == 0) {
            density = 160;
        } else if (density == 65535) {
            density = 0;
        }
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        // A no-density resource reaches this check as 0, so it is left unscaled, as is any
        // non-positive screen density.
        if (density <= 0 || densityDpi <= 0) {
            return 1.0f;
        }
        return (float) densityDpi / density;
    }

    static GifImageViewAttributes initImageView(ImageView imageView, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // In layout previews or without XML attributes nothing is loaded, and the defaults are
        // returned, with loop count -1 and both resource ids 0.
        if (attributeSet == null || imageView.isInEditMode()) {
            return new GifImageViewAttributes();
        }
        GifImageViewAttributes attributes = new GifImageViewAttributes(imageView, attributeSet, defStyleAttr, defStyleRes);
        int loopCount = attributes.mLoopCount;
        // A negative value means loopCount was not set, so the drawables keep their own loop
        // count.
        if (loopCount >= 0) {
            applyLoopCount(loopCount, imageView.getDrawable());
            applyLoopCount(loopCount, imageView.getBackground());
        }
        return attributes;
    }

    static boolean setGifImageUri(ImageView imageView, Uri uri) {
        // For a null Uri or an IOException, false is returned and the view is left as it was; on
        // success the view's image drawable is replaced.
        if (uri == null) {
            return false;
        }
        try {
            imageView.setImageDrawable(new GifDrawable(imageView.getContext().getContentResolver(), uri));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * isSrc picks between the image drawable and the background. An unsupported type, a missing id
     * (Resources.NotFoundException) or an IOException returns false and leaves the view unchanged.
     */
    static boolean setResource(ImageView imageView, boolean isSrc, int resId) {
        Resources resources = imageView.getResources();
        if (resources == null) {
            return false;
        }
        try {
            if (!SUPPORTED_RESOURCE_TYPE_NAMES.contains(resources.getResourceTypeName(resId))) {
                return false;
            }
            GifDrawable gifDrawable = new GifDrawable(resources, resId);
            if (isSrc) {
                imageView.setImageDrawable(gifDrawable);
                return true;
            }
            imageView.setBackground(gifDrawable);
            return true;
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
    }

    static class GifImageViewAttributes extends GifViewAttributes {
        final int mBackgroundResId;
        final int mSourceResId;

        /**
         * Used when nothing is inflated: both ids are 0, meaning no resource is left over.
         */
        GifImageViewAttributes() {
            this.mSourceResId = 0;
            this.mBackgroundResId = 0;
        }

        GifImageViewAttributes(ImageView imageView, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
            super(imageView, attributeSet, defStyleAttr, defStyleRes);
            // src is handled before background, and each call may already have set a GifDrawable
            // on the view.
            this.mSourceResId = getResourceId(imageView, attributeSet, true);
            this.mBackgroundResId = getResourceId(imageView, attributeSet, false);
        }

        /**
         * On success, setResource() has already installed the GIF on the view, so 0 is returned. A value of
         * 0 also means the attribute is absent or not a resource reference.
         */
        private static int getResourceId(ImageView imageView, AttributeSet attributeSet, boolean isSrc) {
            int attributeResourceValue = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", isSrc ? "src" : "background", 0);
            if (attributeResourceValue > 0) {
                String resourceTypeName = imageView.getResources().getResourceTypeName(attributeResourceValue);
                // Only a supported type whose GIF load failed returns its id; a successful load or
                // any other type returns 0.
                if (GifViewUtils.SUPPORTED_RESOURCE_TYPE_NAMES.contains(resourceTypeName) && !GifViewUtils.setResource(imageView, isSrc, attributeResourceValue)) {
                    return attributeResourceValue;
                }
            }
            return 0;
        }
    }

    static class GifViewAttributes {
        boolean freezesAnimation;
        final int mLoopCount;

        GifViewAttributes() {
            this.freezesAnimation = false;
            this.mLoopCount = -1;
        }

        GifViewAttributes(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
            // Reads the GifView styleable with the given default style attribute and resource; the
            // TypedArray is recycled once both values are read.
            TypedArray obtainStyledAttributes = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.GifView, defStyleAttr, defStyleRes);
            this.freezesAnimation = obtainStyledAttributes.getBoolean(R.styleable.GifView_freezesAnimation, false);
            // -1 is the "not set" value that initImageView tests before applying a loop count.
            this.mLoopCount = obtainStyledAttributes.getInt(R.styleable.GifView_loopCount, -1);
            obtainStyledAttributes.recycle();
        }
    }
}

/*
 * A rectangle inside a shape style, carrying its own bounds, an animated transform, and the names
 * and mode used for blending and filtering. Both clone and createMemento read the transform as
 * three nine-value arrays for translate, scale and rotate. clone writes those arrays into the new
 * rect's transform. createMemento stores them together with the bounds as a left, top, right,
 * bottom array. restoreFromMemento reads the same pieces back into this rect.
 */
package shape;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.MediaRectMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

public class MediaRect
        implements ObjectOriginator {
    public String blendResName;
    /**
     * Cleared by ShapeStyle.release. It is neither copied by clone nor stored in the memento.
     */
    public int[] indexArray;
    public GLBlendMode blendMode;
    private RectF bounds;
    /**
     * Created fresh in the constructor. clone and the memento leave it out.
     */
    public AnimatedMatrix inverseTransform;
    /**
     * Advanced to the playback state by FrameShapeStyle.updateTime. It may be null, and rects
     * without it are skipped there.
     */
    public FilterMaterial materialRef;
    public String filterResName;
    private boolean visible;
    public AnimatedMatrix transform;
    public float rotation;

    public MediaRect() {
        transform = new AnimatedMatrix();
        inverseTransform = new AnimatedMatrix();

        bounds = new RectF();
    }

    public MediaRect clone() {
        MediaRect mediaRect = new MediaRect();

        // A new RectF, so the clone's bounds and this rect's bounds are separate objects.
        mediaRect.bounds = new RectF(bounds);
        mediaRect.blendResName = blendResName;
        mediaRect.filterResName = filterResName;
        mediaRect.blendMode = blendMode;

        // Nine floats each, the size of a 3x3 matrix.
        float[] translateValues = new float[9];
        float[] scaleValues = new float[9];
        float[] rotateValues = new float[9];

        transform.fillTranslateValues(translateValues);
        transform.fillScaleValues(scaleValues);
        transform.fillRotateValues(rotateValues);

        // Only bounds, names, blend mode and transform carry over. rotation, materialRef,
        // indexArray and inverseTransform start fresh on the copy.
        mediaRect.transform.setValues(translateValues, scaleValues, rotateValues);

        return mediaRect;
    }

    public MediaRectMeo createMemento() {
        MediaRectMeo mediaRectMeo = new MediaRectMeo();
        float[] translateValues = new float[9];
        float[] scaleValues = new float[9];
        float[] rotateValues = new float[9];

        transform.fillTranslateValues(translateValues);
        transform.fillScaleValues(scaleValues);
        transform.fillRotateValues(rotateValues);

        mediaRectMeo.setTransform(translateValues, scaleValues, rotateValues);
        RectF rectF = bounds;
        // The order left, top, right, bottom matches the indices 0 to 3 that restoreFromMemento
        // reads.
        mediaRectMeo.setLocation(new float[]{rectF.left, rectF.top, rectF.right, rectF.bottom});
        mediaRectMeo.setBlendResName(blendResName);
        mediaRectMeo.setFilterResName(filterResName);
        mediaRectMeo.setBlendMode(blendMode);
        return mediaRectMeo;
    }

    public RectF getBounds() {
        return bounds;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public long getOriginatorMark() {
        // Every rect returns the same mark, 0.
        return 0;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof MediaRectMeo)) {
            return;
        }
        MediaRectMeo meo = (MediaRectMeo) memento;
        transform.setValues(meo.getTransMatValues(), meo.getScaleMatValues(), meo.getRotateMatValues());
        float[] location = meo.getLocation();
        // A memento without a location keeps the current bounds, while the transform and names are
        // still overwritten.
        if (location != null) {
            bounds.set(location[0], location[1], location[2], location[3]);
        }
        blendResName = meo.getBlendResName();
        filterResName = meo.getFilterResName();
        blendMode=meo.getBlendMode();
    }
}

/*
 * Holds a mask brush's settings (blur radius, pixel size, zoom size, reverse flag, brush type and
 * a texture transform) and turns the brush type into an infinite FilterMaterial with a matching
 * GPU filter type. draw selects that filter in the FilterManager, pushes the brush settings into
 * whichever filter class comes back, then has the FilterMaterial draw. clone and the memento
 * methods copy the same fields, with the transform carried as three 9-value arrays for translate,
 * scale and rotate. Each brush type change rebuilds the FilterMaterial, and the MASK type clears
 * it to null, so draw needs a non-MASK type.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import app.filter2.FilterManager;
import app.filter2.FrameRenderer;

import biz.renvania.ffplayerlibx.graphics.utils.AnimatedMatrix;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.GPUImageTransformFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;

public class MaskBrush implements ObjectOriginator {
    /**
     * Default radius; in a filter group the first box blur receives this value plus 2.
     */
    private float blurRadius = 6;
    /**
     * Passed to pixelation filters as the fractional width of a pixel.
     */
    private float pixelSize = 0.03f;
    private BrushType brushType = BrushType.MASK;

    public float getBlurRadius() {
        return blurRadius;
    }

    public BrushType getBrushType() {
        return brushType;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBrushType(BrushType brushType) {
        this.brushType = brushType;
        // Null is stored first and then replaced, so the field always ends up non-null.
        if (brushType == null) {
            this.brushType = BrushType.MASK;
        }
        // A fresh FilterMaterial is built on every call, even for an unchanged type, replacing the
        // previous one.
        updateFilter();
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    private FilterMaterial filterMaterial;

    private void updateFilter() {
        if (brushType == BrushType.MASK) {
            // The plain mask brush needs no filter, so draw must not be reached with this type.
            filterMaterial = null;
            return;
        }
        filterMaterial = new FilterMaterial();
        filterMaterial.setInfinite(true);
        switch (brushType) {
            case BLUR:
                filterMaterial.setFilterType(GPUFilterType.GAUSSIAN_BLUR);
                break;
            case MOSAIC:
                filterMaterial.setFilterType(GPUFilterType.PIXELATION);
                break;
            case B_W:
                filterMaterial.setFilterType(GPUFilterType.MASK_FADE);
                break;
            case COLOR_OVERLAY:
                filterMaterial.setFilterType(GPUFilterType.VIDEO_DUOTONE);
                break;
            case ZOOM:
                filterMaterial.setFilterType(GPUFilterType.TRANSFORM);

                break;
            // BLOOD sets no filter type, so the new FilterMaterial keeps whatever type it starts
            // with.
            case BLOOD:
                break;
            case HUE_EXCLUDE:
                filterMaterial.setFilterType(GPUFilterType.HUE_SATURATION);
                break;
            default:
                break;
        }
    }

    @Override
    public MaskBrush clone() {
        // Copying goes through the setters, so setBrushType builds a separate FilterMaterial for
        // the clone instead of sharing this one.
        MaskBrush clone=new MaskBrush();
        clone.setBlurRadius(blurRadius);
        clone.setPixelSize(pixelSize);
        clone.setBrushType(brushType);
        clone.setZoomSize(zoomSize);
        clone.setReverse(reverse);


        // The clone keeps the AnimatedMatrix created by its constructor and takes these values, so
        // the two brushes never share a matrix object.
        float[] translateValues = new float[9];
        float[] scaleValues = new float[9];
        float[] rotateValues = new float[9];
        this.textureTransform.fillTranslateValues(translateValues);
        this.textureTransform.fillScaleValues(scaleValues);
        this.textureTransform.fillRotateValues(rotateValues);
        clone.textureTransform.setValues(translateValues, scaleValues, rotateValues);
        return clone;
    }

    public void draw(FrameRenderer renderer, FilterManager filterManager) {
        // With a media part the filter is chosen by type plus that media's path; otherwise by type
        // alone.
        MediaPart2 mediaPart2 = filterMaterial.getMediaPart();
        if(mediaPart2!=null) {
            filterManager.setNamedFilter(filterMaterial.getFilterType(), mediaPart2.getMediaPath().getPath());
        }else {
            filterManager.setFilterType(filterMaterial.getFilterType());
        }
        // Brush settings are applied to the selected filter here, before drawFilter renders with
        // it.
        GPUImageFilter filter = filterManager.getCurrentFilter();

        if(filter instanceof GPUImagePixelationFilter){
            ((GPUImagePixelationFilter) filter).setFractionalWidthOfPixel(pixelSize);
        }
        // The transform filter takes the texture matrix in GL form and then recomputes its
        // transform.
        if (filter instanceof GPUImageTransformFilter){
            ((GPUImageTransformFilter) filter).setMat(textureTransform.toGlMatrix());
            ((GPUImageTransformFilter) filter).updateTransform();
        }
        // Only the first box blur in a group gets the offset: radius 6 gives 8 to the first and 6
        // to the rest, while radius 0 gives 0 to every one.
        if(filter instanceof GPUImageFilterGroup){
            boolean changeBlurRadius=false;
            for (GPUImageFilter filter1 :
                    ((GPUImageFilterGroup) filter).getFilters()) {
                if(filter1 instanceof GPUImageBoxBlurFilter){
                    if(!changeBlurRadius){
                        if(blurRadius!=0){
                            ((GPUImageBoxBlurFilter)filter1).setBlurSize(blurRadius+2);
                        }else{
                            ((GPUImageBoxBlurFilter)filter1).setBlurSize(0);
                        }
                        changeBlurRadius =true;
                    }else{
                        ((GPUImageBoxBlurFilter)filter1).setBlurSize(blurRadius);
                    }
                }
                // Pixelation filters nested inside a group receive the pixel size too.
                if(filter1 instanceof GPUImagePixelationFilter){
                    ((GPUImagePixelationFilter) filter1).setFractionalWidthOfPixel(pixelSize);
                }
            }
        }

        filterMaterial.drawFilter(renderer, filterManager);
    }

    public float getZoomSize() {
        return zoomSize;
    }

    /**
     * -1 by default; this value is stored, cloned and saved, but draw never reads it.
     */
    private float zoomSize = -1;

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    /**
     * Like zoomSize, this flag is only stored, cloned and saved here.
     */
    private boolean reverse;

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public enum BrushType {
        MASK,      //蒙版笔刷
        BLUR,      //模糊
        MOSAIC,    //马赛克
        B_W,       //黑白
        ZOOM,      //放大
        BLOOD,
        COLOR_OVERLAY, //色彩叠加
        HUE_EXCLUDE, //色调排除
    }


    //texture matrix
    private AnimatedMatrix textureTransform;

    public MaskBrush() {
        // Starting as MASK leaves filterMaterial null until another type is set.
        brushType = MaskBrush.BrushType.MASK;
        setBrushType(brushType);
        textureTransform = new AnimatedMatrix();
        // Default scale of 1.5 on both axes; clone and restoreFromMemento overwrite it.
        textureTransform.setScale(1.5f,1.5f);
    }

   @Override
    public long getOriginatorMark() {
        // Every brush reports the same mark of 0.
        return 0;
    }

    @Override
    public MaskBrushMeo createMemento() {
        MaskBrushMeo memento = new MaskBrushMeo();
        memento.setBlurRadius(blurRadius);
        memento.setPixelSize(pixelSize);
        memento.setZoomSize(zoomSize);
        memento.setBrushType(brushType);
        memento.setReverse(reverse);

        float[] translateValues = new float[9];
        float[] scaleValues = new float[9];
        float[] rotateValues = new float[9];
        this.textureTransform.fillTranslateValues(translateValues);
        this.textureTransform.fillScaleValues(scaleValues);
        this.textureTransform.fillRotateValues(rotateValues);
        memento.setTextureTransform(translateValues, scaleValues, rotateValues);

        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof MaskBrushMeo)) {
            return;
        }

        MaskBrushMeo brushMeo = (MaskBrushMeo) memento;
        this.blurRadius = brushMeo.getBlurRadius();
        this.pixelSize = brushMeo.getPixelSize();
        this.zoomSize = brushMeo.getZoomSize();
        this.reverse = brushMeo.isReverse();
        // Other fields are assigned directly, but the type goes through its setter so the filter
        // is rebuilt and a null type falls back to MASK.
        this.setBrushType(brushMeo.getBrushType());

        this.textureTransform.setValues(brushMeo.getTextureTransMatValues(), brushMeo.getTextureScaleMatValues(), brushMeo.getTextureRotateMatValues());
    }

}

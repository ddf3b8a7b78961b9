/*
 * Resets pan to 0 and scale to 1 and adds no animators, so a seek only reruns update.
 */
package mobi.alriro.mycollage.materials.videoanims;

/**
 * 无动画
 */
public class NoAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation animMaterial) {
        super.builder(animMaterial);
        animMaterial.setTranslateXCrop(0f);
        animMaterial.setTranslateYCrop(0f);
        animMaterial.setScaleCrop(1f);
    }
}

/*
 * Memento for one named collage space that pairs a space style memento with a draw decoration
 * memento and a delay update time, and creates a SpaceMaterial. The style and decoration are held
 * through their abstract base types, so any subclass, such as RectSpaceStyleMeo or
 * ColorSpaceDecorateMeo, can be stored.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

public class SpaceMaterialMeo extends MaterialPartMeo {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * A long that defaults to 0; this class sets no unit or range for it.
     */
    private long delayUpdateTime;
    private SpaceDrawDecorateMeo spaceDrawDecorateMeo;
    private String spaceName;
    private BaseSpaceStyleMeo spaceStyleMeo;

    public long getDelayUpdateTime() {
        return delayUpdateTime;
    }

    public SpaceDrawDecorateMeo getSpaceDrawDecorateMeo() {
        return spaceDrawDecorateMeo;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public BaseSpaceStyleMeo getSpaceStyleMeo() {
        return spaceStyleMeo;
    }

    public void setDelayUpdateTime(long delayUpdateTime) {
        this.delayUpdateTime = delayUpdateTime;
    }

    public void setSpaceDrawDecorateMeo(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        this.spaceDrawDecorateMeo = spaceDrawDecorateMeo;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setSpaceStyleMeo(BaseSpaceStyleMeo spaceStyleMeo) {
        this.spaceStyleMeo = spaceStyleMeo;
    }

    @Override
    public Material instanceMaterialObject() {
        return new SpaceMaterial();
    }
}

/*
 * Decides whether a material is treated as a mixer material. It must be a SwapMaterialWrapper
 * whose main material is a RenderHelper, and isStickerMaterial must return null for it.
 * isStickerMaterial checks the main material's media part and path, returning null when either is
 * missing, when the media is video or when the path is empty. isSupportMaterial returns false for
 * every input.
 */
package mobi.alriro.mycollage.event;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.util.ArrayList;

import wrappers.SwapMaterialWrapper;

import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

public class PIPMaterialJudgerImpl implements IPIPMaterialJudger {


    public PIPMaterialJudgerImpl() {
    }


    @Override
    public boolean isMixerMaterial(Material material) {

        // The cheap type checks run first, so isStickerMaterial only sees wrapped RenderHelper
        // materials on this path.
        if ( ! (material instanceof SwapMaterialWrapper)) {
            return false;
        }
        if ( ! (material.getMainMaterial() instanceof RenderHelper)) {
            return false;
        }

        // A non-null sticker path excludes the material, so only materials judged not to be
        // stickers count as mixers.
        String path = isStickerMaterial(material);
        if (path != null) {
            return false;
        }
        return true;

    }

    @Override
    public String isStickerMaterial(Material material) {

        Material mainMaterial = material.getMainMaterial();

        MediaPart2 mMediaPart2 = mainMaterial.getMediaPart();
        if (mMediaPart2 == null) {
            return null;
        }
        MediaPath mediaPath = mMediaPart2.getMediaPath();
        if (mediaPath == null) {
            return null;
        }
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            return null;
        }
        String path = mediaPath.getPath();
        // TextUtils.isEmpty treats both null and "" as empty, so either one returns null here.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        new ArrayList<>();

        return null;
    }

    @Override
    public boolean isSupportMaterial(Material material) {
        // Reports no material as supported, whatever its type.
        return false;
    }
}

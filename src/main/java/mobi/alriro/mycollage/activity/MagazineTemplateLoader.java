/*
 * Fills a magazine-style collage layout from a stored puzzle template and the user's chosen media.
 * buildLayout looks up the template by group and index, then parses its JSON into the layout
 * through a builder that creates MySpaceMaterial spaces. It then strips every space's existing
 * children and places one input material into each space. Each space picks its material by its
 * seat's mode or by its own position, repeated materials are cloned, and only the first two videos
 * placed keep their sound; the layout and space transforms are reset to identity along the way.
 */
package mobi.alriro.mycollage.activity;

import android.content.Context;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterialBuilder;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.mycollage.materials.MySpaceMaterial;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

import app.collage.puzzle.PuzzleLayoutParser;
import video.VideoSource;

public class MagazineTemplateLoader extends LayoutTemplateLoader {
    /**
     * Kept only to reach the puzzle resource manager when a layout is built.
     */
    private Context context;

    public MagazineTemplateLoader(Context context) {
        this.context = context;
    }

    @Override
    void buildLayout(LayoutMaterial layoutMaterial, int group, int index) {
        PuzzleLayoutParser layoutParser = new PuzzleLayoutParser();
        // group selects the template list and index the entry within it, so both must be valid for
        // the manager's data.
        PuzzleRes puzzleRes = MagazinePuzzleManage.getSingletManager(context).getPuzzleRess(group).get(index);
        layoutMaterial.setSpaceBlurRadius(0f);// 背景模糊度
        layoutMaterial.setLayoutPadding(0f);  // 模板间隔
        layoutMaterial.setSpacePadding(0f);   // 空间间隔

        // Anonymous builder override so every space the parser creates is a MySpaceMaterial, which
        // the later loops rely on to clear style and clip shape.
        LayoutMaterialBuilder builder = new LayoutMaterialBuilder(layoutMaterial) {
            @Override
            protected SpaceMaterial createSpaceMaterial() {
                return new MySpaceMaterial();
            }
        };
        layoutParser.parse(puzzleRes.getJsonObject(), builder);
        builder.terminate();
        layoutMaterial.getPuzzleExtras().setTag(puzzleRes.getName());

        layoutMaterial.getTransform().rotate(0).translate(0, 0).scale(1, 1);

        // Clears the original style and clip shape on every MySpaceMaterial child before anything
        // is placed into it.
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material basicMaterial = layoutMaterial.getChild(i);
            if (basicMaterial instanceof MySpaceMaterial) {
                MySpaceMaterial myBasicMaterial = (MySpaceMaterial) basicMaterial;
                myBasicMaterial.setOriSpaceStyle(null);
                myBasicMaterial.setClipShapeName(null);
            }
        }

        // Records each material already placed, so a second space asking for the same input gets a
        // clone instead of sharing one instance.
        List<Material> samePicList = new ArrayList<>();

        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material basicMaterial = layoutMaterial.getChild(i);
            // Deleting index 0 as many times as the starting child count removes all children
            // without skipping any as the list shifts.
            for (int l = basicMaterial.getChildSize(); l > 0; l--) {
                basicMaterial.delChild(0);
            }
        }

        boolean hasFreedom = false;
        int swapTime = 0;

        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material basicMaterial = layoutMaterial.getChild(i);
            if (!(basicMaterial instanceof SpaceMaterial)) {
                continue;
            }

            SpaceMaterial spaceMaterial = (SpaceMaterial) basicMaterial;
            if (spaceMaterial instanceof MySpaceMaterial) {
                MySpaceMaterial myBasicMaterial = (MySpaceMaterial) spaceMaterial;
                myBasicMaterial.setOriSpaceStyle(null);
                myBasicMaterial.setClipShapeName(null);
            }

            // hasFreedom is never reset inside the loop, so spaces before the first
            // freedom-located one lose their decoration while that space and all later ones keep
            // theirs.
            if (spaceMaterial.getSpaceStyle().isFreedomLocation()) {
                hasFreedom = true;
            }
            if (!hasFreedom) {
                spaceMaterial.setDecorate(null);
            }
            LayoutConfig photoSeat = spaceMaterial.getImageExtras();
            spaceMaterial.getTransform().rotate(0).translate(0, 0).scale(1, 1);

            // A mode of N picks input N-1; a mode of 0 or less gives a negative number and the
            // space falls back to its own index. Example: mode 3 with two inputs gives 2, which
            // the clamp below lowers to 1.
            int imageNo = photoSeat.getMode() - 1;
            int sno = i;
            if (imageNo >= 0) {
                sno = imageNo;
            }
            // Clamping reuses the last input when there are fewer inputs than spaces; with an
            // empty input list sno becomes -1 and the space is left empty.
            sno = sno < inputMaterials.size() ? sno : inputMaterials.size() - 1;

            if (sno < 0) {
                continue;
            }

            Material material = inputMaterials.get(sno);
            if (samePicList.contains(material)) {
                material = material.clone();
            }
            samePicList.add(material);

            spaceMaterial.addChild(material);
            spaceMaterial.autoFillSpace();

            MediaPart2 mediaPart = material.getMediaPart();
            if (mediaPart != null) {
                MediaObject mediaObject = mediaPart.getMediaObject();
                // Counts VideoSource objects in space order: while swapTime is 0 or 1 the video
                // stays audible, and the third and later videos are muted.
                if (mediaObject instanceof VideoSource) {
                    // 前两个视频保留声音，其余静音
                    boolean mute = swapTime < 2 ? false : true;
                    ((VideoSource) mediaObject).setMuted(mute);
                    swapTime += 1;
                }
            }
        }

        // Repeats the identity transform on the layout after the spaces are filled, only when a
        // freedom-located space was seen.
        if (hasFreedom) {
            layoutMaterial.getTransform().rotate(0).translate(0, 0).scale(1, 1);
        }
    }
}

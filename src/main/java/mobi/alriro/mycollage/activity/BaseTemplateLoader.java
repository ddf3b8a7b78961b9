/*
 * Builds a collage layout from a stored puzzle template and fills its spaces with the loader's
 * input materials. buildLayout looks up the template by group and template index, parses its JSON
 * into the given LayoutMaterial and clears whatever each child held. It then resets every space's
 * style, transform and decoration and gives each space one input material chosen by its mode.
 * Image sources get fill turned on only from the third one on, and the whole layout's transform is
 * reset when any space uses free location.
 */
package mobi.alriro.mycollage.activity;

import android.content.Context;

import source.ImageSource;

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
import mobi.alriro.mycollage.resource.manager.LayoutPuzzleManage;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

import app.collage.puzzle.PuzzleLayoutParser;

public class BaseTemplateLoader extends LayoutTemplateLoader {

    private Context context;

    public BaseTemplateLoader(Context context) {
        this.context = context;
    }

    @Override
    void buildLayout(LayoutMaterial layoutMaterial, int groupIndex, int templateIndex) {

        PuzzleLayoutParser parser = new PuzzleLayoutParser();
        PuzzleRes puzzleRes = LayoutPuzzleManage.getSingletonManager(context)
                .getPuzzleRess(groupIndex).get(templateIndex);

        // Overriding createSpaceMaterial makes the parser create MySpaceMaterial spaces, which the
        // style reset below relies on.
        LayoutMaterialBuilder layoutMaterialBuilder = new LayoutMaterialBuilder(layoutMaterial) {
            @Override
            protected SpaceMaterial createSpaceMaterial() {
                return new MySpaceMaterial();
            }
        };

        parser.parse(puzzleRes.getJsonObject(), layoutMaterialBuilder);

        layoutMaterialBuilder.terminate();

        layoutMaterial.getPuzzleExtras().setTag(puzzleRes.getName());

        List<Material> materialList = new ArrayList<>();

        // Empties every child, space or not, so spaces hold nothing before inputs are attached;
        // removing index 0 size times clears a child of size 3 in three calls.
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material material = layoutMaterial.getChild(i);
            int size = material.getChildSize();
            for (int j = size; j > 0; j--) {
                material.delChild(0);
            }
        }

        // 标记是否FreedomLocation的空间
        boolean hasFreedomLocation = false;

        int processCount = 0;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material material = layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;

                if (spaceMaterial instanceof MySpaceMaterial) {
                    MySpaceMaterial mySpaceMaterial = (MySpaceMaterial) spaceMaterial;
                    mySpaceMaterial.setOriSpaceStyle(null);
                    mySpaceMaterial.setClipShapeName(null);
                }

                // The flag stays true once set, so spaces before the first free-location space
                // lose their decoration while that space and every later one keep it.
                if (spaceMaterial.getSpaceStyle().isFreedomLocation()) {
                    hasFreedomLocation = true;
                }

                if (!hasFreedomLocation) {
                    spaceMaterial.setDecorate(null);
                }

                LayoutConfig layoutConfig = spaceMaterial.getImageExtras();

                spaceMaterial.getTransform().setRotate(0f)
                        .setTranslate(0, 0).setScale(1, 1);
                // Mode is one-based: mode 3 picks input 2, and mode 0 or less falls back to the
                // space's own position i. With two inputs, index 2 is clamped to 1.
                int index = layoutConfig.getMode() - 1;
                if (index < 0) {
                    index = i;
                }

                if (index >= inputMaterials.size()) {
                    index = inputMaterials.size() - 1;
                }

                // Only negative when inputMaterials is empty, in which case the space stays empty.
                if (index >= 0) {
                    Material hisToryMater = inputMaterials.get(index);
                    // A material already placed in another space is cloned so no instance gets two
                    // parents, e.g. when two spaces both map to input 0.
                    if(materialList.contains(hisToryMater)){
                        hisToryMater = hisToryMater.clone();
                    }
                    materialList.add(hisToryMater);
                    spaceMaterial.addChild(hisToryMater);

                    spaceMaterial.autoFillSpace();

                    // 设置是否需要填充
                    MediaPart2 mediaPart2 = hisToryMater.getMediaPart();
                    if (mediaPart2 != null) {
                        MediaObject mediaObject = mediaPart2.getMediaObject();
                        if(mediaObject instanceof ImageSource){
                            ImageSource imageSource = (ImageSource) mediaObject;
                            // processCount counts only image-source inputs, so the first two
                            // images placed have fill off and every later one has it on; non-image
                            // inputs don't advance the count.
                            if(processCount < 2){
                                imageSource.setFillEnabled(false);
                            }else{
                                imageSource.setFillEnabled(true);
                            }
                            processCount++;
                        }
                    }
                }
            }
        }

        // 存在自由位置的空间时还原整体位置角度
        if (hasFreedomLocation) {
            // Done after all spaces are processed, so one free-location space anywhere resets the
            // whole layout's rotation, translation and scale.
            layoutMaterial.getTransform().setRotate(0f)
                    .setTranslate(0, 0).setScale(1, 1);
        }

    }

}

/*
 * Turns each layout space described by the layout parser into a SpaceMaterial under one
 * LayoutMaterial and fills it with the matching input media, for the preview and for export. A
 * pass runs in a fixed order. setPuzzleExtras sizes the layout shape and rebuilds the matrix that
 * maps layout rects. Each buildLayout call then reuses or creates the next space and places its
 * media. terminate deletes spaces left over from an earlier pass and resets the per-pass counters,
 * so the same builder can run again over the same LayoutMaterial.
 */
package mobi.alriro.mycollage.scrap;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.ScrapSpace;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;

import media.VideoSource;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.ScreenScaler;

/**
 * 功能描述：负责创建预览界面用的缩略图的布局Material,以及作为导出的Material
 */
public class DefaultScrapBuilder extends ScrapLayoutBuilder {

    /**
     * Maps layout rects into the space location coordinates; it is rebuilt in setPuzzleExtras, so
     * that call must come before any buildLayout.
     */
    private Matrix normMatrix;
    /**
     * Smallest width or height seen across buildLayout calls, starting from the static
     * ScreenScaler.referenceSize value read when the builder is created.
     */
    private float minRelativelySize = ScreenScaler.referenceSize;
    private LayoutMaterial layoutMaterial;
    /**
     * Spaces filled during the current pass; terminate keeps these and deletes every other
     * SpaceMaterial child.
     */
    private List<SpaceMaterial> useSpace;
    protected ArrayList<Material> inputMaterials;
    /**
     * Inputs already placed in this pass, so a repeated input is cloned instead of shared; cleared
     * by terminate.
     */
    List<Material> useTextures=new ArrayList<>();

    private int videoCount=0;
    private Context context = AppContextHolder.context;
    /**
     * Position of the next child of layoutMaterial to reuse; it advances once per buildLayout and
     * is reset by terminate.
     */
    private int indexBuilderSpace = 0;

    public DefaultScrapBuilder(LayoutMaterial mat, ArrayList<Material> materials) {
        layoutMaterial = mat;
        inputMaterials = materials;
        // Controls are cleared once here, before any space is built.
        layoutMaterial.clearAllControl();
        normMatrix = new Matrix();
        useSpace = new ArrayList<>();
    }

    /**
     * 为空间添加对应序号的输入素材，已使用过的素材会被复制
     */
    private void addMediaToSpace(SpaceMaterial material, LayoutConfig config) {
        // The config index is one-based, so 0 or less falls back to the space's position among its
        // parent's children. With three inputs, index 5 gives 4, which is clamped to 2 below. With
        // no inputs the clamp gives -1, and nothing is added.
        int index = config.getIndex() - 1;
        if (index < 0 && material.getParent() != null) {
            index = material.getParent().getIndexOfChild(material);
        }
        if (index >= inputMaterials.size()) {
            index = inputMaterials.size() - 1;
        }
        if (index >= 0) {
            Material media = inputMaterials.get(index);
            // The second and later spaces showing the same input get a clone, so one Material
            // instance is not added to two spaces.
            if (useTextures.contains(media)) {
                media = media.clone();
            }
            useTextures.add(media);
            material.addChild(media);
            MediaPart2 mediaPart = media.getMediaPart();
            if (mediaPart != null) {
                MediaObject source = mediaPart.getMediaObject();
                // Only VideoSource media advance the counter, so images placed between videos do
                // not change which video counts as the third.
                if (source instanceof VideoSource) {
                    // 从第三个视频开始标记
                    ((VideoSource) source).setExtraVideo(videoCount >= 2);
                    videoCount++;
                }
            }
        }
    }

    @Override
    public void buildLayout(String name, Rect rect, LayoutConfig config) {
        minRelativelySize = Math.min(rect.width(), minRelativelySize);
        minRelativelySize = Math.min(rect.height(), minRelativelySize);

        SpaceMaterial material = null;
        // An existing child at this position is reused only if it is a SpaceMaterial, and its
        // transform is reset first; otherwise a new space is appended after all current children.
        if (layoutMaterial.getChildSize() > indexBuilderSpace) {
            Material child = layoutMaterial.getChild(indexBuilderSpace);
            if (child instanceof SpaceMaterial) {
                material = (SpaceMaterial) child;
                material.getTransform().setScale(1.0f, 1.0f).setTranslate(0.0f, 0.0f).setRotate(0.0f);
            }
        }
        if (material == null) {
            material = createSpaceMaterial();
            layoutMaterial.addChild(material);
        }
        // Deleting the front child once per child present at the start empties the space before
        // the new media goes in.
        for (int childCount = material.getChildSize(); childCount > 0; childCount--) {
            material.delChild(0);
        }

        ScrapSpace space = new ScrapSpace();
        material.setImageExtras(config);
        addMediaToSpace(material, config);
        // Copying keeps the caller's Rect unchanged. After the first setPuzzleExtras the matrix
        // only doubles, so 0,0,500,500 becomes 0,0,1000,1000.
        RectF location = new RectF(rect);
        normMatrix.mapRect(location);
        material.setSpaceStyle(space);
        material.setName(name);
        material.setLocationRect(location);
        // The transform is reset, then rotated by the negated scrap angle: a small rect at an even
        // index gets -15 back and ends rotated by 15.
        material.getTransform().setRotate(0.0f).setTranslate(0.0f, 0.0f).setScale(1.0f, 1.0f)
                .rotate(-getScrapRotate(rect, indexBuilderSpace));
        indexBuilderSpace++;
        useSpace.add(material);
    }

    /**
     * 创建一个空的空间Material
     * @return SpaceMaterial
     */
    protected SpaceMaterial createSpaceMaterial() {
        return new SpaceMaterial();
    }

    /**
     * 为指定拼图style生成 Material
     * @param puzzleExtras LayoutOptions
     */
    @Override
    public void setPuzzleExtras(LayoutOptions puzzleExtras) {

        // The shape size is set only on the first call, when the layout has no extras yet; later
        // calls keep the existing shape.
        boolean first = false;
        if (layoutMaterial.getPuzzleExtras() == null) {
            first = true;
        }

        layoutMaterial.setPuzzleExtras(puzzleExtras);
        if (first) {
            // The larger side stays 2000 and the other follows zoom: zoom 2 gives 2000 by 1000,
            // and zoom 0.5 gives 1000 by 2000.
            float zoom = puzzleExtras.getZoom();
            float baseSize=2000.0f;
            float w = baseSize;
            float h = baseSize;
            if (zoom > 1.0f) {
                h = baseSize / zoom;
            } else {
                w = baseSize * zoom;
            }

            VertexShape shape = layoutMaterial.getShape();
            shape.setSize(w, h);
            layoutMaterial.setShape(shape);
        }

        // Resetting first stops scales from piling up across repeated calls.
        normMatrix.reset();
        normMatrix.postScale(2, 2);
        // On later calls the doubling is corrected for the shape aspect ratio and for padding. A
        // ratio of 2 halves y. An interior width of 1000 with padding 50 scales x by 900/1000 =
        // 0.9.
        if (!first) {
            float aspectRatio = layoutMaterial.getShape().getAspectRatio();

            if (aspectRatio > 1.0f) {
                normMatrix.postScale(1, 1 / (aspectRatio));
            } else {
                normMatrix.postScale((aspectRatio), 1);
            }

            float w = layoutMaterial.getInteriorWidth();
            float h = layoutMaterial.getInteriorHeight();

            float newWidth = w - layoutMaterial.getLayoutPadding() * 2;
            float newHeight = h - layoutMaterial.getLayoutPadding() * 2;

            normMatrix.postScale(newWidth / w, newHeight / h);
        }
    }

    /**
     * 移除未使用的空间Material并重置计数
     */
    public void terminate() {
        // Collects every SpaceMaterial child, then drops those built in this pass, leaving only
        // stale spaces from a longer earlier layout.
        List<SpaceMaterial> unusedSpaces = new ArrayList<>();
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                unusedSpaces.add((SpaceMaterial) child);
            }
        }
        unusedSpaces.removeAll(useSpace);
        for (SpaceMaterial material : unusedSpaces) {
            layoutMaterial.delChild(material);
        }
        // After the line layout is updated, the counters go back to zero, so the next pass starts
        // at the first child, the first video and no used inputs.
        layoutMaterial.updateLineLayout();
        videoCount = 0;
        indexBuilderSpace = 0;
        useSpace.clear();
        useTextures.clear();
    }

    @Override
    public void buildBgImageLayout(String overName, Rect rect, String shaderPath, String overMaskImg) {

    }

    @Override
    public void buildHorizontalBinding(String name,List<String> p1,List<String> p2) {

    }

    @Override
    public void buildHorizontalControl(String name, Rect r) {

    }

    @Override
    public void buildPrivateLine(String name, Rect rect) {

    }

    @Override
    public void buildPublicLine(String name, Rect rect, boolean horLine, float lineWidth, float lineHeight) {

    }

    @Override
    public void buildStickerImageLayout(String name, Rect r, String tag) {

    }

    @Override
    public void buildTiltControl(String overName, Rect rect, String overTag) {

    }

    @Override
    public void buildVerticalBinding(String name,List<String> p1,List<String> p2) {

    }

    @Override
    public void buildVerticalControl(String name, Rect r) {

    }
}

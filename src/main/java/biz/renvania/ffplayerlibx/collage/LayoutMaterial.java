/*
 * Holds a collage layout as a material group: divider lines, three lists of drag controls
 * (horizontal LayoutGroup, vertical GroupLayout, tilt LinePathLayout), and the padding, rounding
 * and blur settings shared by its SpaceMaterial children. When the group's shape changes,
 * onUpdateShape goes through updateSpaceShape. That step rescales lines and control rectangles by
 * the ratio between the new padded interior size and the last one stored, then refreshes every
 * child space. Rescaling and memento restore end in updateLineLayout, which clears line
 * crossovers, rebuilds each PolygonSpace path and recomputes line extreme points. State is saved
 * into a LayoutMaterialMeo and restored in two steps: lines before the superclass restore,
 * controls after it, with controls reattached to lines and child layouts by name.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Matrix;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.HorizontalControlMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LayoutLineMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LayoutMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.TiltControlMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.VerticalControlMeo;
import biz.renvania.ffplayerlibx.mementos.utils.MementosUtils;
import biz.renvania.ffplayerlibx.view.PreviewRenderer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.AppContextHolder;
import collage.layout.GroupLayout;
import collage.layout.Layout;
import collage.layout.LayoutGroup;
import collage.layout.LayoutLine;
import collage.layout.LinePathLayout;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.collage.LayoutOptions;

/**
 * 拼图布局素材
 */
public class LayoutMaterial extends MaterialGroup {

    /**
     * Controls are kept in three lists by kind, and scalingToXY, onClone, clearAllControl,
     * onCreateMemento and restoreFromMemento each handle all three, so another kind would need
     * adding in each of them.
     */
    private List<LayoutGroup> horControls;    //横向组
    private List<GroupLayout> verControls;    //纵向组
    private List<LinePathLayout> tiltControls;   //斜组
    /**
     * Stays null until the first scalingToXY call, which replaces it with a fresh list; onClone
     * copies it only when it is non-null.
     */
    private List<LayoutLine> scaledLines;    //缩放分割线列表
    private List<LayoutLine> layoutLines;     //分割线列表
    /**
     * Cleared by onAcceptAction whenever a PreviewRenderer visits, and set back to true only
     * through setSpaceDrawing.
     */
    private boolean isSpaceDrawing;     //素材绘制布局内填充部分
    
    private String name;

    //缩放布局的打底尺寸，防止强行缩放改变布局
    private float paddingInteriorWidth = 2000; // 用来参考原始边长
    private float paddingInteriorHeight = 2000;
    /**
     * Subtracted on both sides of the interior, so it counts twice in each dimension of the padded
     * size.
     */
    private float layoutPadding;    //填充拼图区域内边框距
    //素材部分
    private float spacePadding;     //素材内边框距

    private float spaceRound;   // 填充区边角圆度
    private float spaceBlurRadius;   // 填充区模糊度

    //缩放布局
    private void scalingToXY(float sx, float sy) {

        // Scales relative to the current state: sx and sy are ratios of new to old size, so each
        // call compounds with the earlier ones. setScale scales about the origin, so a control
        // rect with left 100 and sx 0.5 ends with left 50. The one RectF is reused for every
        // control because each control first reads its rect into it before mapping.
        RectF rect = new RectF();
        Matrix scale = new Matrix();
        scale.setScale(sx, sy);

        // scaledLines is replaced rather than appended to, and built from layoutLines with the
        // current interior size. A line that PolygonSpace.isCompareLine reports as matching one
        // already in the list is skipped, so matching lines collapse to one entry.
        scaledLines = new ArrayList<>();
        for (LayoutLine line : layoutLines) {
            if (!PolygonSpace.isCompareLine(scaledLines,line)) {
                //缩放填充线
                LayoutLine layoutLine = PolygonSpace.scalingToLine(line
                        ,scale,getInteriorWidth()
                        ,getInteriorHeight());
                scaledLines.add(layoutLine);
            }
        }

        // 填充
        for (int i = 0; i < getChildSize(); i++) {
            // Child spaces scale their own style with the same ratios.
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {
                ((SpaceMaterial) material).getSpaceStyle().scalingToXY(sx, sy);
            }
        }

        // 控制
        for (LayoutGroup horControl : horControls) {
            // Control rects are read, mapped and written back in place, so the controls keep their
            // scaled positions.
            horControl.getLocationRect(rect);
            scale.mapRect(rect);
            horControl.setLocationRect(rect);
        }
        for (GroupLayout verControl : verControls) {
            verControl.getLocationRect(rect);
            scale.mapRect(rect);
            verControl.setLocationRect(rect);
        }
        for (LinePathLayout tiltControl : tiltControls) {
            tiltControl.getLocationRect(rect);
            scale.mapRect(rect);
            tiltControl.setLocationRect(rect);
        }

        //都计算完成后，统一更新一次
        updateLineLayout();
    }

    // 更新所有素材内边框距
    private void updateAllSpacePadding() {
        // Refreshes each SpaceMaterial child through updateMaterialShape; non-space children are
        // skipped.
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {
                ((SpaceMaterial) material).getSpaceStyle().updateMaterialShape();
            }
        }
    }

    private void updateSpaceShape() {
        // Padded size is the interior minus layoutPadding on both sides; for example, an interior
        // of 1000×800 with padding 10 gives 980×780.
        final float width = getInteriorWidth() - 2 * layoutPadding;
        final float height = getInteriorHeight() - 2 * layoutPadding;

        //先更新缩放状态
        if (paddingInteriorWidth != width || paddingInteriorHeight != height) {
            scalingToXY(width / paddingInteriorWidth,
                    height / paddingInteriorHeight);
            paddingInteriorWidth = width;
            paddingInteriorHeight = height;
        }

        // Runs on every call, even when the size did not change.
        updateAllSpacePadding();
    }

    /**
     * 添加水平控件布局
     *
     * @param layoutGroup 布局组
     */
    public void addHorizontalControlLayout(LayoutGroup layoutGroup) {
        // A null argument is ignored, and duplicates are not checked, so the same group can be
        // added twice.
        if (layoutGroup != null) {
            horControls.add(layoutGroup);
        }
    }

    /**
     * 添加布局线
     *
     * @param layoutLine 分割线
     */
    public void addLayoutLine(LayoutLine layoutLine) {
        // A null line is ignored; adding a line does not itself call updateLineLayout or touch
        // scaledLines.
        if (layoutLine != null) {
            layoutLines.add(layoutLine);
        }
    }

    /**
     * 添加倾斜控件布局
     *
     * @param linePathLayout 布局路线
     */
    public void addTiltControlLayout(LinePathLayout linePathLayout) {
        if (linePathLayout != null) {
            tiltControls.add(linePathLayout);
        }
    }

    /**
     * 添加垂直控件布局
     *
     * @param layoutGroup 布局组
     */
    public void addVerticalControlLayout(GroupLayout layoutGroup) {
        if (layoutGroup != null) {
            verControls.add(layoutGroup);
        }
    }


    /**
     * 清除所有控制
     */
    public void clearAllControl() {
        // Replaces the four lists with new empty ones, so lists obtained earlier through the
        // getters keep their old contents. scaledLines is left as it is.
        horControls = new ArrayList<>();
        verControls = new ArrayList<>();
        tiltControls = new ArrayList<>();
        layoutLines = new ArrayList<>();
    }

    /**
     * 获取水平控件列表
     *
     * @return 水平控件列表
     */
    public List<LayoutGroup> getHorControls() {
        // Returns the live list, so edits by the caller change this material's controls directly.
        return horControls;
    }

    /**
     * 获取布局线
     *
     * @return 布局线
     */
    public List<LayoutLine> getLayoutLines() {
        // Live list; restoreFromMemento clears and refills this same object.
        return layoutLines;
    }

    public float getLayoutPadding() {
        return layoutPadding;
    }

    public String getName() {
        return name;
    }

    public float getPaddingInteriorHeight() {
        return paddingInteriorHeight;
    }

    public float getPaddingInteriorWidth() {
        return paddingInteriorWidth;
    }

    /**
     * Extra layout options kept as an object and written to the memento as Gson JSON.
     */
    private LayoutOptions puzzleExtras;

    public LayoutOptions getPuzzleExtras() {
        return puzzleExtras;
    }

    /**
     * 获取缩放后的布局线
     * @return 缩放后的分割线
     */
    public List<LayoutLine> getScaledLines() {
        // Null until the first rescale.
        return scaledLines;
    }

    public float getSpaceBlurRadius() {
        return spaceBlurRadius;
    }

    public float getSpacePadding() {
        return spacePadding;
    }

    public float getSpaceRound() {
        return spaceRound;
    }

    /**
     * 获取倾斜控制列表
     *
     * @return 倾斜控制列表
     */
    public List<LinePathLayout> getTiltControls() {
        return tiltControls;
    }

    /**
     * 获取垂直控件列表
     *
     * @return 垂直控件列表
     */
    public List<GroupLayout> getVerControls() {
        return verControls;
    }

    @Override
    protected Material instanceCloneMaterial() {
        // Returns a bare instance; onClone copies the layout state into whichever LayoutMaterial
        // it receives.
        return new LayoutMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        // This is the memento type that the create and restore hooks check for; any other type
        // gets only the superclass handling.
        return new LayoutMaterialMeo();
    }

    /**
     * 检查素材是否绘制布局内填充部分
     * @return true:绘制填充;false: 不绘制填充
     */
    public boolean isSpaceDrawing() {
        return isSpaceDrawing;
    }

    /**
     * @param visitor 访问器
     */
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        // A PreviewRenderer visit turns space drawing off before dispatch to onLayoutMaterial, and
        // the flag stays off for any later visitor.
        if(visitor instanceof PreviewRenderer){
            isSpaceDrawing = false;
        }
        visitor.onLayoutMaterial(this);
    }

    @Override
    protected void onClone(Material newMaterial) {

        // Each list is copied into a new ArrayList holding the same control and line objects. The
        // clone's lists can change length independently, but their elements are shared with this
        // material.
        if (newMaterial instanceof LayoutMaterial) {
            LayoutMaterial layoutMaterial = (LayoutMaterial) newMaterial;

            // A null name leaves the clone's own name unchanged; the same applies to each null
            // list below.
            if (name != null) {
                layoutMaterial.name = name;
            }
            if (horControls != null) {
                layoutMaterial.horControls = new ArrayList<>(horControls);
            }
            if (verControls != null) {
                layoutMaterial.verControls = new ArrayList<>(verControls);
            }
            if (tiltControls != null) {
                layoutMaterial.tiltControls = new ArrayList<>(tiltControls);
            }
            if (layoutLines != null) {
                layoutMaterial.layoutLines = new ArrayList<>(layoutLines);
            }
            if (scaledLines != null) {
                layoutMaterial.scaledLines = new ArrayList<>(scaledLines);
            }
            // puzzleExtras is shared by reference, not copied.
            layoutMaterial.puzzleExtras = puzzleExtras;
            layoutMaterial.paddingInteriorWidth = paddingInteriorWidth;
            layoutMaterial.paddingInteriorHeight = paddingInteriorHeight;
            layoutMaterial.layoutPadding = layoutPadding;
            layoutMaterial.spacePadding = spacePadding;

            layoutMaterial.spaceRound = spaceRound;
            layoutMaterial.spaceBlurRadius = spaceBlurRadius;

        }

        // The superclass clone step runs after the layout fields are set.
        super.onClone(newMaterial);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        // Other memento types get only the superclass part.
        if (!(materialPartMeo instanceof LayoutMaterialMeo)) {
            return;
        }

        LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) materialPartMeo;
        List<HorizontalControlMeo> horizontalControlMeos = new ArrayList<>();
        for (LayoutGroup controlGroup : horControls) {
            HorizontalControlMeo meo = new HorizontalControlMeo();
            // The rect is saved as toShortString text, which restoreFromMemento reads back with
            // MementosUtils.setRectFFromShotStr. Layouts are saved by name only, so restoring
            // relies on child layout names matching.
            RectF rectF = new RectF();
            controlGroup.getLocationRect(rectF);
            meo.setLocationRect(rectF.toShortString());  //获取关键内容而不是对象
            meo.setName(controlGroup.getName());
            List<String> topLayoutNames = new ArrayList<>();
            for (Layout layout : controlGroup.getTopLayouts()) {
                topLayoutNames.add(layout.getName());
            }
            meo.setTopLayoutNames(topLayoutNames);
            List<String> bottomLayoutNames = new ArrayList<>();
            for (Layout layout : controlGroup.getBottomLayouts()) {
                bottomLayoutNames.add(layout.getName());
            }
            meo.setBottomLayoutNames(bottomLayoutNames);
            horizontalControlMeos.add(meo);
        }

        layoutMaterialMeo.setHorizontalControlMeos(horizontalControlMeos);

        List<VerticalControlMeo> verticalControlMeos = new ArrayList<>();
        for (GroupLayout groupLayout : verControls) {
            VerticalControlMeo meo = new VerticalControlMeo();
            RectF rectF = new RectF();
            groupLayout.getLocationRect(rectF);
            meo.setLocationRect(rectF.toShortString());
            meo.setName(groupLayout.getName());
            List<String> leftLayoutNames = new ArrayList<>();
            for (Layout layout : groupLayout.getLeftLayouts()) {
                leftLayoutNames.add(layout.getName());
            }
            meo.setLeftLayoutNames(leftLayoutNames);
            List<String> rightLayoutNames = new ArrayList<>();
            for (Layout layout : groupLayout.getRightLayouts()) {
                rightLayoutNames.add(layout.getName());
            }
            meo.setRightLayoutNames(rightLayoutNames);
            verticalControlMeos.add(meo);
        }
        layoutMaterialMeo.setVerticalControlMeos(verticalControlMeos);

        List<TiltControlMeo> tiltControlMeos = new ArrayList<>();
        for (LinePathLayout linePathLayout : tiltControls) {
            TiltControlMeo meo = new TiltControlMeo();
            RectF rectF = new RectF();
            linePathLayout.getLocationRect(rectF);
            meo.setLocationRect(rectF.toShortString());
            // A tilt control without a line leaves the line name unset; on restore no line
            // matches, and setLine receives null.
            LayoutLine line = linePathLayout.getLine();
            if (line != null) {
                meo.setLineName(line.getName());
            }
            meo.setName(linePathLayout.getName());
            tiltControlMeos.add(meo);
        }
        final List<LayoutLineMeo> layoutLineMeos = new ArrayList<>();
        for (LayoutLine line : layoutLines) {
            LayoutLineMeo meo = new LayoutLineMeo();
            meo.setName(line.getName());
            // Points are stored as two-element [x, y] arrays, the shape restoreFromMemento indexes
            // with [0] and [1].
            meo.setPointStart(new float[]{line.getPointStart().x, line.getPointStart().y});
            meo.setPointEnd(new float[]{line.getPointEnd().x, line.getPointEnd().y});
            meo.setPublic(line.isPublic());
            layoutLineMeos.add(meo);
        }
        layoutMaterialMeo.setLayoutLineMeos(layoutLineMeos);

        // 斜组后更新
        layoutMaterialMeo.setTiltControlMeos(tiltControlMeos);

        layoutMaterialMeo.setName(name);
        // Stored as a JSON string; a null puzzleExtras becomes the text "null", which Gson's
        // fromJson turns back into null.
        layoutMaterialMeo.setPuzzleExtras(new Gson().toJson(puzzleExtras));
        layoutMaterialMeo.setPaddingInteriorWidth(paddingInteriorWidth);
        layoutMaterialMeo.setPaddingInteriorHeight(paddingInteriorHeight);
        layoutMaterialMeo.setLayoutPadding(layoutPadding);
        layoutMaterialMeo.setSpacePadding(spacePadding);
        layoutMaterialMeo.setSpaceRound(spaceRound);
        layoutMaterialMeo.setSpaceBlurRadius(spaceBlurRadius);
    }

    /**
     * 初始化控制列表
     */
    @Override
    protected void onIniMaterial() {
        // Gives the four control and line lists empty instances; scaledLines stays null until the
        // first rescale.
        horControls = new ArrayList<>();
        verControls = new ArrayList<>();
        tiltControls = new ArrayList<>();
        layoutLines = new ArrayList<>();
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        // Restores only the scalar settings and extras; lines and controls are rebuilt in
        // restoreFromMemento.
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof LayoutMaterialMeo)) {
            return;
        }

        LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) materialPartMeo;
        this.name = layoutMaterialMeo.getName();
        // Restoring the stored padded size makes a later updateSpaceShape scale from the saved
        // size instead of from the 2000 default.
        this.paddingInteriorWidth = layoutMaterialMeo.getPaddingInteriorWidth();
        this.paddingInteriorHeight = layoutMaterialMeo.getPaddingInteriorHeight();
        this.layoutPadding = layoutMaterialMeo.getLayoutPadding();
        this.spacePadding = layoutMaterialMeo.getSpacePadding();
        this.spaceRound = layoutMaterialMeo.getSpaceRound();
        this.spaceBlurRadius = layoutMaterialMeo.getSpaceBlurRadius();
        this.puzzleExtras = new Gson().fromJson(layoutMaterialMeo.getPuzzleExtras(), LayoutOptions.class);
    }

    /**
     * Nothing here depends on playback time.
     */
    @Override
    protected void onUpdatePlayTime(PlaybackState playbackState) {

    }

    /**
     * 当更新矩形时被调用
     * 层级关系
     * LayoutMaterial
     *   |-SpaceMaterial
     *   |-SpaceMaterial
     */
    @Override
    protected void onUpdateShape() {
        // The superclass shape update runs first, then rescaling and the child space refresh.
        super.onUpdateShape();
        updateSpaceShape();
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Lines are rebuilt before the superclass restore, and controls after it. The list is
        // cleared first, so the name lookup only finds lines added earlier in this loop: a
        // repeated name updates that line instead of adding a second one.
        if (objectMemento instanceof LayoutMaterialMeo) {
            layoutLines.clear();
            LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) objectMemento;
            final List<LayoutLineMeo> layoutLineMeos = layoutMaterialMeo.getLayoutLineMeos();
            for (LayoutLineMeo layoutLineMeo : layoutLineMeos) {
                LayoutLine line = null;
                for (LayoutLine layoutLine : layoutLines) {
                    if (layoutLine.getName().equals(layoutLineMeo.getName())) {
                        line = layoutLine;
                        break;
                    }
                }

                if (line == null) {
                    // Builds the line from start[0], start[1], end[0] and end[1], so each saved
                    // point array needs at least two entries.
                    line = new LayoutLine(layoutLineMeo.getName(), layoutLineMeo.getPointStart()[0],
                            layoutLineMeo.getPointStart()[1], layoutLineMeo.getPointEnd()[0],
                            layoutLineMeo.getPointEnd()[1]);
                    layoutLines.add(line);
                } else {
                    line.setPoints(layoutLineMeo.getPointStart()[0],
                            layoutLineMeo.getPointStart()[1], layoutLineMeo.getPointEnd()[0],
                            layoutLineMeo.getPointEnd()[1]);
                }
                // The public flag is applied both to new lines and to updated ones.
                line.setPublic(layoutLineMeo.isPublic());
            }
        }

        // Runs between the two steps; the child lookups below search whatever children are present
        // after this call.
        super.restoreFromMemento(objectMemento);

        if (!(objectMemento instanceof LayoutMaterialMeo)) {
            return;
        }

        LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) objectMemento;
        List<HorizontalControlMeo> horizontalControlMeos = layoutMaterialMeo.getHorizontalControlMeos();
        // Cleared before the rebuild, so every group here is new, and the name lookup only merges
        // names repeated within the memento.
        horControls.clear();
        for (HorizontalControlMeo controlMeo : horizontalControlMeos) {

            LayoutGroup layoutGroup = null;
            for (LayoutGroup element : horControls) {
                if (element.getName().equals(controlMeo.getName())) {
                    layoutGroup = element;
                    break;
                }
            }

            if (layoutGroup == null) {
                layoutGroup = new LayoutGroup();
                layoutGroup.setName(controlMeo.getName());
                horControls.add(layoutGroup);
            }

            RectF rectf = new RectF();
            // Parses the saved rect text into a fresh RectF.
            MementosUtils.setRectFFromShotStr(rectf, controlMeo.getLocationRect()); //设置Rect

            layoutGroup.setLocationRect(rectf);

            // For each saved name, the children are searched in order and the first Layout with
            // that name is added. A name with no matching child is skipped silently, and a name
            // already in the group's list is not added twice.
            List<String> topLayouts = controlMeo.getTopLayoutNames();
            List<Layout> topGroupLayouts = layoutGroup.getTopLayouts();
            for (String layoutName : topLayouts) {
                boolean isExist = false;
                for (Layout layout : topGroupLayouts) {
                    if (layout.getName().equals(layoutName)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    for (int i = 0; i < getChildSize(); i++) {
                        Material material = getChild(i);
                        if (material instanceof Layout) {
                            Layout layout = (Layout) material;
                            if (layout.getName().equals(layoutName)) {
                                topGroupLayouts.add(layout);
                                break;
                            }
                        }
                    }
                }
            }

            // The bottom side follows the same rules as the top side.
            List<String> bottomLayouts = controlMeo.getBottomLayoutNames();
            List<Layout> bottomGroupLayout = layoutGroup.getBottomLayouts();
            for (String layoutName : bottomLayouts) {
                boolean isExist = false;
                for (Layout layout : bottomGroupLayout) {
                    if (layout.getName().equals(layoutName)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    for (int i = 0; i < getChildSize(); i++) {
                        Material material = getChild(i);

                        if (material instanceof Layout) {
                            Layout layout = (Layout) material;
                            if (layout.getName().equals(layoutName)) {
                                bottomGroupLayout.add(layout);
                                break;
                            }
                        }
                    }
                }
            }

        }

        // Vertical controls follow the same steps as horizontal ones, using left and right layout
        // names.
        List<VerticalControlMeo> verticalControlMeos = layoutMaterialMeo.getVerticalControlMeos();
        verControls.clear();
        for (VerticalControlMeo controlMeo : verticalControlMeos) {

            GroupLayout groupLayout = null;
            for (GroupLayout layout : verControls) {
                if (layout.getName().equals(controlMeo.getName())) {
                    groupLayout = layout;
                    break;
                }
            }

            if (groupLayout == null) {
                groupLayout = new GroupLayout();
                groupLayout.setName(controlMeo.getName());
                verControls.add(groupLayout);
            }

            RectF rectf = new RectF();
            MementosUtils.setRectFFromShotStr(rectf, controlMeo.getLocationRect());
            groupLayout.setLocationRect(rectf);

            List<String> leftLayouts = controlMeo.getLeftLayoutNames();
            List<Layout> leftGroupLayoutList = groupLayout.getLeftLayouts();
            for (String layoutName : leftLayouts) {
                boolean isExist = false;
                for (Layout layout : leftGroupLayoutList) {
                    if (layout.getName().equals(layoutName)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    for (int i = 0; i < getChildSize(); i++) {

                        Material material = getChild(i);
                        if (material instanceof Layout) {
                            Layout layout = (Layout) material;
                            if (layout.getName().equals(layoutName)) {
                                leftGroupLayoutList.add(layout);
                                break;
                            }
                        }
                    }
                }
            }

            List<String> rightLayouts = controlMeo.getRightLayoutNames();
            List<Layout> rightGroupLayoutList = groupLayout.getRightLayouts();
            for (String layoutName : rightLayouts) {
                boolean isExist = false;
                for (Layout layout : rightGroupLayoutList) {// 源对象已经存在
                    if (layout.getName().equals(layoutName)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    for (int i = 0; i < getChildSize(); i++) {

                        Material material = getChild(i);
                        if (material instanceof Layout) {
                            Layout layout = (Layout) material;
                            if (layout.getName().equals(layoutName)) {
                                rightGroupLayoutList.add(layout);
                                break;
                            }
                        }
                    }
                }
            }

        }

        List<TiltControlMeo> tiltControlMeos = layoutMaterialMeo.getTiltControlMeos();
        // Each new LinePathLayout is built with the context taken from AppContextHolder.context.
        tiltControls.clear();
        for (TiltControlMeo controlMeo : tiltControlMeos) {

            LinePathLayout linePathLayout = null;
            for (LinePathLayout layout : tiltControls) {
                if (layout.getName().equals(controlMeo.getName())) {
                    linePathLayout = layout;
                    break;
                }
            }

            if (linePathLayout == null) {
                linePathLayout = new LinePathLayout(AppContextHolder.context);
                linePathLayout.setName(controlMeo.getName());
                tiltControls.add(linePathLayout);
            }
            RectF rectf = new RectF();
            MementosUtils.setRectFFromShotStr(rectf, controlMeo.getLocationRect());
            linePathLayout.setLocationRect(rectf);

            String lineName = controlMeo.getLineName();
            LayoutLine curLine = null;

            // Looks up the line by name among the lines restored above; no match, or a null saved
            // name, gives setLine(null).
            for (LayoutLine layoutLine : layoutLines) {
                if (layoutLine.getName().equals(lineName)) {
                    curLine = layoutLine;
                    break;
                }
            }

            linePathLayout.setLine(curLine);
        }

        // Each PolygonSpace child gets startRestoreFromMemento once lines, controls and children
        // are in place, and before the final updateLineLayout.
        for (int i = 0; i < getChildSize(); i++) {

            Material material = getChild(i);

            if (material instanceof SpaceMaterial) {
                SpaceStyle spaceStyle = ((SpaceMaterial) material).getSpaceStyle();
                if (spaceStyle instanceof PolygonSpace) {
                    ((PolygonSpace) spaceStyle).startRestoreFromMemento();
                }
            }
        }

        // Rebuilds crossovers, paths and extreme points from the restored state.
        updateLineLayout();
    }


    public void setLayoutPadding(float layoutPadding) {
        // Exact float comparison, so an equal value does nothing. A change alters the padded size
        // and rescales; for example, padding 10→20 on a 1000-wide interior takes it from 980 to
        // 960, a factor of about 0.98.
        if (this.layoutPadding != layoutPadding) {
            this.layoutPadding = layoutPadding;
            updateSpaceShape();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only stores the options; no relayout follows.
     */
    public void setPuzzleExtras(LayoutOptions options) {
        this.puzzleExtras = options;
    }

    public void setSpaceBlurRadius(float spaceBlurRadius) {
        // Unlike setSpacePadding, this applies even when the value is unchanged. PolygonSpace
        // styles rebuild their path, and other styles update their shape.
        this.spaceBlurRadius = spaceBlurRadius;
        // 填充更新模糊度
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);

            if (material instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
                if (spaceStyle instanceof PolygonSpace) {
                    PolygonSpace polygonSpace = (PolygonSpace) spaceStyle;
                    polygonSpace.buildPath();
                } else {
                    spaceMaterial.getSpaceStyle().updateMaterialShape();
                }
            }
        }
    }

    /**
     * 布局素材是否绘制布局内填充部分
     * @param spaceDrawing false不绘制; true:绘制
     */
    public void setSpaceDrawing(boolean spaceDrawing) {
        // Only stores the flag; onAcceptAction clears it again on any PreviewRenderer visit.
        isSpaceDrawing = spaceDrawing;
    }

    public void setSpacePadding(float spacePadding) {
        // Acts only on a real change, and refreshes the children through updateMaterialShape
        // without rebuilding PolygonSpace paths.
        if (this.spacePadding != spacePadding) {
            this.spacePadding = spacePadding;
            updateAllSpacePadding(); // 更新所有素材内边框距
        }
    }

    public void setSpaceRound(float spaceRound) {
        // Same refresh rules as setSpaceBlurRadius: applied even when unchanged, with PolygonSpace
        // styles rebuilding their path.
        this.spaceRound = spaceRound;
        // 填充更新圆角
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);

            if (material instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
                if (spaceStyle instanceof PolygonSpace) {
                    PolygonSpace polygonSpace = (PolygonSpace) spaceStyle;
                    polygonSpace.buildPath();
                } else {
                    spaceMaterial.getSpaceStyle().updateMaterialShape();
                }
            }
        }
    }

    // 布局线条更新
    public void updateLineLayout() {

        // Order matters: crossovers are cleared on every line first, then each PolygonSpace runs
        // changeLineData and then buildPath. Spaces with other styles are not touched here.
        for (LayoutLine line : layoutLines) {
            line.clearCrossovers();
        }

        //邻居素材填充更新
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceStyle spaceStyle = ((SpaceMaterial) material).getSpaceStyle();
                if (spaceStyle instanceof PolygonSpace) {
                    PolygonSpace space = (PolygonSpace) spaceStyle;

                    //更新线条属性数值
                    space.changeLineData();

                    space.buildPath(); // 更新背景图形

                }
            }
        }

        // Extreme points are computed only after every space has updated its line data.
        for (LayoutLine line : layoutLines) {
            line.computeExtremePoints();
        }
    }
}

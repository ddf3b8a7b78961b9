/*
 * Builds a collage LayoutMaterial from the callbacks of a layout parser. setPuzzleExtras sets
 * three matrices from the layout options and the material's shape, and every later build call maps
 * its source rectangles and points through them. buildPublicLine and buildPrivateLine register
 * named lines that buildLayout, buildChangeLines and buildTiltControl later find by name, so lines
 * must be built before the spaces and tilt controls that use them. buildLayout reuses or appends
 * SpaceMaterial children by a running index, the binding methods link controls to spaces and
 * controls by name, and terminate drops the SpaceMaterial children that the current build did not
 * use.
 */
package biz.renvania.ffplayerlibx.collage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.graphics.utils.RectShape2;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.lib.collage.ScreenScaler;
import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.AppContextHolder;
import factory.MaterialFactory;
import collage.layout.EditAction;
import collage.layout.GroupLayout;
import collage.layout.Layout;
import collage.layout.LayoutGroup;
import collage.layout.LayoutLine;
import collage.layout.LinePathLayout;
import collage.layout.ShapePath;
import app.collage.puzzle.LayoutBuilder;
import svg.SvgPathParser;
import wrappers.ImageWrapperMaterial;

public class LayoutMaterialBuilder implements LayoutBuilder {

    /**
     * Application context taken from AppContextHolder when the builder is created; used to open
     * assets and load SVG masks.
     */
    private Context context = AppContextHolder.context;

    /**
     * Target material that every build call fills; its children, lines and control layouts change
     * as the calls arrive.
     */
    private LayoutMaterial layoutMaterial;


    /**
     * Maps source coordinates to material units for lines, rectangle and polygon spaces, controls
     * and stickers: a base scale of 2, then aspect and padding factors when puzzle extras were
     * already set.
     */
    private Matrix normMatrix;
    /**
     * Maps source coordinates for ShapeSpace spaces: the same base scale of 2, then a square fit
     * into the padded interior, centred along its longer side.
     */
    private Matrix normShapeMatrix;
    /**
     * Scales incoming rectangles by 1000 / minRelativelySize so that layouts authored for a
     * smaller height fill the same range as 1000-unit layouts.
     */
    private Matrix rectSizeAdapterMatrix;

    /**
     * Lines that spaces and change lines share as the same instances; created on the first
     * buildPublicLine call.
     */
    private List<LayoutLine> publicLines;

    /**
     * Template lines that are cloned before use, so each space or change line gets its own copy;
     * created on the first buildPrivateLine call.
     */
    private List<LayoutLine> privateLines;

    /**
     * Index of the next child that buildLayout tries to reuse; it goes up by one per built space.
     */
    private int indexBuilderSpace;
    private String originPath;
    /**
     * Height that rectSizeAdapterMatrix treats as full size; setPuzzleExtras sets it to the option
     * height capped at 1000.
     */
    private float minRelativelySize = ScreenScaler.referenceSize;
    /**
     * Chooses whether the loop mask image set up in setPuzzleExtras is read from SD card or from
     * assets.
     */
    private boolean maskFileFromSdCard;

    /**
     * Spaces filled during this build; terminate keeps these and deletes every other SpaceMaterial
     * child.
     */
    private List<SpaceMaterial> useSpace;

    /**
     * 根据LayoutConfig绑定锚点
     */
    private void buildChangeLines(PolygonSpace puzzleSpace, LayoutConfig layoutConfig) {
        // Each item describes one change line: a moving public line, optional thresholds, the edit
        // actions for each side of the threshold, a padding mode and private lines to add. A
        // JSONException stops the loop, leaving the change lines already created on the space.
        JSONArray jsonArray = layoutConfig.getItems();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                PolygonSpace.MoveChangeLine changeLine = puzzleSpace.createChangeLine();
                JSONObject one = jsonArray.getJSONObject(i);
                String lineName = one.getString("name");
                // Lookup passes indexOf a probe line carrying only the name and zero coordinates,
                // so a match depends on how LayoutLine defines equality; the named line must
                // already be in publicLines.
                LayoutLine moveLine = publicLines.get(publicLines.indexOf(new LayoutLine(lineName, 0, 0, 0, 0)));
                changeLine.setMoveLine(moveLine);
                // The limit is an integer in source units, mapped through normMatrix as an x
                // value; for example, with the plain 2x scale a limit of 300 becomes a threshold
                // of 600.
                if (!one.isNull("limit")) {    //是否受阈值限制
                    String ssss = one.getString("limit");
                    int threshold = Integer.valueOf(ssss);
                    float[] points = new float[]{threshold, 0};
                    normMatrix.mapPoints(points);
                    changeLine.setThreshold(points[0]);
                }
                // Same as limit but mapped as a y value, and the change line is flagged to compare
                // against y.
                if (!one.isNull("limit_y")) {    //是否受阈值限制
                    String ssss = one.getString("limit_y");
                    int threshold = Integer.valueOf(ssss);
                    float[] points = new float[]{0, threshold};
                    normMatrix.mapPoints(points);
                    changeLine.setThreshold(points[1]);
                    changeLine.setThresholdFromY(true);
                }

                // Only "add" and "del" are recognised here and in the two blocks below; any other
                // value leaves that setting untouched.
                if (!one.isNull("greater_than")) {
                    String action = one.getString("greater_than");
                    if ("add".equals(action)) {
                        changeLine.setGreaterThan(EditAction.ADD);
                    } else if ("del".equals(action)) {
                        changeLine.setGreaterThan(EditAction.DEL);
                    }
                }

                if (!one.isNull("less_than")) {
                    String action = one.getString("less_than");
                    if ("add".equals(action)) {
                        changeLine.setLessThan(EditAction.ADD);
                    } else if ("del".equals(action)) {
                        changeLine.setLessThan(EditAction.DEL);
                    }

                }

                if (!one.isNull("padding_change")) {
                    String padding = one.getString("padding_change");
                    if ("add".equals(padding)) {
                        changeLine.setPaddingMode(EditAction.ADD);
                    } else if ("del".equals(padding)) {
                        changeLine.setPaddingMode(EditAction.DEL);
                    }
                }

                // Each added line is a clone of a private line, so several change lines can add
                // the same template without sharing its state.
                if (!one.isNull("add_lines")) {
                    JSONArray addLines = one.getJSONArray("add_lines");
                    List<LayoutLine> tempPrivateLines = new ArrayList<>();
                    for (int j = 0; j < addLines.length(); j++) {
                        JSONObject object = addLines.getJSONObject(j);
                        String name = object.getString("name");
                        LayoutLine line = privateLines.get(privateLines.indexOf(new LayoutLine(name, 0, 0, 0, 0)));
                        try {
                            line = line.clone();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        String previous = object.getString("previous");
                        LayoutLine pLine = null;
                        LayoutLine fakeLine = new LayoutLine(previous, 0, 0, 0, 0);
                        // The previous line is searched among public lines first, and those are
                        // used as shared instances; a match only among private lines is cloned,
                        // and with no match at all the previous line stays null.
                        int pre = publicLines.indexOf(fakeLine);
                        if (pre != -1) {
                            pLine = publicLines.get(pre);
                        } else {
                            pre = privateLines.indexOf(fakeLine);
                            if (pre != -1) {
                                try {
                                    pLine = privateLines.get(pre).clone();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        line.setPreviousLine(pLine);
                        tempPrivateLines.add(line);
                    }
                    changeLine.setChangeLine(tempPrivateLines);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads extras entries of the form "key-value", split at '-' into a map; a later entry with
     * the same key replaces the earlier one, and missing extras give an empty map.
     */
    private Map<String, String> getPaddingOrientationMap(LayoutConfig config) {
        JSONArray orients = config.getExtras();
        Map<String, String> orientsMap = new HashMap<>();
        if (orients == null) {
            return orientsMap;
        }

        try {
            for (int i = 0; i < orients.length(); i++) {
                String orient = orients.getString(i);
                String[] split = orient.split("-");
                orientsMap.put(split[0], split[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orientsMap;
    }

    /**
     * Loads one SVG mask from assets at size 2000 with no gravity, so the mask is free to be
     * placed anywhere; a null or empty title yields an empty list.
     */
    private List<ShapePath> loadMaskPath(String title) {
        List<ShapePath> shapePaths = new ArrayList<>();

        if (title == null || title.equals("")) {
            return shapePaths;
        }

        ShapePath shapePath = ShapePath.loadSvgAsset(context, title, 2000);

        if (shapePath != null) {
            shapePath.setGravity(Gravity.NO_GRAVITY);
            shapePaths.add(shapePath);
        }

        return shapePaths;
    }

    /**
     * Visits only the SpaceMaterial children, in child order; other child types are skipped, and a
     * null listener makes the walk do nothing.
     */
    private void loopLayoutChild(LoopLayoutChildListener childListener) {
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material childMaterial = layoutMaterial.getChild(i);
            if (!(childMaterial instanceof SpaceMaterial)) {
                continue;
            }

            SpaceMaterial spaceMaterial = (SpaceMaterial) childMaterial;

            if (childListener != null) {
                childListener.onPart(spaceMaterial);
            }
        }
    }

    /**
     * The caption holds a JSON array; each object names an SVG asset under "PathMaskPath" and may
     * give "PathMaskGravity". A JSONException ends parsing and returns the shapes collected so
     * far.
     */
    private List<ShapePath> parsePathData(LayoutConfig config) {
        List<ShapePath> shapePaths = new ArrayList<>();

        Path shapePath;

        try {
            JSONArray jsonArray = new JSONArray(config.getCaption());
            for (int i = 0; i < jsonArray.length(); i++) {
                shapePath = null;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String path = null;
                // Reads only the "d" attribute of the first path element in the asset; any failure
                // in opening or parsing is logged and leaves path null.
                try (InputStream inputStream =
                             context.getAssets().open(jsonObject.getString("PathMaskPath"))) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(inputStream);
                    Element rootElement = doc.getDocumentElement();
                    NodeList nodeList = rootElement.getElementsByTagName("path");
                    NamedNodeMap namedNodeMap = nodeList.item(0).getAttributes();
                    Node node = namedNodeMap.getNamedItem("d");
                    path = node.getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SvgPathParser parser = new SvgPathParser();
                try {
                    shapePath = parser.parsePath(path);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The path's bounds give the left, top, width and height handed to
                // ShapePath.create together with the size 2000 that loadMaskPath also uses.
                if (shapePath != null) {
                    RectF pathBounds = new RectF();
                    shapePath.computeBounds(pathBounds, false);
                    ShapePath shapePath1 = ShapePath.create(AppContextHolder.context,
                            path, "svg", pathBounds.left, pathBounds.top, pathBounds.width()
                            , pathBounds.height(), 2000);

                    if (!jsonObject.isNull("PathMaskGravity")) {
                        String gravity = jsonObject.getString("PathMaskGravity");
                        // An unrecognised gravity string keeps 0, which is the value of
                        // Gravity.NO_GRAVITY, so it acts like "no_gravity"; without the key the
                        // gravity from create is kept.
                        int g = 0;
                        if ("bottom".equals(gravity)) {
                            g = Gravity.BOTTOM;
                        } else if ("top".equals(gravity)) {
                            g = Gravity.TOP;
                        } else if ("right".equals(gravity)) {
                            g = Gravity.RIGHT;
                        } else if ("left".equals(gravity)) {
                            g = Gravity.LEFT;
                        } else if ("center".equals(gravity)) {
                            g = Gravity.CENTER;
                        } else if ("no_gravity".equals(gravity)) {
                            g = Gravity.NO_GRAVITY;
                        }
                        shapePath1.setGravity(g);
                    }

                    shapePaths.add(shapePath1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shapePaths;
    }

    /**
     * Clears the material's existing controls and starts every matrix at identity; setPuzzleExtras
     * must run before any build call for the matrices to hold the layout scale.
     */
    public LayoutMaterialBuilder(LayoutMaterial layoutMaterial) {
        this.layoutMaterial = layoutMaterial;
        layoutMaterial.clearAllControl();
        normMatrix = new Matrix();
        normShapeMatrix = new Matrix();
        rectSizeAdapterMatrix = new Matrix();
        useSpace = new ArrayList<>();

    }

    @Override
    public void setPuzzleExtras(LayoutOptions puzzleExtras) {
        // Read before the extras are stored: true only on the first call for a material that had
        // no extras yet.
        boolean isResetLayoutScale = isResetLayoutScale();
        layoutMaterial.setPuzzleExtras(puzzleExtras);

        // A height of zero or less, or one above 1000, leaves 1000; for example a height of 800
        // gives a scale of 1000 / 800 = 1.25, so a rectangle 0..800 becomes 0..1000.
        int h = puzzleExtras.getHeight();
        float hh = 1000;
        if (h > 0) {
            hh = Math.min(h, 1000);
        }
        minRelativelySize = hh;
        float rectMatrixScale = 1000f / minRelativelySize;

        rectSizeAdapterMatrix.setScale(rectMatrixScale, rectMatrixScale);

        // On the first call the material's shape is resized from the zoom with its longer side
        // 2000: zoom 1.5 gives 2000 x 1333.3, zoom 0.5 gives 1000 x 2000.
        if (isResetLayoutScale) {
            float zoom = puzzleExtras.getZoom();

            float w = 2000;
            float hhh = 2000;

            if (zoom > 1) {
                hhh = w / zoom;
            } else {
                w = hhh * zoom;
            }

            VertexShape vertexShape = layoutMaterial.getShape();
            vertexShape.setSize(w, hhh);
            layoutMaterial.setShape(vertexShape);
        }

        // Both matrices restart from a plain 2x scale, turning source units around 1000 into
        // material units around 2000.
        normMatrix.reset();
        normMatrix.postScale(2, 2);
        normShapeMatrix.reset();
        normShapeMatrix.postScale(2, 2);
        //拼图样式
        if (!isResetLayoutScale) {
            //更新拼图的宽高比
            float aspectRatio = layoutMaterial.getShape().getAspectRatio();
            // The shorter axis is shrunk by the aspect ratio; for ratio 2, a source point (500,
            // 500) maps to (1000, 500) before padding.
            if (aspectRatio > 1) {
                normMatrix.postScale(1f, 1 / aspectRatio);
            } else {
                normMatrix.postScale(aspectRatio, 1f);
            }
            // Padding on each side shrinks both axes; for an interior width of 2000 and padding
            // 50, x is scaled by (2000 - 100) / 2000 = 0.95.
            float interiorWidth = layoutMaterial.getInteriorWidth();
            float interiorHeight = layoutMaterial.getInteriorHeight();
            //设置各个拼图块的pix值
            normMatrix.postScale((interiorWidth - layoutMaterial.getLayoutPadding() * 2) / interiorWidth
                    , (interiorHeight - layoutMaterial.getLayoutPadding() * 2) / interiorHeight);

            // For a 2000 x 1000 interior with no padding, minSide is 1000, dx is 1000 and dy is 0,
            // so shapes are scaled by 2 x 0.5 = 1 and shifted 500 to the right, centred
            // horizontally.
            float locationWidth = layoutMaterial.getInteriorWidth();
            float locationHeight = layoutMaterial.getInteriorHeight();
            float minSide = Math.min(locationWidth, locationHeight);
            minSide = minSide - layoutMaterial.getLayoutPadding() * 2;

            float dx = locationWidth - layoutMaterial.getLayoutPadding() * 2 - minSide;
            float dy = locationHeight - layoutMaterial.getLayoutPadding() * 2 - minSide;


            normShapeMatrix.postScale(minSide / 2000, minSide / 2000);
            normShapeMatrix.postTranslate(dx / 2, dy / 2);
        }

        //删除原有的mask图片
        List<ImageWrapperMaterial> wrapperMaterials = new ArrayList<>();
        // Wrappers are collected first and deleted afterwards, so no deletion happens while the
        // index loop walks the materials.
        for (int i = 0; i < layoutMaterial.getMaterialSize(); i++) {
            Material material = layoutMaterial.getMaterial(i);
            if (material instanceof ImageWrapperMaterial) {
                wrapperMaterials.add((ImageWrapperMaterial) material);
            }
        }
        for (Material material : wrapperMaterials) {
            layoutMaterial.delMaterial(material);
        }
        //mask层创建
        String cardUrl = null;
        // A mask image is added only when the options are looping and give a URL.
        if (puzzleExtras.isLoop()) {
            cardUrl = puzzleExtras.getUrl();
        }

        if (cardUrl != null) {
            MediaPath mediaPath = new MediaPath(cardUrl, MediaPath.MediaType.IMAGE);
            if (maskFileFromSdCard) {
                mediaPath.setLocationType(MediaPath.LocationType.SDCARD);
            } else {
                mediaPath.setLocationType(MediaPath.LocationType.ASSERT);
            }
            // The wrapper copies the image's rotation so the mask keeps the orientation the image
            // material was created with.
            Material imageMaterial = MaterialFactory.createMaterial(mediaPath);
            Material wrapperMaterial = new ImageWrapperMaterial(imageMaterial);
            wrapperMaterial.getTransform().setRotate(imageMaterial.getTransform().getRotation());
            layoutMaterial.addMaterial(wrapperMaterial);
        }


    }

    /**
     * Rebuilds normMatrix from a width-to-height ratio alone, dropping any padding factor; scale 2
     * gives (2, 1), scale 0.5 gives (1, 2) and exactly 1 gives (2, 2).
     */
    public void setWHScale(float scale) {
        //更新拼图的宽高比
        normMatrix.reset();
        if (scale > 1) {
            normMatrix.setScale(1f, 1 / scale);
        } else if (scale < 1) {
            normMatrix.setScale(scale, 1f);
        }
        normMatrix.postScale(2, 2);

    }

    /**
     * True while the material has no layout options stored.
     */
    protected boolean isResetLayoutScale() {
        return layoutMaterial.getPuzzleExtras() == null;
    }

    @Override
    public void buildLayout(String name, Rect space, LayoutConfig layoutConfig) {
        //解析空间
        RectF tempSpaceRect = new RectF(space);
        // The caller's rectangle is changed in place to the adapted, rounded size.
        rectSizeAdapterMatrix.mapRect(tempSpaceRect);
        space.set(Math.round(tempSpaceRect.left), Math.round(tempSpaceRect.top),
                Math.round(tempSpaceRect.right), Math.round(tempSpaceRect.bottom));

        SpaceMaterial spaceMaterial = null;
        // The child at the running index is reused when it is a SpaceMaterial, with its transform
        // reset to identity so an earlier edit does not carry over; otherwise a new space is
        // appended.
        if (layoutMaterial.getChildSize() > indexBuilderSpace) {
            Material predictIndex = layoutMaterial.getChild(indexBuilderSpace);
            if (predictIndex instanceof SpaceMaterial) {
                spaceMaterial = (SpaceMaterial) predictIndex;
                spaceMaterial.getTransform().setScale(1, 1).setTranslate(0, 0).setRotate(0);
            }
        }

        if (spaceMaterial == null) {
            spaceMaterial = createSpaceMaterial();
            layoutMaterial.addChild(spaceMaterial);
        }

        SpaceStyle spaceStyle;

        // Animated configs become shape or polygon spaces; the rest become masked or plain
        // rectangle spaces.
        if (layoutConfig.isAnimated()) { //若是挖空style(多边形)
            List<LayoutLine> spaceBinderLayoutLines = new ArrayList<>();
            //解析挖空类型(多边形)
            if ("special_shape".equals(layoutConfig.getSubtitle())) {
                // A "special_shape" space may always be placed freely, whatever gravity its shapes
                // carry.
                List<ShapePath> shapePaths = parsePathData(layoutConfig);
                ShapeSpace puzzleSpace = new ShapeSpace();
                spaceStyle = puzzleSpace;
                puzzleSpace.setShapes(shapePaths);
                puzzleSpace.setFreedomLocation(true);
            } else if ("shape".equals(layoutConfig.getSubtitle())) {
                List<ShapePath> shapePaths = parsePathData(layoutConfig);
                ShapeSpace puzzleSpace = new ShapeSpace();
                spaceStyle = puzzleSpace;
                puzzleSpace.setShapes(shapePaths);
                // A "shape" space is free only when every shape has CENTER or NO_GRAVITY gravity;
                // one other gravity pins it.
                boolean isFree = true;
                for (ShapePath s : shapePaths) {
                    if (s.getGravity() == Gravity.CENTER ||
                            s.getGravity() == Gravity.NO_GRAVITY) {
                        continue;
                    }

                    isFree = false;
                    break;
                }
                puzzleSpace.setFreedomLocation(isFree);
            } else {
                // The hint lists the comma-separated names of the lines bounding the polygon;
                // public lines are shared, private ones are cloned, and unknown names are skipped.
                PolygonSpace puzzleSpace = new PolygonSpace();
                String hints[] = layoutConfig.getHint().split(",");
                for (String s : hints) {
                    int pre = publicLines.indexOf(new LayoutLine(s, 0, 0, 0, 0));
                    if (pre != -1) {
                        spaceBinderLayoutLines.add(publicLines.get(pre));
                    } else {
                        pre = privateLines.indexOf(new LayoutLine(s, 0, 0, 0, 0));
                        if (pre != -1) {
                            try {
                                spaceBinderLayoutLines.add(privateLines.get(pre).clone());
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //先加载changeLines,再setLineList
                buildChangeLines(puzzleSpace, layoutConfig);
                spaceStyle = puzzleSpace;
                puzzleSpace.setLineList(spaceBinderLayoutLines);
                puzzleSpace.setPaddingOrientation(getPaddingOrientationMap(layoutConfig));

                // isSelected turns on rounded corners with the config's index as the radius value,
                // both here and for rectangle spaces.
                if (layoutConfig.isSelected()) {
                    puzzleSpace.setRound(layoutConfig.getIndex());
                }

            }
        } else { //若是常规模版(矩形)
            // A flipped config takes a mask shape named by the title; otherwise a rectangle, made
            // circular when editable.
            if (layoutConfig.isFlipped()) {
                ShapeSpace puzzleSpace = new ShapeSpace();
                List<ShapePath> shapePaths = loadMaskPath(layoutConfig.getTitle());
                puzzleSpace.setShapes(shapePaths);
                puzzleSpace.setFreedomLocation(true);
                spaceStyle = puzzleSpace;
            } else {
                RectSpace puzzleSpace = new RectSpace();
                if (layoutConfig.isEditable()) {
                    puzzleSpace.setCircular(true);
                }
                if (layoutConfig.isSelected()) {
                    puzzleSpace.setRound(layoutConfig.getIndex());
                }
                spaceStyle = puzzleSpace;
            }
        }

        RectF spaceF = new RectF(space);

        // Shape spaces use the square-fitted matrix so their masks keep proportions; all others
        // follow normMatrix and stretch with the aspect.
        if (spaceStyle instanceof ShapeSpace) {
            normShapeMatrix.mapRect(spaceF);
        } else {
            normMatrix.mapRect(spaceF);
        }

        spaceMaterial.setSpaceStyle(spaceStyle);
        spaceMaterial.setName(name);
        spaceMaterial.setLocationRect(spaceF);
        spaceMaterial.setImageExtras(layoutConfig);
        // Advancing the index here lets the next call reuse the following child, and recording the
        // space protects it from terminate.
        indexBuilderSpace++;

        useSpace.add(spaceMaterial);
    }

    @Override
    public void buildVerticalControl(String name, Rect control) {
        // The control rectangle is widened by 36 source units on each side before mapping, giving
        // a larger touch area; with the plain 2x scale that adds 72 on each side.
        RectF controlRect = new RectF(control);

        controlRect.left -= 36;
        controlRect.right += 36;

        normMatrix.mapRect(controlRect);

        // Vertical controls are GroupLayout instances, while horizontal ones below are LayoutGroup
        // instances.
        GroupLayout layout = new GroupLayout();
        layout.setName(name);
        layout.setLocationRect(controlRect);
        layoutMaterial.addVerticalControlLayout(layout);
    }

    @Override
    public void buildHorizontalControl(String name, Rect control) {
        RectF controlRect = new RectF(control);

        // Height is widened by 36 source units above and below, the same margin vertical controls
        // get in width.
        controlRect.top -= 36;
        controlRect.bottom += 36;

        normMatrix.mapRect(controlRect);

        LayoutGroup layout = new LayoutGroup();
        layout.setName(name);
        layout.setLocationRect(controlRect);
        layoutMaterial.addHorizontalControlLayout(layout);
    }

    @Override
    public void buildTiltControl(String name, Rect control, String lineName) {
        RectF controlRect = new RectF(control);

        // Tilt controls are not widened; the rectangle is only mapped.
        normMatrix.mapRect(controlRect);

        LinePathLayout tiltControl = new LinePathLayout(context);
        // A null or empty name becomes "tilt_" plus the current time in milliseconds.
        tiltControl.setName(name == null || name.isEmpty() ? "tilt_" + System.currentTimeMillis() : name);
        tiltControl.setLocationRect(controlRect);

        // The line must already be a public line; the control moves that shared instance.
        int index = publicLines.indexOf(new LayoutLine(lineName, 0, 0, 0, 0));

        LayoutLine layoutLine = publicLines.get(index);
        tiltControl.setLine(layoutLine);
        layoutMaterial.addTiltControlLayout(tiltControl);
    }

    @Override
    public void buildBgImageLayout(String name, Rect rect, String pictureScale, String horizontalAlign) {
        // Only adapts the caller's rectangle in place to the layout size; nothing is added to the
        // material.
        RectF tempRect = new RectF(rect);
        rectSizeAdapterMatrix.mapRect(tempRect);
        rect.set(Math.round(tempRect.left), Math.round(tempRect.top),
                Math.round(tempRect.right), Math.round(tempRect.bottom));
    }

    @Override
    public void buildStickerImageLayout(String name, Rect rect, String imagePath) {
        // A sticker is added only when the path is non-null and names an existing file, read from
        // SD card.
        if (imagePath != null) {
            if (new File(imagePath).exists()) {
                MediaPath mediaPath = new MediaPath(imagePath, MediaPath.MediaType.IMAGE);
                mediaPath.setLocationType(MediaPath.LocationType.SDCARD);
                RenderHelper imgMaterial = MaterialFactory.createMaterial(mediaPath);
                MaterialWrapper imageContentMaterial = new ImageWrapperMaterial(imgMaterial);
                layoutMaterial.addMaterial(imageContentMaterial);

                // The rectangle is adapted in place like space rectangles, then mapped by
                // normMatrix and shifted by -1000 so it is measured from the centre of the
                // 2000-unit space.
                RectF tempRect = new RectF(rect);
                rectSizeAdapterMatrix.mapRect(tempRect);
                rect.set(Math.round(tempRect.left), Math.round(tempRect.top),
                        Math.round(tempRect.right), Math.round(tempRect.bottom));

                RectF normRect = new RectF(rect);
                normMatrix.mapRect(normRect);

                RectF translateRect = new RectF(normRect);

                Matrix translateMatrix = new Matrix();
                translateMatrix.postTranslate(-1000, -1000);
                translateMatrix.mapRect(translateRect);

                // The parent is read after addMaterial; the shape rectangle and texture flip are
                // set only when a parent is present.
                Material material = imageContentMaterial.getParent();
                if (material != null) {
                    float w = material.getShapeWidth();
                    float h = material.getShapeHeight();

                    Matrix layoutTranslateMatrix = new Matrix();
                    // Adds back half the gap between 2000 and the parent's shape size; for a 1000
                    // x 2000 parent the rectangle moves 500 in x and 0 in y.
                    layoutTranslateMatrix.setTranslate((2000 - w) / 2, (2000 - h) / 2);

                    layoutTranslateMatrix.mapRect(translateRect);

                    // The rectangle is applied only when the wrapper's shape is a RectShape2;
                    // other shapes keep their own geometry.
                    VertexShape shape = imageContentMaterial.getShape();
                    if (shape instanceof RectShape2) {
                        ((RectShape2) shape).setRect(translateRect);
                    }
                    //渲染时重新翻转
                    imgMaterial.setTextureFlip(true);
                }

            }

        }
    }

    @Override
    public void buildPublicLine(String name, Rect lineRect, boolean isVertical, float min, float max) {
        // Both end points are mapped by normMatrix; min and max are mapped as y values for a
        // vertical line and as x values otherwise, so with the plain 2x scale a min of 100 becomes
        // 200.
        if (publicLines == null) {
            publicLines = new ArrayList<>();
        }
        float[] points = new float[]{lineRect.left, lineRect.top, lineRect.right, lineRect.bottom};
        normMatrix.mapPoints(points);

        LayoutLine line = new LayoutLine(name, points[0], points[1],
                points[2], points[3]);
        float[] minPoints;
        float[] maxPoints;
        if (isVertical) {
            minPoints = new float[]{0, min};
            maxPoints = new float[]{0, max};
        } else {
            minPoints = new float[]{min, 0};
            maxPoints = new float[]{max, 0};
        }
        normMatrix.mapPoints(minPoints);
        normMatrix.mapPoints(maxPoints);

        // Public lines are flagged so they can be told from cloned private lines, and record which
        // axis their border limits apply to.
        line.setPublic(true);
        line.setBorderFromY(isVertical);
        if (isVertical) {
            line.setMinBorder(minPoints[1]);
            line.setMaxBorder(maxPoints[1]);
        } else {
            line.setMinBorder(minPoints[0]);
            line.setMaxBorder(maxPoints[0]);
        }

        publicLines.add(line);

        layoutMaterial.addLayoutLine(line);
    }

    @Override
    public void buildPrivateLine(String name, Rect valuesRect) {
        // Private lines store only mapped end points, with no borders or public flag; they serve
        // as templates that other methods clone.
        if (privateLines == null) {
            privateLines = new ArrayList<>();
        }
        float[] points = new float[]{valuesRect.left, valuesRect.top, valuesRect.right, valuesRect.bottom};
        normMatrix.mapPoints(points);
        LayoutLine line = new LayoutLine(name, points[0], points[1],
                points[2], points[3]);
        privateLines.add(line);

        layoutMaterial.addLayoutLine(line);
    }

    @Override
    public void buildHorizontalBinding(String controlName, List<String> leftKeys, List<String> rightKeys) {
        // Every horizontal control with the given name is bound; each key is matched against space
        // children, vertical controls and horizontal controls, and every match is added, so one
        // key can bind several layouts.
        List<? extends Layout> horLayouts = layoutMaterial.getHorControls();
        for (Layout horLayout : horLayouts) {
            if (horLayout.getName().equals(controlName)) {
                // Left keys attach above the control and right keys below it.
                for (String key : leftKeys) {
                    //循环子项
                    loopLayoutChild(new LoopLayoutChildListener() {
                        @Override
                        public void onPart(SpaceMaterial childMaterial) {
                            if (childMaterial.getName().equals(key)) {
                                horLayout.addTopLayout(childMaterial);
                            }
                        }
                    });

                    //循环竖向控制器
                    for (Layout verControl : layoutMaterial.getVerControls()) {
                        if (verControl.getName().equals(key)) {
                            horLayout.addTopLayout(verControl);
                        }
                    }

                    //循环横向控制器
                    for (Layout horControl : layoutMaterial.getHorControls()) {
                        if (horControl.getName().equals(key)) {
                            horLayout.addTopLayout(horControl);
                        }
                    }
                }
                for (String key : rightKeys) {
                    //循环子项
                    loopLayoutChild(new LoopLayoutChildListener() {
                        @Override
                        public void onPart(SpaceMaterial childMaterial) {
                            if (childMaterial.getName().equals(key)) {
                                horLayout.addBottomLayout(childMaterial);
                            }
                        }
                    });

                    //循环竖向控制器
                    for (Layout verControl : layoutMaterial.getVerControls()) {
                        if (verControl.getName().equals(key)) {
                            horLayout.addBottomLayout(verControl);
                        }
                    }

                    //循环横向控制器
                    for (Layout horControl : layoutMaterial.getHorControls()) {
                        if (horControl.getName().equals(key)) {
                            horLayout.addBottomLayout(horControl);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void buildVerticalBinding(String controlName, List<String> keys, List<String> rightKeys) {
        // Mirrors buildHorizontalBinding for vertical controls: keys attach on the left and
        // rightKeys on the right, matched against space children, horizontal controls and vertical
        // controls.
        List<? extends Layout> verControls = layoutMaterial.getVerControls();
        for (Layout verControl : verControls) {
            if (verControl.getName().equals(controlName)) {
                for (String key : keys) {
                    //循环子项
                    loopLayoutChild(new LoopLayoutChildListener() {
                        @Override
                        public void onPart(SpaceMaterial childMaterial) {
                            if (childMaterial.getName().equals(key)) {
                                verControl.addLeftLayout(childMaterial);
                            }
                        }
                    });

                    //循环横向控制器
                    for (Layout horControl : layoutMaterial.getHorControls()) {
                        if (horControl.getName().equals(key)) {
                            verControl.addLeftLayout(horControl);
                        }
                    }

                    //循环竖向控制器
                    for (Layout verControl_ : layoutMaterial.getVerControls()) {
                        if (verControl_.getName().equals(key)) {
                           verControl.addLeftLayout(verControl_);
                        }
                    }
                }
                for (String key : rightKeys) {
                    //循环子项
                    loopLayoutChild(new LoopLayoutChildListener() {
                        @Override
                        public void onPart(SpaceMaterial childMaterial) {
                            if (childMaterial.getName().equals(key)) {
                                verControl.addRightLayout(childMaterial);
                            }
                        }
                    });

                    //循环横向控制器
                    for (Layout horControl : layoutMaterial.getHorControls()) {
                        if (horControl.getName().equals(key)) {
                            verControl.addRightLayout(horControl);
                        }
                    }

                    //循环竖向控制器
                    for (Layout verControl_ : layoutMaterial.getVerControls()) {
                        if (verControl_.getName().equals(key)) {
                            verControl.addRightLayout(verControl_);
                        }
                    }
                }
            }
        }
    }

    /**
     * Call after all buildLayout calls; it keeps the spaces recorded in useSpace and deletes every
     * other SpaceMaterial child left from a previous layout.
     */
    public void terminate() {
        List<SpaceMaterial> delSpaceMaterials = new ArrayList<>();

        // Children are collected first and deleted afterwards, so deleting does not shift the
        // indices being walked.
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material material = layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial) {
                delSpaceMaterials.add((SpaceMaterial) material);
            }
        }
        delSpaceMaterials.removeAll(useSpace);

        for (SpaceMaterial ss : delSpaceMaterials) {
            layoutMaterial.delChild(ss);
        }

        // Lines are refreshed only once the final set of spaces is in place.
        layoutMaterial.updateLineLayout();
    }

    /**
     * Read by setPuzzleExtras when it creates the mask, so it must be set before that call.
     */
    public void setMaskFileFromSdCard(boolean maskFileFromSdCard) {
        this.maskFileFromSdCard = maskFileFromSdCard;
    }

    /**
     * 创建Space材质
     */
    protected SpaceMaterial createSpaceMaterial() {
        // Subclasses can return their own SpaceMaterial subtype; buildLayout calls this only when
        // no reusable child exists at the running index.
        return new SpaceMaterial();
    }

    /**
     * 子类可覆盖，默认不做处理
     */
    protected void clearMaskLayoutShapeTranslate(Path shape,RectF location){

    }

    /**
     * Callback for loopLayoutChild, called once for each SpaceMaterial child.
     */
    private interface LoopLayoutChildListener {
        void onPart(SpaceMaterial childMaterial);
    }
}

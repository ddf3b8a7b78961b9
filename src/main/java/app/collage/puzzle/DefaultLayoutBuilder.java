/*
 * Turns layout-template callbacks into a PuzzleState. setPuzzleExtras creates the ScreenScaler.
 * buildPublicLine and buildPrivateLine collect named lines. buildLayout turns each cell config
 * into an ImageLayout and adds it to the shared holder. Coordinates arrive in a reference space
 * whose size setPuzzleExtras fixes at 1000; they are scaled to pixels against baseSize, shrunk by
 * the margin ratio, and shifted so the grid stays centred. The scaler only exists after
 * setPuzzleExtras, and line layouts look up lines collected earlier, so options must come first,
 * then lines, then cells.
 */
package app.collage.puzzle;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import collage.layout.LayoutLine;
import collage.layout.ShapePath;

import util.DensityUtil;

import svg.SvgPathParser;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.lib.collage.CircularMaskDrawer;
import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.ScreenScaler;
import mobi.alriro.lib.collage.ShapeRoundRectDrawExecutor;
import mobi.alriro.lib.collage.SvgMaskDrawer;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import mobi.alriro.lib.collage.core.ShapePathImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultLayoutBuilder implements LayoutBuilder {
    /**
     * Side length in pixels of the square the collage is built in, converted from the dp size
     * given to the constructor; the scaler is created with it for both width and height.
     */
    private int baseSize;
    private Context context;
    /**
     * Lines that line layouts receive as clones; null until buildPrivateLine first runs.
     */
    private List<LayoutLine> privateLines;
    /**
     * Lines shared by reference between every line layout that names them; null until
     * buildPublicLine first runs.
     */
    private List<LayoutLine> publicLines;
    /**
     * Fraction of the base size left to the cells after the margin is removed on both sides; for
     * example, margin 50 gives (1000 - 100) / 1000 = 0.9.
     */
    private float ratio;
    /**
     * Assigned only in setPuzzleExtras, and every build method below dereferences it, so that call
     * must come first.
     */
    private ScreenScaler scaler;
    /**
     * Holder returned by getLayoutHolder, created with dragging and enabling turned off.
     */
    private PuzzleState layoutHolder ;


    /**
     * The int is a size in dp, and margin is measured in the same 1000-unit space that the
     * templates use.
     */
    public DefaultLayoutBuilder(Context context, int i, float margin) {
        this.context = context;
        this.ratio = (1000.0f - (margin * 2.0f)) / 1000.0f;
        this.ratio = (((float) i) * this.ratio) / ((float) i);
        this.layoutHolder = new PuzzleState();
        this.layoutHolder.setDraggable(false);
        this.layoutHolder.setEnabled(false);
        this.baseSize = DensityUtil.dip2px(context, (float) i);
    }

    /**
     * Reads config extras as "key-value" strings, so "left-12" becomes left -> 12. Only the first
     * two parts of the split are kept, and a repeated key keeps its last value. A JSONException
     * ends the loop and returns the pairs read so far; null extras give an empty map.
     */
    private Map<String,String> parseKeyValues(LayoutConfig config) {
        JSONArray extras = config.getExtras();
        Map<String,String> hashMap = new HashMap<String,String>();
        if (extras != null) {
            try {
                for (int i = 0; i < extras.length(); i++) {
                    String[] split = extras.getString(i).split("-");
                    hashMap.put(split[0], split[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Each caption entry names an SVG asset under PathMaskPath. The d attribute of that document's
     * first path element becomes a Path, which is added as one ShapePath item. Read and parse
     * failures are only logged, and a JSONException skips all remaining entries.
     */
    private void parsePathLayout(LayoutConfig config, ShapePathImageLayout shapePathImageLayout, Rect rect) {
        try {

            Log.e("parsePathData","path="+config.getCaption());
            JSONArray jSONArray = new JSONArray(config.getCaption());
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String str = null;
                try (InputStream open = this.context.getAssets().open(jSONObject.getString("PathMaskPath"))) {
                    str = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(open).getDocumentElement().getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SvgPathParser pathParser = new SvgPathParser();
                Path path = null;
                try {
                    path = pathParser.parsePath(str);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                // Factor from the 1000-unit SVG space to pixels: the scaled size of 1000 divided
                // by 1000, so a scaler that maps 1000 to 720 gives 0.72.
                float scaleDp = this.scaler.scaleDp(1000.0f) / 1000.0f;
                ShapePath pathItem = new ShapePath();
                pathItem.setPath(path, scaleDp);
                // setGravity is not called at all when the key is absent or JSON null.
                if (!jSONObject.isNull("PathMaskGravity")) {
                    // Values are android.view.Gravity constants; unknown names mean no gravity
                    String string = jSONObject.getString("PathMaskGravity");
                    if ("bottom".equals(string)) {
                        pathItem.setGravity(80);
                    } else if ("top".equals(string)) {
                        pathItem.setGravity(48);
                    } else if ("right".equals(string)) {
                        pathItem.setGravity(5);
                    } else if ("left".equals(string)) {
                        pathItem.setGravity(3);
                    } else if ("center".equals(string)) {
                        pathItem.setGravity(17);
                    } else {
                        pathItem.setGravity(0);
                    }
                }
                shapePathImageLayout.addPathItem(pathItem);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Same steps as parsePathLayout, but the items go into a SpecialShapePathImageLayout.
     */
    private void parseSpecialShapeLayout(LayoutConfig config, SpecialShapePathImageLayout specialShapePathImageLayout, Rect rect) {
        try {
            JSONArray jSONArray = new JSONArray(config.getCaption());
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String str = null;
                try (InputStream open = this.context.getAssets().open(jSONObject.getString("PathMaskPath"))) {
                    str = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(open).getDocumentElement().getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SvgPathParser pathParser = new SvgPathParser();
                Path path = null;
                try {
                    path = pathParser.parsePath(str);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                float scaleDp = this.scaler.scaleDp(1000.0f) / 1000.0f;
                ShapePath pathItem = new ShapePath();
                pathItem.setPath(path, scaleDp);
                if (!jSONObject.isNull("PathMaskGravity")) {
                    String string = jSONObject.getString("PathMaskGravity");
                    if ("bottom".equals(string)) {
                        pathItem.setGravity(80);
                    } else if ("top".equals(string)) {
                        pathItem.setGravity(48);
                    } else if ("right".equals(string)) {
                        pathItem.setGravity(5);
                    } else if ("left".equals(string)) {
                        pathItem.setGravity(3);
                    } else if ("center".equals(string)) {
                        pathItem.setGravity(17);
                    } else {
                        pathItem.setGravity(0);
                    }
                }
                specialShapePathImageLayout.addPathItem(pathItem);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Holds every layout that buildLayout has added so far.
     */
    public PuzzleState getLayoutHolder() {
        return this.layoutHolder;
    }

    /**
     * The background, binding, control and sticker callbacks have empty bodies, so those template
     * elements add nothing to the holder.
     */
    @Override
    public void buildBgImageLayout(String str, Rect rect, String str2, String str3) {
    }

    @Override
    public void buildHorizontalBinding(String str, List list, List list2) {
    }

    @Override
    public void buildHorizontalControl(String str, Rect rect) {
    }

    /**
     * Builds one cell. The rect is rescaled in place, so the caller's Rect ends up in pixels; then
     * the config picks the layout kind, its drawers and its final location.
     */
    @Override
    public void buildLayout(String str, Rect rect, LayoutConfig config) {
        ImageLayout imageLayout;
        // scaleRelative maps each reference coordinate against baseSize, and the int casts
        // truncate toward zero.
        rect.left = (int) this.scaler.scaleRelative((float) rect.left, this.baseSize);
        rect.right = (int) this.scaler.scaleRelative((float) rect.right, this.baseSize);
        rect.top = (int) this.scaler.scaleRelative((float) rect.top, this.baseSize);
        rect.bottom = (int) this.scaler.scaleRelative((float) rect.bottom, this.baseSize);
        // Animated configs become path layouts chosen by subtitle. The line variant needs public
        // or private lines, so the lines must be built earlier.
        if (config.isAnimated()) {
            if ("special_shape".equals(config.getSubtitle())) {
                imageLayout = new SpecialShapePathImageLayout(this.context);
                parseSpecialShapeLayout(config, (SpecialShapePathImageLayout) imageLayout, rect);
                imageLayout.setName(str);
            } else if ("shape".equals(config.getSubtitle())) {
                imageLayout = new ShapePathImageLayout(this.context);
                parsePathLayout(config, (ShapePathImageLayout) imageLayout, rect);
                imageLayout.setName(str);
            } else if (this.publicLines != null || this.privateLines != null) {
                LinePathImageLayout linePathImageLayout = new LinePathImageLayout(this.context);
                linePathImageLayout.setName(str);
                // The hint lists line names separated by commas. Each name is matched with a probe
                // line carrying only the name and zero coordinates, so the lookup relies on
                // LayoutLine.equals; names found in neither list are skipped.
                String[] split = config.getHint().split(",");
                ArrayList arrayList = new ArrayList();
                for (String lineName : split) {
                    LayoutLine layoutLine = new LayoutLine(lineName, 0.0f, 0.0f, 0.0f, 0.0f);
                    layoutLine.setHost(this.scaler);
                    // A public line wins over a private one of the same name and is added by
                    // reference, so every layout naming it holds the same object. Private matches
                    // are cloned, so each layout gets its own copy.
                    int indexOf = this.publicLines != null ? this.publicLines.indexOf(layoutLine) : -1;
                    if (indexOf != -1) {
                        arrayList.add(this.publicLines.get(indexOf));
                    } else {
                        int indexOf2 = this.privateLines.indexOf(layoutLine);
                        if (indexOf2 != -1) {
                            try {
                                arrayList.add(this.privateLines.get(indexOf2).clone());
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                linePathImageLayout.setLineList(arrayList);
                // Extras such as "left-12" become the padding orientation map.
                linePathImageLayout.setPaddingOrientation(parseKeyValues(config));
                imageLayout = linePathImageLayout;
            } else {
                imageLayout = null;
            }
        } else {
            imageLayout = new ImageLayout(this.context);
        }
        // When several of these flags are set, setLayoutDraw is called once per flag in this
        // order, with the flipped drawer passed last.
        if (config.isEditable()) {
            imageLayout.setLayoutDraw(new CircularMaskDrawer(imageLayout));
        }
        if (config.isSelected()) {
            imageLayout.setLayoutDraw(new ShapeRoundRectDrawExecutor(imageLayout, config.getIndex()));
        }
        if (config.isFlipped()) {
            imageLayout.setLayoutDraw(new SvgMaskDrawer(imageLayout, config.getTitle()));
        }
        RectF rectF = new RectF(rect);
        float f = this.ratio;
        // Offset that centers the scaled layout inside the base size
        float f2 = (((float) this.baseSize) - (((float) this.baseSize) * f)) / 2.0f;
        // With baseSize 1000 and ratio 0.9, the offset is (1000 - 900) / 2 = 50. A rect scaled by
        // 0.9 and then shifted 50 on each axis lands inside the 900-pixel inner square centred in
        // the base.
        this.scaler.scaleRect(rectF, f, f);
        rectF.left += f2;
        rectF.right += f2;
        rectF.top += f2;
        rectF.bottom += f2;
        imageLayout.setLocationRect(rectF);
        // Line layouts carry their own line geometry, which gets the same scale and shift as the
        // location rect so the two stay aligned.
        if (imageLayout instanceof LinePathImageLayout) {
            ((LinePathImageLayout) imageLayout).scaleAndTranslate(f, f, f2, f2);
        }
        // The margin offset is stored as the radius on the shared options, so setPuzzleExtras must
        // already have supplied them; each call writes the same value.
        this.layoutHolder.getPuzzleExtras().setRadius(f2);
        // Named again here so that plain ImageLayouts, which skip the branches above, also get the
        // name.
        imageLayout.setName(str);
        imageLayout.setLayoutPuzzle(this.layoutHolder);
        imageLayout.setImageExtras(config);

        this.layoutHolder.addLayout(imageLayout);


    }

    /**
     * Converts the rect to pixels in place and stores a named line. The list is created on first
     * use, and a non-null list is what lets buildLayout take the line branch.
     */
    @Override
    public void buildPrivateLine(String str, Rect rect) {
        if (this.privateLines == null) {
            this.privateLines = new ArrayList();
        }
        rect.left = (int) this.scaler.scaleRelative((float) rect.left, this.baseSize);
        rect.right = (int) this.scaler.scaleRelative((float) rect.right, this.baseSize);
        rect.top = (int) this.scaler.scaleRelative((float) rect.top, this.baseSize);
        rect.bottom = (int) this.scaler.scaleRelative((float) rect.bottom, this.baseSize);
        LayoutLine layoutLine = new LayoutLine(str, (float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom).setHost(this.scaler);
        this.privateLines.add(layoutLine);
    }

    /**
     * Same pixel conversion as buildPrivateLine, but the stored line is shared by reference with
     * every line layout that names it.
     */
    @Override
    public void buildPublicLine(String str, Rect rect, boolean z, float f, float f2) {
        // A non-null publicLines or privateLines is what lets buildLayout create line layouts.
        if (this.publicLines == null) {
            this.publicLines = new ArrayList();
        }
        rect.left = (int) this.scaler.scaleRelative((float) rect.left, this.baseSize);
        rect.right = (int) this.scaler.scaleRelative((float) rect.right, this.baseSize);
        rect.top = (int) this.scaler.scaleRelative((float) rect.top, this.baseSize);
        rect.bottom = (int) this.scaler.scaleRelative((float) rect.bottom, this.baseSize);
        LayoutLine layoutLine = new LayoutLine(str, (float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom).setHost(this.scaler);
        this.publicLines.add(layoutLine);
    }

    @Override
    public void buildStickerImageLayout(String str, Rect rect, String str2) {
    }

    @Override
    public void buildTiltControl(String str, Rect rect, String str2) {
    }

    @Override
    public void buildVerticalBinding(String str, List list, List list2) {
    }

    @Override
    public void buildVerticalControl(String str, Rect rect) {
    }

    /**
     * Must run before any build call. It stores the options on the holder and sets the static
     * ScreenScaler reference size to 1000, which affects every scaler created afterwards. Only
     * then does it create a square scaler of baseSize pixels at the options' zoom.
     */
    @Override
    public void setPuzzleExtras(LayoutOptions layoutOptions) {
        this.layoutHolder.setPuzzleExtras(layoutOptions);
        ScreenScaler.referenceSize = 1000.0f;
        this.scaler = ScreenScaler.create(this.context, layoutOptions.getZoom(), this.baseSize, this.baseSize);
    }
}

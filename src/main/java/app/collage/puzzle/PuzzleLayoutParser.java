/*
 * Reads a collage template from JSON and replays it into a LayoutBuilder. The data object yields a
 * canvas size from tWidth (1000 by default), reshaped by the AspectRatio. It also yields a
 * LayoutOptions built from puzzle_extras, which reaches the builder before anything else. Then
 * come public and private lines, the cells under rect, stickers, background images, three kinds of
 * controls and, last, horizontal and vertical bindings. Positions are per-mille of the canvas and
 * go through scaleRect or centerRect, and asset paths are rebased with basePath and folderName.
 */
package app.collage.puzzle;

import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.ratio.AspectRatio;
import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleLayoutParser {
    /**
     * When non-empty, prefixed to rebased asset paths; when null or empty, paths are passed on as
     * read.
     */
    private String basePath;
    /**
     * Inserted after the magzines/ segment of an asset path, and only when basePath is non-empty.
     */
    private String folderName;

    /**
     * Maps a rect given in per-mille units onto width and height in place, truncating each result.
     * For example, width 750 and height 1000 turn 500,500,1000,1000 into 375,500,750,1000. Under
     * SCALE_BY_ORIGINAL the values are left exactly as read.
     */
    private void scaleRect(int[] rect, float width, float height,AspectRatio aspectRatio) {
        if (aspectRatio == AspectRatio.SCALE_BY_ORIGINAL) return;
        rect[0] = (int) (rect[0] / (1000f) * width);
        rect[1] = (int) (rect[1] / (1000f) * height);
        rect[2] = (int) (rect[2] / (1000f) * width);
        rect[3] = (int) (rect[3] / (1000f) * height);
    }

    /**
     * Parses without reshaping the canvas, so positions that go through scaleRect keep their raw
     * values.
     */
    public void parse(JSONObject json, LayoutBuilder layoutBuilder) {
        parseScaled(json, layoutBuilder, AspectRatio.SCALE_BY_ORIGINAL);
    }

    /**
     * aspectRatio decides both the canvas shape and how positions are mapped. A null json returns
     * without touching the builder.
     */
    public void parseScaled(JSONObject json, LayoutBuilder layoutBuilder, AspectRatio aspectRatio) {
        if (json == null)//json 为null
            return;
        try {
            // data is required; without it getJSONObject throws and no builder call is made.
            JSONObject data = json.getJSONObject("data");

            float width = 1000;
            float height = 1000;
            // tWidth is read from data only when data also has a puzzle_extras object; otherwise
            // the side stays 1000.
            if (data.isNull("puzzle_extras") || data.isNull("tWidth")) {
                width = 1000;

            } else {
                width = data.getInt("tWidth");
            }

            // The canvas starts square, and at most one side is then changed.
            height = width;
            float scale = 1;

            // From a 1000 side, scale 0.75 gives width 750 and height 1000, while scale 1.5 gives
            // width 1000 and height 667 (1000 / 1.5, rounded). A scale of exactly 1 takes the
            // second branch and leaves both sides at 1000.
            if (aspectRatio != AspectRatio.SCALE_BY_ORIGINAL) {
                scale = aspectRatio.scale;
                //宽小于高
                if (1 > scale) {
                    width *= scale;
                    width = Math.round(width);
                } else {
                    height /= scale;
                    height = Math.round(height);
                }
            }
            // Stays true unless puzzle_extras sets isNeedScale. When false, cells, stickers,
            // backgrounds and controls go through centerRect instead of scaleRect.
            boolean isNeedScale = true;//是否需要做缩放
            LayoutOptions puzzleExtras = null;
            String maskImgPathNative = "";
            if (!data.isNull("puzzle_extras")) {
                JSONObject puzzle_extras = data.getJSONObject("puzzle_extras");
                boolean blur_background = false;
                int blur_image_number = 0;
                boolean circular = false;
                boolean shapeRoundRect=false;
                int shapeRadius=0;
                boolean isImageBackground =false;

                // Each optional key keeps its default when it is absent or JSON null, since isNull
                // is true in both cases.
                if (!puzzle_extras.isNull("blur_background")) {
                    blur_background = puzzle_extras
                            .getBoolean("blur_background");

                }
                if (!puzzle_extras.isNull("blur_image_number")) {
                    blur_image_number = puzzle_extras
                            .getInt("blur_image_number");
                }
                if (!puzzle_extras.isNull("circular")) {
                    circular = puzzle_extras.getBoolean("circular");
                }
                // shapeRadius is read only under shapeRoundRect and is then required, so
                // shapeRoundRect without shapeRadius throws here and ends the parse.
                if(!puzzle_extras.isNull("shapeRoundRect")){
                	shapeRadius = puzzle_extras.getInt("shapeRadius");
                	shapeRoundRect = puzzle_extras.getBoolean("shapeRoundRect");
                }
                if(!puzzle_extras.isNull("isImageBackground")){
                	isImageBackground = puzzle_extras.getBoolean("isImageBackground");
                }
                
                String imageName = "";

                if (!puzzle_extras.isNull("imageName")) {
                    //background
                    imageName=puzzle_extras
                            .getString("imageName");

                    // Only a name containing a dot is rebased: magzines/ becomes
                    // magzines/<folderName>/ and basePath is prefixed. For example, basePath root/
                    // and folderName f turn magzines/bg.png into root/magzines/f/bg.png.
                    if (imageName.contains(".") && !TextUtils.isEmpty(basePath)) {
                        imageName = imageName.replace("magzines/", new StringBuffer("magzines/").append(folderName)
                                .append("/"));
                        imageName = new StringBuffer(basePath).append(imageName).toString();
                    }
                }
                boolean hidden = false;
                if (!puzzle_extras.isNull("shadowSelected")) {
                    hidden = puzzle_extras
                            .getBoolean("shadowSelected");
                }
              
                if(!puzzle_extras.isNull("isNeedScale")){
                	isNeedScale=puzzle_extras.getBoolean("isNeedScale");;
                }
                
                boolean loop = false;
                if(!puzzle_extras.isNull("isMaskImage")){
                	loop=puzzle_extras.getBoolean("isMaskImage");
                }
                
                // The mask path is read only when isMaskImage is true, and unlike imageName it is
                // rebased whether or not it contains a dot.
                if (loop && !puzzle_extras.isNull("maskImagePath")) {//图片遮罩
                	maskImgPathNative = puzzle_extras.getString("maskImagePath");
                    if (!TextUtils.isEmpty(basePath)) {
                    	maskImgPathNative = maskImgPathNative.replace("magzines/", new StringBuffer("magzines/").append(folderName)
                    			.append("/"));
                    	maskImgPathNative = new StringBuffer(basePath).append(maskImgPathNative).toString();
                    }
                }
                
              
                
                boolean playable = false;
                if(!puzzle_extras.isNull("haveIcon")){
                	playable=puzzle_extras.getBoolean("haveIcon");
                }
                
                String textNative = "";
                // iconPath is read only when haveIcon is true; otherwise the text stays empty.
                if (playable && !puzzle_extras.isNull("iconPath")) {
                	textNative = puzzle_extras.getString("iconPath");
                }

                boolean canResize = false;
                if(!puzzle_extras.isNull("isoverlap")){
                	canResize=puzzle_extras.getBoolean("isoverlap");
                }
                
                //计算缩放比例
                float scaleWH = 1;
                // Under SCALE_BY_ORIGINAL the zoom comes from the template's scaleWH, defaulting
                // to 1; any other ratio uses its own scale.
                if(aspectRatio==AspectRatio.SCALE_BY_ORIGINAL){
                    	if(!puzzle_extras.isNull("scaleWH")){
                        	float scaleWHTemp=(float)puzzle_extras.getDouble("scaleWH");
                        	scaleWH=scaleWHTemp;
                        }
                }else{
                	scaleWH=scale;
                }
                
                boolean isSetPadding = true;
                if(!puzzle_extras.isNull("isSetPadding")){
                	isSetPadding=puzzle_extras.getBoolean("isSetPadding");
                }

                // This tWidth is read from puzzle_extras and is separate from the tWidth on data
                // that sized the canvas; it is 0 when absent.
                int tWidth = 0;
                if(!puzzle_extras.isNull("tWidth")){
                	tWidth = puzzle_extras.getInt("tWidth");
                }
                
                // JSON keys reach setters with different names: tWidth goes to setHeight,
                // shapeRadius to setWidth, shapeRoundRect to setLocked, isSetPadding to
                // setPreloaded, haveIcon to setAnimated, isMaskImage to setLoop and isoverlap to
                // setResizable.
                puzzleExtras = new LayoutOptions();
                puzzleExtras.setCacheEnabled(blur_background)// is blur
                        .setIndex(blur_image_number)//blur bitmap
                        .setMirrored(circular)//是否是圆形
                        .setClipped(isImageBackground)
                        .setLoop(loop)  //imgMask  
                        .setHidden(hidden)
                        .setResizable(canResize)
                        .setZoom(scaleWH)//缩放的比例    
                        .setAnimated(playable)
                        .setText(textNative)
                        .setPreloaded(isSetPadding)
                        .setHeight(tWidth)
                        .setWidth(shapeRadius)
                        .setLocked(shapeRoundRect);
                        
                // imageName is read whenever present but is passed on only when isImageBackground
                // is true.
                if(isImageBackground){
                	puzzleExtras.setTitle(imageName);
                }
                if (loop) {
                    puzzleExtras.setUrl(maskImgPathNative);
                }
                // Records the isNeedScale choice on the options so the builder sees the same flag
                // that picks the rect mapping below.
                puzzleExtras.setVisible(isNeedScale);
            } else {//防止有的模版没有blur_background等参数

                // Templates without puzzle_extras get padding on, hidden off and zoom equal to the
                // aspect scale (1 under SCALE_BY_ORIGINAL), and isNeedScale stays true.
                puzzleExtras = new LayoutOptions()
                        .setPreloaded(true)
                        .setHidden(false)//是否隐藏
                        .setZoom(scale);
            }
            // Both branches record the aspect ratio, and the builder receives the options before
            // any geometry call.
            puzzleExtras.setScaleMode(aspectRatio);
            layoutBuilder.setPuzzleExtras(puzzleExtras);

            if (!data.isNull("public_lines")) {
                JSONArray line_array = data.getJSONArray("public_lines");
                for (int i = 0; i < line_array.length(); ++i) {
                    JSONObject line = line_array.getJSONObject(i);
                    boolean vertical = false;
                    // -1 marks an absent bound. Bounds are passed unscaled, unlike the rect.
                    float lb = -1, ub = -1;
                    // name and position are required on every line; a missing one throws and ends
                    // the parse.
                    String name = line.getString("name");
                    if (!line.isNull("border_from_y")) {
                        vertical = line.getBoolean("border_from_y");
                    }
                    if (!line.isNull("border_min")) {
                        lb = line.getInt("border_min");
                    }
                    if (!line.isNull("border_max")) {
                        ub = line.getInt("border_max");
                    }
                    JSONArray position = line.getJSONArray("position");
                    // Positions fill the slots in left, top, right, bottom order for new Rect, and
                    // missing entries stay 0. A fifth entry throws ArrayIndexOutOfBoundsException,
                    // which the JSONException handler does not catch.
                    int[] rect = new int[4];
                    for (int j = 0; j < position.length(); ++j) {
                        rect[j] = position.getInt(j);
                    }
                    // Lines always use scaleRect, even when isNeedScale is false.
                    scaleRect(rect, width, height, aspectRatio);
                    layoutBuilder
                            .buildPublicLine(
                                    name,
                                    new Rect(rect[0], rect[1], rect[2], rect[3]),
                                    vertical, lb, ub);
                }
            }
            if (!data.isNull("private_lines")) {
                JSONArray line_array = data.getJSONArray("private_lines");
                for (int i = 0; i < line_array.length(); ++i) {
                    JSONObject line = line_array.getJSONObject(i);
                    String name = line.getString("name");
                    JSONArray position = line.getJSONArray("position");
                    int[] rect = new int[4];
                    for (int j = 0; j < position.length(); ++j) {
                        rect[j] = position.getInt(j);
                    }
                    // Private lines carry only a name and a position and, like public lines,
                    // always map through scaleRect.
                    scaleRect(rect, width, height, aspectRatio);
                    layoutBuilder.buildPrivateLine(name,
                            new Rect(rect[0], rect[1], rect[2], rect[3]));
                }
            }

            // rect is the only required list; every other section is skipped when it is absent or
            // null.
            JSONArray layout_array = data.getJSONArray("rect");
            for (int i = 0; i < layout_array.length(); ++i) {
                JSONObject line = layout_array.getJSONObject(i);

                String name = line.getString("name");
                JSONArray position = line.getJSONArray("position");
                int[] rect = new int[4];
                for (int j = 0; j < position.length(); ++j) {
                    rect[j] = position.getInt(j);
                }
                if (isNeedScale) {
                    scaleRect(rect, width, height, aspectRatio);
                } else {
                    centerRect(rect, width, height, scale);
                }
                boolean flip_horizontal = false, flip_vertical = false;
                int c_mode = -1;
                boolean circular = false;
                boolean maskSource = false;
                String maskImgPath = "";
                boolean shapeRoundRect=false;
                int shapeRadius=0;
                
                boolean isMaskLayout=false;
                if (!line.isNull("flip_horizontal")) {
                    flip_horizontal = line.getBoolean("flip_horizontal");
                }
                if (!line.isNull("flip_vertical")) {
                    flip_vertical = line.getBoolean("flip_vertical");
                }
                if (!line.isNull("image")) {
                    // The image value becomes the mode, and it is -1 when absent.
                    c_mode = line.getInt("image");
                }
                if (!line.isNull("circular")) {
                    circular = line.getBoolean("circular");
                }
                
                // Here too shapeRadius is required once shapeRoundRect is present.
                if(!line.isNull("shapeRoundRect")){
                	shapeRoundRect = line.getBoolean("shapeRoundRect");
                	shapeRadius = line.getInt("shapeRadius");
                }
               
                
                if(!line.isNull("isMaskLayout")){
                	isMaskLayout = line.getBoolean("isMaskLayout");
                }
                
                if(!line.isNull("PathMaskFlag")){
                	maskSource = line.getBoolean("PathMaskFlag");
                }
                
                
                String PathMaskType=null;
                if(!line.isNull("PathMaskType")){
                	PathMaskType = line.getString("PathMaskType");
                }
                
                String PathMaskData=null;
                if(!line.isNull("PathMaskData")){
                	PathMaskData = line.getString("PathMaskData");
                }
                
                
                LayoutConfig config = new LayoutConfig();
                
                // The mask path is rebased with no dot check. The flag and title are set only when
                // isMaskLayout is true and maskImagePath is present.
                if (isMaskLayout && !line.isNull("maskImagePath")) {
                    maskImgPath = line.getString("maskImagePath");

                    if (!TextUtils.isEmpty(basePath)) {
                        maskImgPath = maskImgPath
                                .replace(
                                        "magzines/",
                                        new StringBuffer("magzines/")
                                                .append(folderName).append("/"));
                        maskImgPath = new StringBuffer(basePath).append(
                                maskImgPath).toString();
                    }

                    config
                            .setFlipped(isMaskLayout)
                            .setTitle(maskImgPath);
                }
                
                // PathMaskType and PathMaskData stay null when absent and are then passed on as
                // null.
                if (maskSource) {//path图片遮罩
                	config.setAnimated(maskSource).setSubtitle(PathMaskType).setCaption(PathMaskData);
                }

                String lineOrder=null;
                if(!line.isNull("line_order")){
                	lineOrder = line.getString("line_order");
                }
                        
                
                if(!line.isNull("change_line")){
                	config.setItems(line.getJSONArray("change_line"));
                }
                
                if(lineOrder!=null){
                	config.setHint(lineOrder);
                }
                
                if(!line.isNull("padding_orientation")){
                	config.setExtras(line.getJSONArray("padding_orientation"));
                }
               
                // The rotate value is handed to setSize, and it is 0 when absent.
                float scaling = 0;
                if(!line.isNull("rotate")){
                	scaling=(float)line.getDouble("rotate");
                }
                
                
                
                // Key-to-setter mapping: flip_horizontal goes to setVisible, flip_vertical to
                // setLocked, shapeRadius to setIndex, circular to setEditable and shapeRoundRect
                // to setSelected.
                config
                        .setVisible(flip_horizontal)
                        .setLocked(flip_vertical)
                        .setMode(c_mode).setIndex(shapeRadius)
                        .setEditable(circular).setSelected(shapeRoundRect)
                        .setSize(scaling);
                
                
                layoutBuilder.buildLayout(name, new Rect(rect[0], rect[1],
                        rect[2], rect[3]), config);
            }

            // Stickers, background images and the three control kinds follow the cell pattern,
            // choosing between scaleRect and centerRect by isNeedScale.
            if (!data.isNull("stickers")) {
                JSONArray sticker_array = data.getJSONArray("stickers");
                for (int i = 0; i < sticker_array.length(); ++i) {
                    JSONObject line = sticker_array.getJSONObject(i);
                    String name = line.getString("name");
                    JSONArray position = line.getJSONArray("position");
                    int[] rect = new int[4];
                    for (int j = 0; j < position.length(); ++j) {
                        rect[j] = position.getInt(j);
                    }
                    if (isNeedScale) {
                        scaleRect(rect, width, height, aspectRatio);
                    } else {
                        centerRect(rect, width, height, scale);
                    }
                    // sticker_path is required and is rebased whenever basePath is non-empty, with
                    // no dot check.
                    String imagePath = line.getString("sticker_path");
                    if (!TextUtils.isEmpty(basePath)) {
                        //任何贴纸图片
                        imagePath = imagePath.replace("magzines/",
                                new StringBuffer("magzines/").append(folderName)
                                        .append("/"));
                        imagePath = new StringBuffer(basePath).append(imagePath)
                                .toString();
                    }
                    layoutBuilder.buildStickerImageLayout(name, new Rect(
                            rect[0], rect[1], rect[2], rect[3]), imagePath);
                }
            }
            if (!data.isNull("bgImage")) {
                JSONArray bgImage_array = data.getJSONArray("bgImage");
                for (int i = 0; i < bgImage_array.length(); ++i) {
                    JSONObject line = bgImage_array.getJSONObject(i);
                    String name = line.getString("name");
                    // Background paths are passed exactly as read, and the layoutName key supplies
                    // the tint color; all three keys are required.
                    String imagePath=line.getString("sticker_path");
                    String tintColor=line.getString("layoutName");
                    JSONArray position = line.getJSONArray("position");
                    int[] rect = new int[4];
                    for (int j = 0; j < position.length(); ++j) {
                        rect[j] = position.getInt(j);
                    }
                    if (isNeedScale) {
                        scaleRect(rect, width, height, aspectRatio);
                    } else {
                        centerRect(rect, width, height, scale);
                    }
                    layoutBuilder.buildBgImageLayout(name, new Rect(
                            rect[0], rect[1], rect[2], rect[3]), imagePath, tintColor);
                }
            }

            if (!data.isNull("horizontal_control")) {
                JSONArray controller_array = data
                        .getJSONArray("horizontal_control");
                for (int i = 0; i < controller_array.length(); ++i) {
                    JSONObject line = controller_array.getJSONObject(i);
                    String name = line.getString("name");
                    JSONArray position = line.getJSONArray("position");
                    int[] rect = new int[4];
                    for (int j = 0; j < position.length(); ++j) {
                        rect[j] = position.getInt(j);
                    }
                    if (isNeedScale) {
                        scaleRect(rect, width, height, aspectRatio);
                    } else {
                        centerRect(rect, width, height, scale);
                    }
                    layoutBuilder.buildHorizontalControl(name, new Rect(rect[0],
                            rect[1], rect[2], rect[3]));
                }
            }
            if (!data.isNull("vertical_control")) {
                JSONArray controller_array = data
                        .getJSONArray("vertical_control");
                for (int i = 0; i < controller_array.length(); ++i) {
                    JSONObject line = controller_array.getJSONObject(i);
                    String name = line.getString("name");
                    JSONArray position = line.getJSONArray("position");
                    int[] rect = new int[4];
                    for (int j = 0; j < position.length(); ++j) {
                        rect[j] = position.getInt(j);
                    }
                    if (isNeedScale) {
                        scaleRect(rect, width, height,aspectRatio);
                    }else{
                        centerRect(rect, width, height,scale);
                    }
                    layoutBuilder.buildVerticalControl(name, new Rect(rect[0],
                            rect[1], rect[2], rect[3]));
                }
            }
            if (!data.isNull("tilt_control")) {
                JSONArray controller_array = data
                        .getJSONArray("tilt_control");
                for (int i = 0; i < controller_array.length(); ++i) {
                    JSONObject line = controller_array.getJSONObject(i);
                    String name = line.getString("name");
                    // line_name is required and is passed through as the lineId of the tilt
                    // control.
                    String lineId=line.getString("line_name");
                    JSONArray position = line.getJSONArray("position");
                    int[] rect = new int[4];
                    for (int j = 0; j < position.length(); ++j) {
                        rect[j] = position.getInt(j);
                    }
                    if (isNeedScale) {
                        scaleRect(rect, width, height,aspectRatio);
                    }else{
                        centerRect(rect, width, height,scale);
                    }
                    layoutBuilder.buildTiltControl(name, new Rect(rect[0],
                            rect[1], rect[2], rect[3]),lineId);
                }
            }
            // Bindings carry only names and no geometry. Both name lists are required, though they
            // may be empty.
            if (!data.isNull("horizontal_binding")) {
                JSONArray binding_array = data
                        .getJSONArray("horizontal_binding");
                for (int i = 0; i < binding_array.length(); ++i) {
                    JSONObject line = binding_array.getJSONObject(i);
                    String layout = line.getString("name");
                    List<String> topRect = new ArrayList<String>(), bottomRect = new ArrayList<String>();

                    JSONArray topArray = line.getJSONArray("top_rect");
                    for (int j = 0; j < topArray.length(); ++j) {
                        topRect.add(topArray.getString(j));
                    }
                    JSONArray bottomArray = line.getJSONArray("bottom_rect");
                    for (int j = 0; j < bottomArray.length(); ++j) {
                        bottomRect.add(bottomArray.getString(j));
                    }
                    layoutBuilder.buildHorizontalBinding(layout, topRect,
                            bottomRect);
                }
            }
            if (!data.isNull("vertical_binding")) {
                JSONArray binding_array = data.getJSONArray("vertical_binding");
                for (int i = 0; i < binding_array.length(); ++i) {
                    JSONObject line = binding_array.getJSONObject(i);
                    String layout = line.getString("name");
                    List<String> leftRect = new ArrayList<String>(), rightRect = new ArrayList<String>();

                    JSONArray leftArray = line.getJSONArray("left_rect");
                    for (int j = 0; j < leftArray.length(); ++j) {
                        leftRect.add(leftArray.getString(j));
                    }
                    JSONArray rightArray = line.getJSONArray("right_rect");
                    for (int j = 0; j < rightArray.length(); ++j) {
                        rightRect.add(rightArray.getString(j));
                    }
                    layoutBuilder.buildVerticalBinding(layout, leftRect,
                            rightRect);
                }
            }
        } catch (JSONException e) {
            // A parse error ends the walk at that point; earlier builder calls are not undone and
            // the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Maps per-mille positions onto a square whose side is the shorter canvas side, then centres
     * that square along the longer side. Width 750, height 1000 and scale 0.75 give minSide 750
     * and oh 125, so 0,0,1000,1000 becomes 0,125,750,875. Unlike scaleRect, this also scales under
     * SCALE_BY_ORIGINAL.
     */
    public void centerRect(int[] rect, float width, float height, float scale) {

        float minSide = Math.min(width, height);

        int ow = 0;
        int oh = 0;

        //param is scaled ,need relayout rect
        if (scale < 1) {
            // Math.round returns an int here, so the halving is integer division: a difference of
            // 251 gives an offset of 125.
            oh = Math.round(height - width) / 2;
        } else {
            ow = Math.round(width - height) / 2;
        }

        rect[0] = (int) (rect[0] / (1000f) * minSide) + ow;
        rect[1] = (int) (rect[1] / (1000f) * minSide) + oh;
        rect[2] = (int) (rect[2] / (1000f) * minSide) + ow;
        rect[3] = (int) (rect[3] / (1000f) * minSide) + oh;
    }

}

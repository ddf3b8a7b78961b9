/*
 * Turns one collage template JSON object into a sequence of calls on a LayoutBuilder, reading
 * everything from its "data" object. The puzzle-wide extras are passed first, then public and
 * private lines, then the image rectangles that may refer to those lines by name, and last the
 * stickers, controls and bindings. Optional keys that are absent or JSON null fall back to fixed
 * defaults. A missing required key raises JSONException, which stops parsing at that point, and
 * calls already made on the builder stay in effect.
 */
package mobi.alriro.lib.collage.create;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.ImageExtras;
import mobi.alriro.lib.collage.PuzzleExtras;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state, so one instance can parse any number of templates, each into its own builder.
 */
public class LayoutFactory {
	
	/**
	 * Parses jsonObj and reports each element to builder in the fixed order below; any
	 * JSONException is printed and swallowed, so the caller gets no signal that the template was
	 * cut short.
	 */
	public void buildLayouts(JSONObject jsonObj,LayoutBuilder builder){
		try {
			JSONObject data = jsonObj.getJSONObject("data");
			String name;
			// When "puzzle_extras" is absent or null, the else branch still hands the builder a
			// PuzzleExtras, so setPuzzleExtras is reached on both branches before any line or
			// rectangle is built.
			if(!data.isNull("puzzle_extras")){
				JSONObject puzzle_extras = data.getJSONObject("puzzle_extras");
				//是否启用背景模糊
				boolean blur_background = false;
				if(!puzzle_extras.isNull("blur_background")){
					blur_background = puzzle_extras.getBoolean("blur_background");
				}
				//背景所使用图片在图片列表中的位置
				int blur_image_number = 0;
				if(!puzzle_extras.isNull("blur_image_number")){
					blur_image_number = puzzle_extras.getInt("blur_image_number");
				}
				//是否启用圆角裁剪
				boolean circular = false;
				if(!puzzle_extras.isNull("circular")){
					circular = puzzle_extras.getBoolean("circular");
				}
				//是否使用图片作为背景
				boolean isImageBackground = false;
				if(!puzzle_extras.isNull("isImageBackground")){
					isImageBackground = puzzle_extras.getBoolean("isImageBackground");
				}
				//背景所使用图片的名称
				String imageName = "";
				if(!puzzle_extras.isNull("imageName")){
					imageName = puzzle_extras.getString("imageName");
				}
				//图片边框阴影是否开启
				boolean shadowSelected = false;
				if(!puzzle_extras.isNull("shadowSelected")){
					shadowSelected = puzzle_extras.getBoolean("shadowSelected");
				}
				//是否遮图
				boolean isMaskImage = false;
				if(!puzzle_extras.isNull("isMaskImage")){
					isMaskImage = puzzle_extras.getBoolean("isMaskImage");
				}
				//背景遮图路径
				String maskImagePath = "";
				// The mask path is read only when isMaskImage is true; otherwise maskImagePath
				// stays empty even if the key is present.
				if(isMaskImage&&!puzzle_extras.isNull("maskImagePath")){
					maskImagePath = puzzle_extras.getString("maskImagePath");
				}
				//是否有贴图
				boolean haveIcon = false;
				if(!puzzle_extras.isNull("haveIcon")){
					haveIcon = puzzle_extras.getBoolean("haveIcon");
				}
				//背景贴图路径
				String iconPath = "";
				if(haveIcon&&!puzzle_extras.isNull("iconPath")){
					iconPath = puzzle_extras.getString("iconPath");
				}
				//边框图片模式
				boolean isoverlap = false;
				if(!puzzle_extras.isNull("isoverlap")){
					isoverlap = puzzle_extras.getBoolean("isoverlap");
				}
				//宽高比
				float scaleWH = 1.0f;
				// Defaults to 1.0, equal width and height; getDouble also accepts an integer JSON
				// value, so 2 becomes 2.0f.
				if(!puzzle_extras.isNull("scaleWH")){
					scaleWH = (float) puzzle_extras.getDouble("scaleWH");
				}
				//是否设置内边距
				boolean isSetPadding = true;
				if(!puzzle_extras.isNull("isSetPadding")){
					isSetPadding = puzzle_extras.getBoolean("isSetPadding");
				}
				
				PuzzleExtras puzzleExtras = new PuzzleExtras();
				puzzleExtras.setBlurBackground(blur_background)
				            .setBlurImageNumber(blur_image_number)
				            .setCircular(circular)
				            .setIsImageBackground(isImageBackground)
				            .setIsMaskImage(isMaskImage)
				            .setShadowSelected(shadowSelected)
				            .setIsoverlap(isoverlap)
				            .setScaleWH(scaleWH)
				            .setHaveIcon(haveIcon)
				            .setIconImagePath(iconPath)
				            .setIsSetPadding(isSetPadding);
				// The background image name and the mask path are set only when their flags are
				// on, so otherwise PuzzleExtras keeps its own values for them.
				if(isImageBackground){
					puzzleExtras.setImageBgName(imageName);
				}
				if(isMaskImage){
					puzzleExtras.setMaskImagePath(maskImagePath);
				}
				builder.setPuzzleExtras(puzzleExtras);
			}else{
				// Defaults used when the template has no puzzle_extras: padding on and shadow off,
				// with every other field left as PuzzleExtras initialises it.
				PuzzleExtras puzzleExtras = new PuzzleExtras();
				puzzleExtras.setIsSetPadding(true);
				puzzleExtras.setShadowSelected(false);
				builder.setPuzzleExtras(puzzleExtras);
			}
			
			JSONArray publicLine;
			JSONObject u;
			// Lines are sent before the rectangles because a path layout's line_order names them,
			// and the builder looks them up by name when the rectangle arrives.
			if(!data.isNull("public_lines")){
				publicLine = data.getJSONArray("public_lines");
				
				for(int i=0;i<publicLine.length();i++){
					//获得公共线json对象
					u = publicLine.getJSONObject(i);
					name = u.getString("name");
					//获得线的位置对象
					JSONArray position = u.getJSONArray("position");
					//线的位置
					int [] p = new int[4];
					for(int j=0;j<position.length();j++){
						p[j] = position.getInt(j);
					}
					boolean border_from_y = false;
					if(!u.isNull("border_from_y")){
						border_from_y = u.getBoolean("border_from_y");
					}
					//边框拖拽最小范围
					float border_min = -1;
					if(!u.isNull("border_min")){
						border_min = (int) u.getInt("border_min");
					}
					//边框拖拽最大范围
					float border_max = -1;
					if(!u.isNull("border_max")){
						border_max = (int) u.getInt("border_max");
					}
					
					builder.buildPublicLine(name, new Rect(p[0], p[1], p[2], p[3]), border_from_y, border_min, border_max);
					
				}
			}
			
			//私有线json
			JSONArray privateLine;
			JSONObject q;
			if(!data.isNull("private_lines")){
				privateLine = data.getJSONArray("private_lines");
				
				// Private lines carry only a name and a position; unlike public lines they have no
				// drag axis or bounds.
				for(int i=0;i<privateLine.length();i++){
					//获得私有线json对象
					 q = privateLine.getJSONObject(i);
					 name = q.getString("name");
					//获得线的位置对象
					JSONArray Pposition1 = q.getJSONArray("position");
					//线的位置
					int [] pP = new int[4];
					for(int j=0;j<Pposition1.length();j++){
						pP[j] = Pposition1.getInt(j);
					}
					
					builder.buildPrivateLine(name, new Rect(pP[0], pP[1], pP[2], pP[3]));
				}
			}
			/*创建Layout对象*/
			JSONArray rect = data.getJSONArray("rect");
			for(int i=0;i<rect.length();i++){
				JSONObject j = rect.getJSONObject(i);
				name = j.getString("name");
				JSONArray lPosition = j.getJSONArray("position");
				int[] temp = new int[4];
				for(int v=0;v < lPosition.length();v++){
					temp[v] = lPosition.getInt(v);
				}
				Rect l = new Rect(temp[0], temp[1], temp[2], temp[3]);
				
				//翻转标签
				boolean flip_Horizontal = false;
				if(!j.isNull("flip_horizontal")){
					flip_Horizontal = (boolean) j.getBoolean("flip_horizontal");
				}
				boolean flip_Vertical = false;
				if(!j.isNull("flip_vertical")){
					flip_Vertical = (boolean) j.getBoolean("flip_vertical");
				}
				//自动填充顺序
				int image_order = -1;
				if(!j.isNull("image")){
					image_order = (int) j.getInt("image");
				}
				//图片圆角裁剪标签
				boolean circular = false;
				if(!j.isNull("circular")){
					circular = (boolean) j.getBoolean("circular");
				}
				
				/*---遮罩图片布局---*/
				//是否遮罩布局
				boolean isMaskLayout = false;
				if(!j.isNull("isMaskLayout")){
					isMaskLayout = (boolean) j.getBoolean("isMaskLayout");
				}
				/*---遮罩路径图片布局---*/
				boolean PathMaskFlag = false;
				if(!j.isNull("PathMaskFlag")){
					PathMaskFlag = (boolean) j.getBoolean("PathMaskFlag");
				}
				// PathMaskType and PathMaskData stay null unless present, and they are copied into
				// extras only when PathMaskFlag is true.
				String PathMaskType = null;
				if(!j.isNull("PathMaskType")){
					PathMaskType = (String) j.getString("PathMaskType");
				}
				String PathMaskData = null;
				if(!j.isNull("PathMaskData")){
					PathMaskData = (String) j.getString("PathMaskData");
				}
				
				ImageExtras extras = new ImageExtras();
				
				/*---遮罩图片布局*/
				if(isMaskLayout&&!j.isNull("maskImagePath")){
					String maskImagePath = j.getString("maskImagePath");
					extras.setIsMaskLayout(isMaskLayout).setMaskPath(maskImagePath);
				}
				
				/*---遮罩路径图片布局---*/
				if(PathMaskFlag){
					extras.setPathMaskFlag(PathMaskFlag).setPathMaskType(PathMaskType).setPathMaskData(PathMaskData);
				}
				/*---线路径图片布局---*/
				String line_order = null;
				if(!j.isNull("line_order")){
					line_order = (String) j.getString("line_order");
				}
				// change_line and padding_orientation are stored as raw JSON arrays in extras;
				// padding_orientation entries take the form "key-value".
				if(!j.isNull("change_line")){
					extras.setChangeLinesJSON(j.getJSONArray("change_line"));
				}
				if(line_order!=null){
					extras.setLineOrder(line_order);
				}
				if(!j.isNull("padding_orientation")){
					extras.setPaddingOrientationJSON(j.getJSONArray("padding_orientation"));
				}
				
				// These four values are always set, using their defaults when the keys were
				// absent.
				extras.setFlipHorizontal(flip_Horizontal)
				.setFlipVertical(flip_Vertical)
				.setImageOrder(image_order)
				.setCircular(circular);
				
				builder.buildLayout(name, l, extras);
			}
			
			// Each sticker needs name, position and sticker_path; a missing one throws and ends
			// parsing.
			if(!data.isNull("stickers")){
				JSONArray tie = data.getJSONArray("stickers");
				for(int n=0;n<tie.length();n++){
					JSONObject k = tie.getJSONObject(n);
					name = k.getString("name");
					JSONArray kPosition = k.getJSONArray("position");
					JSONArray t = kPosition;
					int[] temp = new int[4];
					for(int v=0;v < t.length();v++){
						temp[v] = t.getInt(v);
					}
					Rect t1 = new Rect(temp[0], temp[1], temp[2], temp[3]);
					String sticker_path = k.getString("sticker_path");
					builder.buildStickerImageLayout(name, t1, sticker_path);
				}
			}
			
			if(!data.isNull("horizontal_control")){
				JSONArray controls = data.getJSONArray("horizontal_control");
				for(int n=0;n<controls.length();n++){
					JSONObject k = controls.getJSONObject(n);
					name = k.getString("name");
					JSONArray ch_jsonArray = k.getJSONArray("position");
					int[] temp = new int[4];
					for(int v=0;v < ch_jsonArray.length();v++){
						temp[v] = ch_jsonArray.getInt(v);
					}
					Rect h_rect = new Rect(temp[0], temp[1], temp[2], temp[3]);
				
					builder.buildHorizontalControl(name, h_rect);
				}
			}
			
			if(!data.isNull("vertical_control")){
				JSONArray controls = data.getJSONArray("vertical_control");
				for(int n=0;n<controls.length();n++){
					JSONObject k = controls.getJSONObject(n);
					name = k.getString("name");
					JSONArray ch_jsonArray = k.getJSONArray("position");
					int[] temp = new int[4];
					for(int v=0;v < ch_jsonArray.length();v++){
						temp[v] = ch_jsonArray.getInt(v);
					}
					Rect v_rect = new Rect(temp[0], temp[1], temp[2], temp[3]);
					builder.buildVerticalControl(name, v_rect);
				}
			}
			
			// Tilt controls also name the line they act on, through the required line_name key.
			if(!data.isNull("tilt_control")){
				JSONArray controls = data.getJSONArray("tilt_control");
				for(int n=0;n<controls.length();n++){
					JSONObject k = controls.getJSONObject(n);
					name = k.getString("name");
					JSONArray ch_jsonArray = k.getJSONArray("position");
					int[] temp = new int[4];
					for(int v=0;v < ch_jsonArray.length();v++){
						temp[v] = ch_jsonArray.getInt(v);
					}
					Rect v_rect = new Rect(temp[0], temp[1], temp[2], temp[3]);
					String line_name = k.getString("line_name");
					builder.buildTiltControl(name, v_rect,line_name);
				}
			}
			
			/**
			 * 上下绑定关系
			 */
			if(!data.isNull("horizontal_binding")){
				// Each horizontal binding lists the rectangle names in top_rect and bottom_rect;
				// both arrays are required and are copied into new lists in JSON order.
				JSONArray bindings = data.getJSONArray("horizontal_binding");
				for(int n=0;n<bindings.length();n++){
					JSONObject k = bindings.getJSONObject(n);
					name = k.getString("name");
					List<String> top_rects = new ArrayList<String>();
					JSONArray tr = k.getJSONArray("top_rect");
					for (int i = 0; i < tr.length(); i++) {
						top_rects.add(tr.getString(i));
					}
					
					List<String> bottom_rects = new ArrayList<String>();
					JSONArray br = k.getJSONArray("bottom_rect");
					for (int i = 0; i < br.length(); i++) {
						bottom_rects.add(br.getString(i));
					}
					builder.buildHorizontalBinding(name, top_rects, bottom_rects);
				}
			}
			
			/**
			 * 左右绑定关系
			 */
			if(!data.isNull("vertical_binding")){
				// Same layout as the horizontal bindings, with left_rect and right_rect as the
				// required arrays.
				JSONArray bindings = data.getJSONArray("vertical_binding");
				for(int n=0;n<bindings.length();n++){
					JSONObject k = bindings.getJSONObject(n);
					name = k.getString("name");
					List<String> left_rects = new ArrayList<String>();
					JSONArray lr = k.getJSONArray("left_rect");
					for (int i = 0; i < lr.length(); i++) {
						left_rects.add(lr.getString(i));
					}
					List<String> right_rects = new ArrayList<String>();
					JSONArray rr = k.getJSONArray("right_rect");
					for (int i = 0; i < rr.length(); i++) {
						right_rects.add(rr.getString(i));
					}
					builder.buildVerticalBinding(name, left_rects, right_rects);
				}
			}
			
		} catch (JSONException e) {
			// Printing the stack trace is the only effect of a malformed template; the method
			// still returns normally.
			e.printStackTrace();
		}
	}
	
}

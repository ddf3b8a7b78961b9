/*
 * Receives the template callbacks from LayoutFactory and turns them into screen-scaled lines and
 * image layouts, all collected in one LayoutPuzzle that getResult returns. setPuzzleExtras must
 * come first, because it creates the CollageConfig singleton that every later call uses to convert
 * template coordinates against showLayoutSize. Public and private lines are kept in lists, so that
 * image layouts bounded by lines can look them up by name from their line_order. Shape layouts
 * instead load an SVG path from an asset file for each mask entry. The control, binding and
 * sticker callbacks record nothing in this builder.
 */
package mobi.alriro.lib.collage.create;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mobi.alriro.lib.collage.CircularDrawExecutor;
import mobi.alriro.lib.collage.CollageConfig;
import mobi.alriro.lib.collage.ImageExtras;
import mobi.alriro.lib.collage.MaskDrawExecutor;
import mobi.alriro.lib.collage.PuzzleExtras;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LayoutLine;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import mobi.alriro.lib.collage.core.ShapeMaskHolder;
import mobi.alriro.lib.collage.core.ShapePathImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import svg.SvgPathParser;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SampleLayoutBuilder implements LayoutBuilder {
	private Context context;
	/**
	 * Created on the first buildPublicLine call, so it stays null for templates without public
	 * lines; buildLayout checks for that before searching.
	 */
	private List<LayoutLine> publicLines;
	private List<LayoutLine> privateLines;
	/**
	 * The single result object: every image layout built here is added to it and also keeps a
	 * reference back to it.
	 */
	private LayoutPuzzle layoutPuzzle;
	/**
	 * Target display size in pixels, taken from the dp size given to the constructor; every
	 * template coordinate is scaled against it.
	 */
	private int showLayoutSize;
	
	
	/**
	 * size is in dp and is converted to pixels with the context's screen density; the touch and
	 * adjust flags start false.
	 */
	public SampleLayoutBuilder(Context context,int size) {
		this.context = context;
		layoutPuzzle = new LayoutPuzzle();
		layoutPuzzle.setTouchLayoutFlag(false);
		layoutPuzzle.setAdjustLayoutFlag(false);
		this.showLayoutSize = ScreenInfoUtil.dip2px(context,size);
	}

	/**
	 * Must run before any other build call: it creates the CollageConfig singleton from the
	 * template's width-to-height ratio, and every later method calls CollageConfig.getSingleton to
	 * convert coordinates.
	 */
	@Override
	public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
		layoutPuzzle.setPuzzleExtras(puzzleExtras);
		//创建缩放尺寸单例
		CollageConfig.CreateSingleton(context,puzzleExtras.getScaleWH());
	}

	@Override
	public void buildLayout(String name, Rect rect, ImageExtras imageExtras) {
		ImageLayout imageLayout = null;
		CollageConfig cfg = CollageConfig.getSingleton();
    	// Converts the rectangle to screen pixels in place, scaling each edge against
    	// showLayoutSize and truncating it to int, so the caller's Rect is modified.
    	rect.left = (int) cfg.layout2screen(rect.left,showLayoutSize);
    	rect.right = (int) cfg.layout2screen(rect.right,showLayoutSize);
    	rect.top = (int) cfg.layout2screen(rect.top,showLayoutSize);
    	rect.bottom = (int) cfg.layout2screen(rect.bottom,showLayoutSize);
    	// The path mask type picks the layout class: "special_shape" and "shape" load SVG
    	// outlines, while any other type, including null, builds a layout bounded by named lines.
    	if(imageExtras.isPathMaskFlag()){
    		if("special_shape".equals(imageExtras.getPathMaskType())){
    			SpecialShapePathImageLayout simageLayout = new SpecialShapePathImageLayout(context);
    			imageLayout = simageLayout;
    			parsePathData(imageExtras,simageLayout,rect);
    			simageLayout.setName(name);
    		}else if("shape".equals(imageExtras.getPathMaskType())){
    			ShapePathImageLayout simageLayout = new ShapePathImageLayout(context);
    			imageLayout = simageLayout;
    			parsePathData(imageExtras,simageLayout,rect);
    			simageLayout.setName(name);
    		}else{
    			LinePathImageLayout lineImageLayout = new LinePathImageLayout(context);
    			imageLayout = lineImageLayout;
    			lineImageLayout.setName(name);
        		// line_order must be present on this branch; each comma-separated name resolves to
        		// at most one line, so "a,b" yields up to two lines in that order, and names found
        		// in neither list are skipped.
        		String[] lname = imageExtras.getLineOrder().split(",");
        		ArrayList<LayoutLine> lsLine = new ArrayList<LayoutLine>();
        		for(String sname : lname){
        			// Probe line carrying only the name and zero coordinates; the indexOf lookups
        			// depend on LayoutLine equality matching it, and the first match in each list
        			// wins.
        			LayoutLine fline = new LayoutLine(sname, 0f, 0f, 0f, 0f);
        			// 先在公共线中查找，找不到再从私有线中复制
        			int findx = publicLines != null ? publicLines.indexOf(fline) : -1;
        			if(findx!=-1){
        				lsLine.add(publicLines.get(findx));
        			}else{
        				findx = privateLines != null ? privateLines.indexOf(fline) : -1;
        				if(findx!=-1){
        					try {
								lsLine.add(privateLines.get(findx).clone());
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
        				}
        			}
        		}
        		
        		lineImageLayout.setLineList(lsLine);
        		lineImageLayout.setPaddingOrientation(getPaddingOrientationMap(imageExtras));
    		}
    		
    	}else{
    		imageLayout = new ImageLayout(context);
    	}
    	// When both the circular and mask flags are set, setLayoutDraw is called twice, and the
    	// mask executor is the later call.
    	if(imageExtras.isCircular()){
    	      imageLayout.setLayoutDraw(new CircularDrawExecutor(imageLayout));
    	}
    	
    	if(imageExtras.isMaskLayout()){
    		imageLayout.setLayoutDraw(new MaskDrawExecutor(imageLayout,imageExtras.getMaskPath()));
    	}
		// Common setup for every layout type, done after the specific class has been chosen.
		imageLayout.setLocationRect(new RectF(rect));
		imageLayout.setName(name);
		imageLayout.setLayoutPuzzle(layoutPuzzle);
		imageLayout.setImageExtras(imageExtras);
		layoutPuzzle.addImageLayout(imageLayout);
	}

	@Override
	public void buildPublicLine(String name, Rect rect, boolean border_from_y,
			float border_min, float border_max) {
		if(publicLines==null){
			publicLines =  new ArrayList<LayoutLine>();
		}
		CollageConfig cfg = CollageConfig.getSingleton();
    	rect.left = (int) cfg.layout2screen(rect.left,showLayoutSize);
    	rect.right = (int) cfg.layout2screen(rect.right,showLayoutSize);
    	rect.top = (int) cfg.layout2screen(rect.top,showLayoutSize);
    	rect.bottom = (int) cfg.layout2screen(rect.bottom,showLayoutSize);
		LayoutLine line = new LayoutLine(name,rect.left,rect.top,rect.right,rect.bottom);
		
		publicLines.add(line);
		
	}

	@Override
	public void buildPrivateLine(String name, Rect rect) {
		if(privateLines==null){
			privateLines =  new ArrayList<LayoutLine>();
		}
		CollageConfig cfg = CollageConfig.getSingleton();
    	rect.left = (int) cfg.layout2screen(rect.left,showLayoutSize);
    	rect.right = (int) cfg.layout2screen(rect.right,showLayoutSize);
    	rect.top = (int) cfg.layout2screen(rect.top,showLayoutSize);
    	rect.bottom = (int) cfg.layout2screen(rect.bottom,showLayoutSize);
		LayoutLine line = new LayoutLine(name,rect.left,rect.top,rect.right,rect.bottom);
		privateLines.add(line);
	}

	/**
	 * Returns the same LayoutPuzzle on every call; it is only complete once the factory has
	 * finished calling this builder.
	 */
	public LayoutPuzzle getResult(){
		return layoutPuzzle;
	}
	/**
	 * Adds one ShapeMaskHolder per entry of the JSON array held as a string in PathMaskData.
	 */
	private void parsePathData(ImageExtras ext,SpecialShapePathImageLayout simageLayout,Rect r){
		try {
			JSONArray pathJsons = new JSONArray(ext.getPathMaskData());
			for(int i=0;i<pathJsons.length();i++){
				JSONObject spathJObject = pathJsons.getJSONObject(i);
				String d = null;
				// Each entry names an SVG asset file; only the d attribute of the first path
				// element in it is used.
				try (InputStream is = context.getAssets().open(spathJObject.getString("PathMaskPath"))) {
					  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
					  DocumentBuilder db = dbf.newDocumentBuilder();  
					  Document dt = db.parse(is);  
					  Element docEle = dt.getDocumentElement();  
					  NodeList nl = docEle.getElementsByTagName("path");  
					  Node _Node = nl.item(0);
					  d = _Node.getAttributes().getNamedItem("d").getNodeValue();
					 } catch (Exception e) {  
					  e.printStackTrace();  
					 } 
				SvgPathParser parser = new SvgPathParser();
				 Path p = null;
				try {
					p = parser.parsePath(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				CollageConfig config = CollageConfig.getSingleton();
				// Per-unit scale from template units to pixels, found by converting 1000 units and
				// dividing back; if layout2screen(1000f) returned 540, ini would be 0.54.
				float ini = config.layout2screen(1000f)/1000f;
				ShapeMaskHolder smaskHolder = new ShapeMaskHolder();
				smaskHolder.iniPathRecord(p, ini);
				// Gravity names map to android.view.Gravity constants, and an unrecognised name
				// leaves NO_GRAVITY; when the key is absent, setShapeGravity is not called at all.
				if(!spathJObject.isNull("PathMaskGravity")){
					String gravityKey = spathJObject.getString("PathMaskGravity");
					int gravity = Gravity.NO_GRAVITY;
					if("bottom".equals(gravityKey)){
						gravity = Gravity.BOTTOM;
					}else if("top".equals(gravityKey)){
						gravity = Gravity.TOP;
					}else if("right".equals(gravityKey)){
						gravity = Gravity.RIGHT;
					}else if("left".equals(gravityKey)){
						gravity = Gravity.LEFT;
					}else if("center".equals(gravityKey)){
						gravity = Gravity.CENTER;
					}
					
					else if("no_gravity".equals(gravityKey)){
						gravity = Gravity.NO_GRAVITY;
					}
					
					smaskHolder.setShapeGravity(gravity);
				}
			    simageLayout.addMaskHolder(smaskHolder);
			  
			}
				 
		} catch (JSONException e) {
			e.printStackTrace();
		}							    
	}
	
	/**
	 * Same steps as the SpecialShapePathImageLayout overload, but the holders are added to a
	 * ShapePathImageLayout instead.
	 */
	private void parsePathData(ImageExtras ext, ShapePathImageLayout simageLayout, Rect r) {
		try {
			JSONArray pathJsons = new JSONArray(ext.getPathMaskData());
			for(int i=0;i<pathJsons.length();i++){
				JSONObject spathJObject = pathJsons.getJSONObject(i);
				String d = null;
				try (InputStream is = context.getAssets().open(spathJObject.getString("PathMaskPath"))) {
					  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
					  DocumentBuilder db = dbf.newDocumentBuilder();  
					  Document dt = db.parse(is);  
					  Element docEle = dt.getDocumentElement();  
					  NodeList nl = docEle.getElementsByTagName("path");  
					  Node _Node = nl.item(0);
					  d = _Node.getAttributes().getNamedItem("d").getNodeValue();
					 } catch (Exception e) {  
					  e.printStackTrace();  
					 } 
				SvgPathParser parser = new SvgPathParser();
				 Path p = null;
				try {
					p = parser.parsePath(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				CollageConfig config = CollageConfig.getSingleton();
				float ini = config.layout2screen(1000f)/1000f;
				ShapeMaskHolder smaskHolder = new ShapeMaskHolder();
				smaskHolder.iniPathRecord(p, ini);
			    
			    if(!spathJObject.isNull("PathMaskGravity")){
					String gravityKey = spathJObject.getString("PathMaskGravity");
					int gravity = Gravity.NO_GRAVITY;
					if("bottom".equals(gravityKey)){
						gravity = Gravity.BOTTOM;
					}else if("top".equals(gravityKey)){
						gravity = Gravity.TOP;
					}else if("right".equals(gravityKey)){
						gravity = Gravity.RIGHT;
					}else if("left".equals(gravityKey)){
						gravity = Gravity.LEFT;
					}else if("center".equals(gravityKey)){
						gravity = Gravity.CENTER;
					}
					
					else if("no_gravity".equals(gravityKey)){
						gravity = Gravity.NO_GRAVITY;
					}
					
					smaskHolder.setShapeGravity(gravity);
			    }
			    simageLayout.addMaskHolder(smaskHolder);
			}
				 
		} catch (JSONException e) {
			e.printStackTrace();
		}							    
	
	}
	/**
	 * Builds a map from "key-value" entries split on '-', so "2-left" maps "2" to "left"; a
	 * repeated key keeps its last value, and a null array gives an empty map.
	 */
	private Map<String, String> getPaddingOrientationMap(ImageExtras imageExtras) {
		JSONArray array = imageExtras.getPaddingOrientationJSON();
		Map<String, String> imagePO = new HashMap<String, String>();
		//"loc_index-orientation"
		if(array!=null){
			try {
				for(int i=0;i<array.length();i++){
					String[] data = array.getString(i).split("-");
					imagePO.put(data[0], data[1]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return imagePO;
	}

	@Override
	public void buildVerticalControl(String name, Rect rect) {
		
		
	}

	@Override
	public void buildHorizontalControl(String name, Rect rect) {
		
		
	}

	@Override
	public void buildTiltControl(String name, Rect rect, String lineName) {
		
		
	}

	@Override
	public void buildHorizontalBinding(String name, List<String> topRects, List<String> bottomRects) {

		
	}

	@Override
	public void buildVerticalBinding(String name, List<String> leftRects, List<String> rightRects) {
		
		
	}
    
	@Override
	public void buildStickerImageLayout(String name, Rect rect, String stickerPath) {
		
		
	}

	
}

/*
 * Builds three fixed palettes of text colours, registers them under type keys 0, 1 and 2, and
 * keeps a reverse index from each colour value to its (type key, position) pair. Access goes
 * through a lazily created single instance whose constructor fills the palettes first and then
 * derives the reverse index from them, so the index reflects the lists exactly as they were at
 * construction. Callers read the palettes through getMap and locate a colour with getColorIndexes,
 * while the WBManager lookup methods return only fixed placeholder values.
 */
package mobi.alriro.systextlib.src;

import mobi.alriro.animtext.resources.TextColorRes;

import android.graphics.Color;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextColorManager implements WBManager {
	/**
	 * Holds the single instance; it stays null until the first getInstance call.
	 */
	private static TextColorManager itemManager ;
	private final List<WBRes> baseColorList = new ArrayList<>();
	private final List<WBRes> morandiColorList = new ArrayList<>();
	private final List<WBRes> macaronColorList = new ArrayList<>();
	/**
	 * Maps type key to palette: 0 is baseColorList, 1 is morandiColorList and 2 is
	 * macaronColorList, each holding TextColorRes entries created by initTextColorRes.
	 */
	private final Map<Integer, List<WBRes>> map = new HashMap<>();
	
	// Color-to-index mapping for O(1) lookup
	private final Map<Integer, Pair<Integer, Integer>> colorIndexMap = new HashMap<>();
	
	/**
	 * Fills the palettes before building the index, because buildColorIndexMap reads map and would
	 * find nothing if the order were reversed.
	 */
	private TextColorManager(){
		initColor();
		buildColorIndexMap();
	}
	
	/**
	 * Build color-to-index mapping for O(1) lookup
	 */
	private void buildColorIndexMap() {
		// Each colour key keeps only the pair from its last put, so a colour that appears in
		// several palettes resolves to whichever entry is visited last. The value 0x00 is in all
		// three palettes, so only one of its positions survives, and which one depends on the
		// iteration order of map.
		for (Map.Entry<Integer, List<WBRes>> entry : map.entrySet()) {
			int typeIndex = entry.getKey();
			List<WBRes> colorList = entry.getValue();
			for (int i = 0; i < colorList.size(); i++) {
				// The cast holds because every list entry is created by initTextColorRes.
				TextColorRes res = (TextColorRes) colorList.get(i);
				// Within one palette, later positions overwrite earlier ones. In macaronColorList,
				// #ECCDDA is added at positions 31 and 32, so it maps to (2, 32).
				colorIndexMap.put(res.getColor(), new Pair<>(typeIndex, i));
			}
		}
	}
	
	public static TextColorManager getInstance() {
		// The first call runs the constructor and later calls return the same object. Nothing here
		// synchronizes that first creation.
		if (itemManager == null) {
			itemManager = new TextColorManager();
		}
		return itemManager;
	}
	
	private void initColor(){
		// Clearing before adding means a repeated run rebuilds the list instead of appending a
		// second copy.
		morandiColorList.clear();
		{
			// Every palette starts with two 0x00 entries and ends with one. 0x00 is fully
			// transparent with zero alpha, so it differs from #000000, which parseColor returns as
			// opaque 0xFF000000.
			morandiColorList.add(initTextColorRes(0x00));
			morandiColorList.add(initTextColorRes(0x00));
			// parseColor on a six-digit "#RRGGBB" string gives an opaque ARGB int. For example,
			// "#F6F4E9" becomes 0xFFF6F4E9, and that int is the key later used in colorIndexMap.
			morandiColorList.add(initTextColorRes(Color.parseColor("#F6F4E9")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#D7D7D7")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#9FA0A0")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#828181")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#AC9EA0")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#C3AEBD")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#9274AB")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#3C2E45")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#A4C2C6")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#71C2CF")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#508CA7")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#007AAF")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#BEBBA2")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#88906B")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#878636")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#625A13")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#D9C8B4")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#CCA594")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#B18C71")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#9A6B61")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#BEB292")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#9E896C")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#B58C50")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#7F5521")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#EDD7D1"))); //26
			morandiColorList.add(initTextColorRes(Color.parseColor("#CA9995")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#6F3B48")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#6A2E2E")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#B6CDBC")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#85A08D")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#709C78")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#4B5A49")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#5A5968")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#455B72")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#2F4D58")));
			morandiColorList.add(initTextColorRes(Color.parseColor("#27343D")));
			morandiColorList.add(initTextColorRes(0x00));
		}
		// The Morandi palette is stored under type key 1, although it is filled first.
		map.put(1, morandiColorList);
		
		
		macaronColorList.clear();
		{
			macaronColorList.add(initTextColorRes(0x00));
			macaronColorList.add(initTextColorRes(0x00));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FADEE2")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FCDA9A")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#D9F1F1")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FAD4AF")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FDAFAB")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#B6E3EA")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FFB998")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FCD8CA")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#AECAE0")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#F8A48C")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#E9AFE2")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FCDED4")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#E1F0F3")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#BDC59B")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#D1EDDA")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FFCED1")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FDE297")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FDE7D6")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#F6F6CF")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#9CCAC7")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#63B8C7")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#E6D3F6")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FBF1D7")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#CFE3EE")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#FD9FB5")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#CED8F7")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#EAEAA2")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#F27978")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#CEE1DF")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#ECCDDA")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#ECCDDA")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#EDE6DD")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#E1E3E2")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#A7CDB4")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#845371")));
			macaronColorList.add(initTextColorRes(Color.parseColor("#F473C2")));
			macaronColorList.add(initTextColorRes(0x00));
		}
		// The macaron palette is stored under type key 2.
		map.put(2, macaronColorList);
		
		
		baseColorList.clear();
		{
			// The base palette is the longest: 46 opaque colours plus the three 0x00 entries, 49
			// positions in all.
			baseColorList.add(initTextColorRes(0x00));
			baseColorList.add(initTextColorRes(0x00));
			baseColorList.add(initTextColorRes(Color.parseColor("#FFFFFF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#999999")));
			baseColorList.add(initTextColorRes(Color.parseColor("#000000")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FFB8E0")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FF69BD")));
			baseColorList.add(initTextColorRes(Color.parseColor("#F33BA2")));
			baseColorList.add(initTextColorRes(Color.parseColor("#D61681")));
			baseColorList.add(initTextColorRes(Color.parseColor("#BB0069")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FFB6B6")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FF7575")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FF4242")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FD0505")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FFCBA1")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FFB376")));
			baseColorList.add(initTextColorRes(Color.parseColor("#E7812E")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FF671D")));
			baseColorList.add(initTextColorRes(Color.parseColor("#ED6B00")));
			baseColorList.add(initTextColorRes(Color.parseColor("#E9D9A1")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FFE846")));
			baseColorList.add(initTextColorRes(Color.parseColor("#FED400")));
			baseColorList.add(initTextColorRes(Color.parseColor("#EDC600")));
			baseColorList.add(initTextColorRes(Color.parseColor("#D9A700")));
			baseColorList.add(initTextColorRes(Color.parseColor("#77FF96")));
			baseColorList.add(initTextColorRes(Color.parseColor("#00FF28")));
			baseColorList.add(initTextColorRes(Color.parseColor("#00D530")));
			baseColorList.add(initTextColorRes(Color.parseColor("#049B3A")));
			baseColorList.add(initTextColorRes(Color.parseColor("#00742F")));
			baseColorList.add(initTextColorRes(Color.parseColor("#009B71")));
			baseColorList.add(initTextColorRes(Color.parseColor("#01633C")));
			baseColorList.add(initTextColorRes(Color.parseColor("#8BFFDB")));
			baseColorList.add(initTextColorRes(Color.parseColor("#45FCE2")));
			baseColorList.add(initTextColorRes(Color.parseColor("#00EAFF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#00ADD7")));
			baseColorList.add(initTextColorRes(Color.parseColor("#006AA8")));
			baseColorList.add(initTextColorRes(Color.parseColor("#81BBF1")));
			baseColorList.add(initTextColorRes(Color.parseColor("#469CFF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#007AFF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#034AD7")));
			baseColorList.add(initTextColorRes(Color.parseColor("#0135AE")));
			baseColorList.add(initTextColorRes(Color.parseColor("#003C82")));
			baseColorList.add(initTextColorRes(Color.parseColor("#BB92FF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#9758FF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#7F31FF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#7000FF")));
			baseColorList.add(initTextColorRes(Color.parseColor("#6001D9")));
			baseColorList.add(initTextColorRes(Color.parseColor("#45009D")));
			baseColorList.add(initTextColorRes(0x00));
		}
		// The base palette gets type key 0 even though it is built last, so the numbering of map
		// does not follow the order in which the lists are filled.
		map.put(0, baseColorList);
	}
	
	/**
	 * Wraps one ARGB int in a fresh TextColorRes, and sets no other field of the resource.
	 */
	private TextColorRes initTextColorRes(int color) {
		TextColorRes res = new TextColorRes();
		res.setColor(color);
		return res;
	}

	/**
	 * O(1) lookup through the prebuilt color index map
	 * @param color The color to find indexes for
	 * @return Pair of (typeIndex, lineIndex) or null if not found
	 */
	public Pair<Integer, Integer> getColorIndexes(Integer color) {
		// A null colour returns null instead of reaching the map lookup.
		if (color == null) {
			return null;
		}
		// Matching uses the full ARGB int, so a colour with the same RGB but a different alpha,
		// such as 0x80F6F4E9, is not found and the method returns null. A found pair holds the key
		// of map first and the position within that palette second.
		return colorIndexMap.get(color);
	}

	/**
	 * @return 所有颜色集合
	 */
	public Map<Integer, List<WBRes>> getMap() {
		// Returns the live map, not a copy. colorIndexMap is built only once in the constructor,
		// so a caller that edits these lists would leave the positions reported by getColorIndexes
		// out of step with the lists.
		return map;
	}
	
	/**
	 * Returns null for every name, so palette entries are reached only through getMap.
	 */
	@Override
	public TextColorRes getRes(String item) {
		return null;
	}

	/**
	 * Returns -1 instead of a size, so callers must not treat this value as an entry count. The
	 * palette sizes come from the lists in getMap.
	 */
	@Override
	public int getCount() {
		return -1;
	}

	/**
	 * Returns null for every index, so no palette entry is exposed through this method.
	 */
	@Override
	public TextColorRes getRes(int index) {
		return null;
	}

	/**
	 * Reports false for every tag.
	 */
	@Override
	public boolean isRes(String tag) {
		return false;
	}
}

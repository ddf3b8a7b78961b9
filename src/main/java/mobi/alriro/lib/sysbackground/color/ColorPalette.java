/*
 * Holds two fixed tables of hex color strings, one for backgrounds and one for text, and parses an
 * entry into a packed ARGB int on request. Adapters size themselves from the count fields and look
 * colors up by position, so an entry's index is its place in a gallery.
 */
package mobi.alriro.lib.sysbackground.color;

import android.graphics.Color;

public abstract class ColorPalette {
	private static String[] backgroundColors = new String[]{
		//0
		"#FFFFFF","#CCCCCC","#4E4E4E","#212121","#000000",
		//5
		"#E3DABD","#D5C391","#A3815B","#73462E","#3E3129",
		//10
		"#F4D3CE","#E6AAB4","#C77D74","#9B545A","#DDC78D",
		//15
		"#E5C66C","#C9AF62","#C0C37E","#899B73","#4F6F58",
		//20
		"#70A19D","#2F9388","#277E73","#90C2CD","#70BEC2",
		//25
		"#297F9E","#A4BDD3","#6B8FC1","#CEB7C9","#A993A8",
		//30
		"#7E526D"
	};
	private static String[] textColors = new String[]{
		// 0
		"#FFFFFF","#FFFFFF","#999999","#000000","#FFB8E0",
		// 5
		"#FF69BD","#F33BA2","#D61681","#BB0069","#FFB6B6",
		// 10
		"#FF7575","#FF4242","#FD0505","#FFCBA1","#FFB376",
		//15
		"#E7812E","#FF671D","#ED6B00","#E9D9A1","#FFE846",
		//20
		"#FED400","#EDC600","#D9A700","#77FF96","#00FF28",
		//25
		"#00D530","#049B3A","#00742F","#009B71","#01633C",
		//30
		"#8BFFDB","#45FCE2","#00EAFF","#00ADD7","#006AA8",
		//35
		"#81BBF1","#469CFF","#007AFF","#034AD7","#0135AE",
		//40
		"#003C82","#BB92FF","#9758FF","#7F31FF","#7000FF",
		//45
		"#6001D9","#45009D",
	};
	/**
	 * This must stay below the arrays, because static fields initialize in text order. Here it is
	 * 31, and textColorCount is 47, since the trailing comma adds no entry.
	 */
	public static int backgroundColorCount = backgroundColors.length;
	public static int textColorCount = textColors.length;
	/**
	 * Only the upper bound is checked, so index 31 or more returns Color.BLACK.
	 */
	public static int backgroundColor(int index) {
		 if(index < backgroundColors.length){
			return Color.parseColor(backgroundColors[index]);
		}
		return Color.BLACK;
	}
	public static int textColor(int index) {
		 if(index < textColors.length){
			return Color.parseColor(textColors[index]);
		}
		return Color.BLACK;
	}
}

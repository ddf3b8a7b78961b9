/*
 * Receives a collage layout one piece per call. PuzzleLayoutParser calls setPuzzleExtras first,
 * then the line, cell, sticker, background and control builders, and the two binding builders
 * last.
 */
package app.collage.puzzle;

import android.graphics.Rect;

import java.util.List;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;

public interface LayoutBuilder {

	void buildLayout(String id, Rect rect, LayoutConfig aspectRatio);

	/**
	 * lb and ub arrive as -1 when the JSON gives no border_min or border_max.
	 */
	void buildPublicLine(String id, Rect rect, boolean isVertical, float lb,
			float ub);

	void buildPrivateLine(String id, Rect rect);

	void buildHorizontalControl(String id, Rect rect);

	void buildVerticalControl(String id, Rect rect);
	
	void buildTiltControl(String id, Rect rect,String lineId);

	void buildStickerImageLayout(String id, Rect rect, String imagePath);
	
	void buildBgImageLayout(String id, Rect rect, String imagePath,String tintColor);

	void setPuzzleExtras(LayoutOptions ext);

	void buildHorizontalBinding(String layout, List<String> topRect,
			List<String> bottomRect);

	void buildVerticalBinding(String layout, List<String> leftRect,
			List<String> rightRect);
}

/*
 * Supplies, for each position, drawables for edges, corners, border and fill, along with cell
 * width, gaps and row and column spans.
 */
package app.drawable.provider;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
	public Drawable getEdgeDrawable(int position, int side);

	public Drawable getCornerDrawable(int position, int corner);

	public Drawable getBorderDrawable(int position);

	public Drawable getFillDrawable(int position);

	public int getCellWidth(int position, int side);

	public int getGap(int position, int side);

	public int getColumnSpan(int position);

	public int getRowSpan(int position);
}

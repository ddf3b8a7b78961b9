/*
 * Draws the border around the selected image cell and keeps four pull buttons centred on its
 * edges. setLocationRect stores the cell as bounds, insets it by padding into paddedBounds, sizes
 * this view from paddedBounds through its RelativeLayout params, and moves the buttons onto the
 * edges of bounds. The change*Mobile methods then shift one edge by a delta. setShowButton shows
 * only the buttons for edges that belong to a binding. The view must already carry
 * RelativeLayout.LayoutParams, and setLocationRect must run before setPaddingLayout or any edge
 * move.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import collage.layout.GroupLayout;
import collage.layout.Layout;
import collage.layout.LayoutGroup;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import app.collage.puzzle.PuzzleState;
import util.DensityUtil;

/**
 * 补间的矩形框
 *
 */
public class SelectedLayout extends View implements Layout {
	/**
	 * The unpadded cell rect: the buttons sit on its edges, and getLocationRect returns it.
	 */
	private RectF bounds;
	/**
	 * bounds inset by padding on each side; this alone sets the view's position and size.
	 */
	private RectF paddedBounds;
	private float padding;
	private int borderWidth;
	private Paint borderPaint;
	private ViewGroup buttonParent;
	private PullButtonView topButton;
	private PullButtonView bottomButton;
	private PullButtonView leftButton;
	private PullButtonView rightButton;

	private ImageLayout selectedImageLayout;

	public SelectedLayout(Context context) {
		super(context);
		borderWidth = DensityUtil.dpToPx(context,2.25f);
		borderPaint = new Paint();
		borderPaint.setColor(context.getResources().getColor(
				R.color.select_border_color));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		topButton = new PullButtonView(context);
		bottomButton = new PullButtonView(context);
		leftButton = new PullButtonView(context);
		rightButton = new PullButtonView(context);
	}

	/**
	 * Centres each button on the middle of one edge of bounds. Bounds 0..200 by 0..100 put the top
	 * button at (100, 0) and the left one at (0, 50).
	 */
	private void updateButtonPositions() {
		if (topButton != null) {
			topButton.moveCenterTo(	 bounds.left + bounds.width() / 2,
			bounds.top);
		}

		if (bottomButton != null) {
			bottomButton.moveCenterTo(bounds.left + bounds.width() / 2,
			bounds.bottom);
		}

		if (leftButton != null) {
			leftButton.moveCenterTo(bounds.left, bounds.top + bounds.height()
					/ 2);
		}
		if (rightButton != null) {
			rightButton.moveCenterTo(bounds.right, bounds.top + bounds.height()
					/ 2);
		}
	}

	/**
	 * Writes the rounded paddedBounds into the existing params without calling setLayoutParams,
	 * then fades in from alpha 0.1 to 1 over 300 ms.
	 */
	private void showWithFade() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.leftMargin = (int) (paddedBounds.left + 0.5f);
		params.topMargin = (int) (paddedBounds.top + 0.5f);
		params.width = (int) (paddedBounds.width() + 0.5f);
		params.height = (int) (paddedBounds.height() + 0.5f);

		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(300);
		startAnimation(animation);
	}

	/**
	 * 当此布局变化大小时，需要更新新布局的参数
	 */
	private void updateLayoutParams() {
		// Uses the same rounding as showWithFade, but here setLayoutParams is called with the
		// updated params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.leftMargin = (int) (paddedBounds.left + 0.5f);
		params.topMargin = (int) (paddedBounds.top + 0.5f);
		params.width = (int) (paddedBounds.width() + 0.5f);
		params.height = (int) (paddedBounds.height() + 0.5f);
		this.setLayoutParams(params);
	}

	private void useSoftwareLayer(View v) {
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void addBottomLayout(Layout layout) {
	}

	@Override
	public void addLeftLayout(Layout layout) {
	}

	@Override
	public void addRightLayout(Layout layout) {
	}

	@Override
	public void addTopLayout(Layout layout) {
	}

	@Override
	public void changeBottomMobile(float mobile) {
		// bounds and paddedBounds move by the same delta, so the padding between them stays fixed.
		// The new height is paddedBounds plus 1, truncated: a height of 180 moved by 5 gives 186.
		bounds.bottom += mobile;
		// 补间框的范围比规定范围大1
		paddedBounds.bottom += mobile;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.height = (int) (paddedBounds.height() + 1);
		updateButtonPositions();
	}

	@Override
	public void changeLeftMobile(float mobile) {
		// Left and top moves also shift the margin, which is truncated rather than rounded, so
		// 10.7 gives 10.
		bounds.left += mobile;
		paddedBounds.left += mobile;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.leftMargin = (int) (paddedBounds.left);
		params.width = (int) (paddedBounds.width() + 1);
		updateButtonPositions();
	}

	@Override
	public void changeRightMobile(float mobile) {
		bounds.right += mobile;
		paddedBounds.right += mobile;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.width = (int) (paddedBounds.width() + 1);
		updateButtonPositions();
	}

	@Override
	public void changeTopMobile(float mobile) {
		bounds.top += mobile;
		paddedBounds.top += mobile;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.topMargin = (int) (paddedBounds.top);
		params.height = (int) (paddedBounds.height() + 1);
		updateButtonPositions();
	}

	@Override
	public void getLocationRect(RectF rect) {
		rect.set(bounds);
	}

	@Override
	public String getName() {
		return null;
	}

	public ImageLayout getSelectedImageLayout() {
		return selectedImageLayout;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (selectedImageLayout instanceof LinePathImageLayout) {
			useSoftwareLayer(this);
			borderPaint.setStyle(Paint.Style.STROKE);
			LinePathImageLayout linePathLayout = (LinePathImageLayout) selectedImageLayout;
			Path p = new Path();
			//复制路径后再变换，不改动原路径
			p.addPath(linePathLayout.getPath());
			Matrix matrix = new Matrix();
			// The path copy is scaled by (size - borderWidth) / size and shifted by half the
			// border to keep the stroke inside. Width 200 and borderWidth 4 give a scale of 0.98,
			// which maps 0..200 to 2..198.
			float scaleX = (bounds.width() - borderWidth) / bounds.width();
			float scaleY = (bounds.height() - borderWidth) / bounds.height();
			matrix.setScale(scaleX, scaleY);
			matrix.postTranslate(borderWidth / 2, borderWidth / 2);
			p.transform(matrix);
			canvas.drawPath(p, borderPaint);
		} else {
			// borderWidth is an int, so borderWidth / 2 divides in whole pixels: a width of 5
			// gives an inset of 2.
			if (bounds != null) {
//				坐标应该从borderWidth/2开始到paddedBounds.width()-borderWidth/2
				RectF backRect = new RectF(borderWidth/2,borderWidth/2, paddedBounds.width()-borderWidth/2,
						paddedBounds.height()-borderWidth/2);
				canvas.drawRect(backRect, borderPaint);
			}
		}
	}

	public void setBtnFather(ViewGroup group) {
		// Adds all four buttons to the group. A second call while they are still attached makes
		// ViewGroup throw, since a view can have only one parent.
		buttonParent = group;
		buttonParent.addView(topButton);
		buttonParent.addView(bottomButton);
		buttonParent.addView(leftButton);
		buttonParent.addView(rightButton);
	}

	private PuzzleState layoutPuzzle;
	public void setLayoutPuzzle(PuzzleState puzzle) {
		layoutPuzzle = puzzle;
	}

	@Override
	public void setLocationRect(RectF rect) {
		// Here padding shrinks inward. Call setPaddingLayout first for it to apply.
		bounds = new RectF(rect);
		paddedBounds = new RectF();
		paddedBounds.left = bounds.left + padding;
		paddedBounds.right = bounds.right - padding;
		paddedBounds.top = bounds.top + padding;
		paddedBounds.bottom = bounds.bottom - padding;
		updateLayoutParams();
		updateButtonPositions();
	}

	private SelectedLayout selfView = this;

	/**
	 * bounds must already be set. Here paddedBounds is shrunk inward by padding, as the next
	 * setLocationRect also does. With bounds 0..200 and padding 10 this gives 10..190, and
	 * a later setLocationRect gives 10..190 too.
	 */
	public void setPaddingLayout(float paddingLayout) {
		padding = paddingLayout;
		paddedBounds.left = bounds.left + padding;
		paddedBounds.right = bounds.right - padding;
		paddedBounds.top = bounds.top + padding;
		paddedBounds.bottom = bounds.bottom - padding;
		showWithFade();
	}

	public void setSelectedImageLayout(ImageLayout layout) {
		this.selectedImageLayout = layout;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public void setName(String name) {
	}

	/**
	 * 设置点击图片后出现的rectLayout是否显示拉动按钮
	 */
	public void setShowButton(PuzzleState layoutPuzzle) {
		// The flags are set as in HintControlLayout's getShowOrientation. Below, each button shows
		// for the flag of the opposite edge, so a cell in a sticker group's top list sets top,
		// which shows bottomButton.
		int top = 0, bottom = 0, left = 0, right = 0;

		for (LayoutGroup stickerLayout : layoutPuzzle.getStickerLayouts()) {
			if (stickerLayout.getTopLayouts().indexOf(selectedImageLayout) != -1) {
				top = 1;
			}
			if (stickerLayout.getBottomLayouts().indexOf(selectedImageLayout) != -1) {
				bottom = 1;
			}
		}
		for (GroupLayout verticalBinding : layoutPuzzle.getVerticalBindings()) {
			if (verticalBinding.getLeftLayouts().indexOf(selectedImageLayout) != -1) {
				right = 1;
			}
			if (verticalBinding.getRightLayouts().indexOf(selectedImageLayout) != -1) {
				left = 1;
			}
		}

		// Hidden buttons are INVISIBLE rather than GONE, so they keep their layout slot. A cell in
		// no group hides all four.
		topButton.setVisibility(bottom!=0?View.VISIBLE:View.INVISIBLE);
		bottomButton.setVisibility(top!=0?View.VISIBLE:View.INVISIBLE);
		leftButton.setVisibility(left!=0?View.VISIBLE:View.INVISIBLE);
		rightButton.setVisibility(right!=0?View.VISIBLE:View.INVISIBLE);
	}
}

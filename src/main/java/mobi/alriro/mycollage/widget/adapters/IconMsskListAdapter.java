/*
 * Shows collage template previews that carry masks or backgrounds, with one prebuilt
 * IconCollageView per PuzzleState hosted in RecyclerView cells. setImages runs on the caller's
 * thread. For each puzzle it picks a background from that puzzle's LayoutOptions: a blurred source
 * image with an asset mask, an asset image, or a BgImageRes icon. It then assigns the given
 * bitmaps to the puzzle's layouts. All view changes are posted to mHandler. Selection and teardown
 * work the same way as in IconListAdapter.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapDecoder;
import app.bitmap.BitmapUtils;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.widget.IconCollageView;

import app.collage.puzzle.PuzzleState;

import app.blur.StackBlur;

public class IconMsskListAdapter extends RecyclerView.Adapter<IconMsskListAdapter.CollageHolder> {

	private Context context;
	private List<PuzzleState> puzzles;
	private List<IconCollageView> collageViews;
	/**
	 * Built at most once while it is not recycled, so every cache-enabled puzzle shares the first
	 * blurred background.
	 */
	private Bitmap bgBitmap;
	private int lastSelected = -1;
	private int selectPosition = -1;
	private OnSelectPosition onSelectPosition;
    private Handler mHandler = new Handler();

	public IconMsskListAdapter(Context context, List<PuzzleState> puzzles) {
		this.context = context;
		this.puzzles = puzzles;
		collageViews = new ArrayList<>();
		for (PuzzleState puzzle : puzzles) {
			addTemplate(puzzle);
		}
	}

	private void addTemplate(PuzzleState puzzle) {
		IconCollageView collageView = new IconCollageView(context);
		collageView.setLayoutParams(new ViewPager.LayoutParams());

		for (ImageLayout imageView : puzzle.getLayouts()) {
			collageView.addView(imageView);
		}
		collageViews.add(collageView);
	}

	@Override
	public int getItemCount() {
		return collageViews.size();
	}

	public void onDestroy() {
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		for (IconCollageView collageView : collageViews) {
			collageView.removeAllViews();
			collageView.recycle();
		}
		collageViews.clear();
		for (PuzzleState puzzle : puzzles) {
			for (ImageLayout imageView : puzzle.getLayouts()) {
				imageView.setImageBitmap(null);
			}
		}

	}


	/**
	 * Has no stop flag; decoding and blurring happen on the calling thread, and only view changes
	 * are posted.
	 */
	public void setImages(List<Bitmap> bitmapList) {
		List<IconCollageView> views = new ArrayList<>(collageViews);
		List<PuzzleState> puzzleStates = new ArrayList<>(puzzles);
		int index = 0;
		for (PuzzleState puzzle : puzzleStates) {
			LayoutOptions op = puzzle.getPuzzleExtras();
			if ( op != null && op.isCacheEnabled() && index < views.size()) {
				if (bgBitmap == null || bgBitmap.isRecycled()) {
					// getIndex counts from 1: an index of 1 picks bitmap 0, and 0 or below skips
					// the blur.
					int i = op.getIndex() - 1;
					if (bitmapList.size() > i && i >=0) {
						Bitmap bitmap1 = bitmapList.get(i);

						if (bitmap1 != null && !bitmap1.isRecycled()) {
							// A 200x200 centre crop blurred with radius 10 becomes the shared
							// background.
							Bitmap bitmap0 = BitmapDecoder.cropCenter(bitmap1, 200, 200);
							if (bitmap0 != null && !bitmap0.isRecycled()) {
								bgBitmap = StackBlur.blur(bitmap0, 10, true);
								final IconCollageView view = views.get(index);

								mHandler.post(() -> {
									view.setBgBitmap(bgBitmap);
								});
							}
						}
					}
				}

				// The asset is decoded with a sample size of 4, 6 or 8 for large, middle or low
				// memory devices. If no flag is set, bmp stays null.
				Bitmap bmp = null;

				String url = op.getUrl();

				// 尺寸缩略
				if (MyCollageApplication.islargeMemoryDevice) {
					bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), url, 4);
				} else if (MyCollageApplication.isMiddleMemoryDevice) {
					bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), url, 6);
				} else if (MyCollageApplication.isLowMemoryDevice) {
					bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), url, 8);
				}


				if (views.size() <= index) {
					return;
				}

				final IconCollageView view = views.get(index);
				final Bitmap bitmap = bmp;
				// The same asset bitmap serves as both the mask image and the mask above; bgBitmap
				// is read when the post runs.
				mHandler.post(() -> {
					view.setMaskImage(bitmap);
					view.setBgBitmap(bgBitmap);
					view.setMaskAbove(bitmap);
				});

			} else if (op != null && op.isAnimated() &&  index < views.size()) {
				// 本地图片
				Bitmap bmp = null;
				// Animated puzzles read their asset path from getText rather than getUrl and show
				// it as the background without a mask.
				String url = op.getText();

				if (MyCollageApplication.islargeMemoryDevice) {
					bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), url, 4);
				} else if (MyCollageApplication.isMiddleMemoryDevice) {
					bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), url, 6);
				} else if (MyCollageApplication.isLowMemoryDevice) {
					bmp = BitmapUtils.loadSampledAssetBitmap(context.getResources(), url, 8);
				}

				final IconCollageView view = views.get(index);
				final Bitmap b = bmp;
				mHandler.post(() -> {
					view.setBgBitmap(b);
					view.hideMaskImage();
				});

			} else if (op != null && op.isClipped() && index < views.size()) {
				// Clipped puzzles look up a background resource by title and change the view only
				// when it has an icon bitmap; they also set the puzzle and show the shadow.
				BgImageRes res = (BgImageRes) BgImageManager.getInstance(context).getRes(op.getTitle());
				if(res!=null&&res.getIconBitmap()!=null){
					final Bitmap iconBitmap = res.getIconBitmap();
					final IconCollageView view = views.get(index);

					mHandler.post(() -> {
						view.setBgBitmap(iconBitmap);
						view.hideMaskImage();
						view.setPuzzle(puzzle);
						view.setShadowVisibility(View.VISIBLE);
					});

				}

			}

			// Advances for every puzzle, whichever branch ran, so view indices stay aligned with
			// puzzles.
			index++;
			// Layouts without a fixed image index take the next image in order
			int rotation = 0;

			for (ImageLayout iv : puzzle.getLayouts()) {
				LayoutConfig ex = iv.getImageExtras();
				int number = rotation;
					// Same rule as in IconListAdapter: modes [0, 3, 0] pick bitmaps 0, 2, 1.
					rotation = ex.getMode() - 1;
					if (rotation < 0){
						rotation = number;
						number+=1;
					}

					if(bitmapList.size() > rotation){
					Bitmap iconBit = bitmapList.get(rotation);

					// The isLocked flag makes the image flip vertically, and isVisible makes it
					// flip horizontally.
					iconBit = ex.isLocked() ? BitmapUtils.flipVertical(iconBit, false) : iconBit;
					iconBit = ex.isVisible() ? BitmapUtils.flipHorizontal(iconBit, false) : iconBit;

					final Bitmap finalIconBit = iconBit;
					mHandler.post(() -> {
						iv.setImageBitmap(finalIconBit, null, 1.0f, 1.0f);
					});

					}
				rotation = number;

			}

		}

	}

	public void setOnSelectPosition(OnSelectPosition position) {
		this.onSelectPosition = position;
	}

	/**
	 * Unlike IconListAdapter, this does not check whether collageViews is empty before using the
	 * index.
	 */
	public void setSelected(int pos) {
		if (pos == selectPosition) {
			return;
		}
		lastSelected = selectPosition;
		if (lastSelected >= 0) {
			collageViews.get(lastSelected).setSelected(false);
		}
		selectPosition = pos;
		if (selectPosition >= 0) {
			collageViews.get(selectPosition).setSelected(true);
		}

	}

	@Override
	public void onBindViewHolder(CollageHolder holder, final int position) {
		FrameLayout frameLayout = (FrameLayout) holder.itemView;
		frameLayout.removeAllViews();
		final IconCollageView collageView = collageViews.get(position);

		if (position == selectPosition) {
			collageView.setSelected(true);
		} else {
			collageView.setSelected(false);
		}

			frameLayout.addView(collageView);

		frameLayout.setOnClickListener(v -> {
			if (onSelectPosition != null) {
				onSelectPosition.onClickPosition(collageView, position);
			}

		});
	}

	@Override
	public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout frameLayout = new FrameLayout(context);
		// Cells are 70dp or 100dp wide and fill the strip's height, so they are not square.
		frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
                DensityUtil.dp2px(context, SysConfig.isMinScreen() ? 70 : 100),
                ViewGroup.LayoutParams.MATCH_PARENT));
		return new CollageHolder(frameLayout);
	}

	@Override
	public void onViewRecycled(CollageHolder holder) {
		FrameLayout frameLayout = (FrameLayout) holder.itemView;
		frameLayout.removeAllViews();
	}

	public interface OnSelectPosition {
		void onClickPosition(View view, int position);
	}

	public static class CollageHolder extends RecyclerView.ViewHolder {

		public CollageHolder(View itemView) {
			super(itemView);
		}
	}
}

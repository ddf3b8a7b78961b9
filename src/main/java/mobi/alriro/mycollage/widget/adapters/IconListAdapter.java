/*
 * Shows a list of small collage template previews. One IconCollageView is built per PuzzleState in
 * advance, and RecyclerView cells only host these prebuilt views. setImages runs on the
 * BackgroundTaskQueue, fills the previews from cropTask's bitmaps and posts each view update to a
 * Handler on the creating thread. onStop and onResume toggle a flag that makes both the worker
 * loop and pending posts stop early. Selection is tracked by index and mirrored onto the views;
 * onDestroy releases bitmaps and views, which leaves the adapter empty.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import utils.BackgroundTaskQueue;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapDecoder;
import app.bitmap.BitmapUtils;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.utils.AsyncAlumBitmapsCropCollage;
import mobi.alriro.mycollage.widget.IconCollageView;

import app.collage.puzzle.PuzzleState;

import app.blur.StackBlur;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.CollageHolder> {

	private final AsyncAlumBitmapsCropCollage cropTask;
	private Context context;
	private List<PuzzleState> puzzles;
	private List<IconCollageView> collageViews;
	private Bitmap bgBitmap;
	/**
	 * -1 means nothing is selected; the same holds for selectPosition.
	 */
	private int lastSelected = -1;
	private int selectPosition = -1;
	private OnSelectPosition onSelectPosition;
	/**
	 * Volatile because it is written on the UI thread and read by the task running on disposeTack.
	 */
	private volatile boolean isStop = false;
	private Handler handler = new Handler();
	private BackgroundTaskQueue disposeTack;

	public IconListAdapter(Context context,
                           List<PuzzleState> puzzles, AsyncAlumBitmapsCropCollage cropTask, BackgroundTaskQueue disposeTack) {
		this.context = context;
		this.puzzles = puzzles;
		this.cropTask = cropTask;
		collageViews = new ArrayList<>();
		for (PuzzleState puzzle : puzzles) {
			addTemplate(puzzle);
		}
		this.disposeTack = disposeTack;
	}

	/**
	 * Each of the puzzle's ImageLayouts becomes a child of this view, and the puzzle's corner
	 * radius is applied as its padding.
	 */
	private void addTemplate(PuzzleState puzzle) {
		final IconCollageView collageView = new IconCollageView(context);
		collageView.setLayoutParams(new ViewPager.LayoutParams());

		for (ImageLayout imageView : puzzle.getLayouts()) {
			collageView.addView(imageView);
			imageView.setPaddingLayout(puzzle.getPuzzleExtras().getRadius());
		}

		collageViews.add(collageView);
	}

	@Override
	public int getItemCount() {
		return collageViews.size();
	}

	/**
	 * Clears collageViews, so getItemCount returns 0 from then on.
	 */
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

	public void onResume() {
		isStop = false;
	}


	public void onStop() {
		isStop = true;
	}

	/**
	 * The list of views and the list of bitmaps are copied first, so the loop works on a snapshot.
	 * A return on stop skips finishedTask. An exception is printed, and finishedTask is still
	 * posted.
	 */
	public void setImages(Runnable finishedTask) {
		disposeTack.execute(() -> {
			if (!isStop) {
				List<IconCollageView> views = new ArrayList<>(collageViews);
				try {
					List<Bitmap> bitmapList = new ArrayList<>(cropTask.getBitmapList());

					int index = 0;
					for (PuzzleState puzzle : puzzles) {
						if (isStop) {
							return;
						}
						puzzle.getPuzzleExtras();
						Bitmap mask = null;
						// Only when exactly one source image exists does each preview get a
						// background: a 256x256 centre crop, blurred with radius 10 and washed
						// with translucent white. This is recomputed for every puzzle.
						if (bitmapList.size() == 1) {
							Bitmap bitmap1 = BitmapDecoder.cropCenter(bitmapList.get(0), 256, 256);
							if (bitmap1 != null && !bitmap1.isRecycled()) {
								mask = StackBlur.blur(bitmap1, 10, true);
								Canvas canvas = new Canvas(mask);
								canvas.drawColor(Color.parseColor("#90ffffff"));

							}
						}

						// The index pairs each puzzle with the view built for it in the
						// constructor, in the same order.
						if (index >= 0 && index < views.size()) {
							final IconCollageView view = views.get(index);
							if (isStop) {
								return;
							}
							final Bitmap finalMask = mask;
							// The post runs later on the Handler's thread, so it checks the stop
							// flag and the recycled state again.
							handler.post(() -> {
								if (!isStop) {
									if (finalMask != null && !finalMask.isRecycled()) {
										view.setBgBitmap(finalMask);
									}
								}
							});
						}

						// Layouts without a fixed image index take the next image in order
						int rotation = 0;
						for (ImageLayout iv : puzzle.getLayouts()) {
							if (isStop) {
								return;
							}
							LayoutConfig ex = iv.getImageExtras();
							int number = rotation;
							// A positive mode picks bitmap mode-1 and leaves the sequential
							// counter alone. Mode 0 or below takes the counter, which then
							// advances. For modes [0, 3, 0] this gives bitmaps 0, 2, 1.
							rotation = ex.getMode() - 1;
							if (rotation < 0) {
								rotation = number;
								number++;
							}

							// A layout whose index falls beyond the available bitmaps keeps
							// whatever it shows.
							if (bitmapList.size() > rotation) {
								Bitmap iconBit = bitmapList.get(rotation);
								// The isLocked flag makes the image flip vertically, and isVisible
								// makes it flip horizontally.
								if (ex.isLocked()) {
									iconBit = BitmapUtils.flipVertical(iconBit, false);
								}
								if (ex.isVisible()) {
									iconBit = BitmapUtils.flipHorizontal(iconBit, false);
								}
								if (isStop) {
									return;
								}
								final Bitmap finalIconBit = iconBit;
								handler.post(() -> {
									if (!isStop) {
										if (finalIconBit != null && !finalIconBit.isRecycled()) {
											iv.setImageBitmap(finalIconBit, null, 1.0f, 1.0f);
										}
									}
								});

							}
							rotation = number;
						}
						index++;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (finishedTask != null) {
					handler.post(finishedTask);
				}
			}
		});
	}

	public void setOnSelectPosition(OnSelectPosition position) {
		this.onSelectPosition = position;
	}

	/**
	 * Passing the current position does nothing, and -1 clears the selection. If collageViews is
	 * empty, the index is stored but no view changes.
	 */
	public void setSelected(int pos) {
		if (pos == selectPosition) {
			return;
		}
		lastSelected = selectPosition;
		if (lastSelected >= 0) {
			if (collageViews.size() > 0) {
				collageViews.get(lastSelected).setSelected(false);
			}
		}
		selectPosition = pos;
		if (selectPosition >= 0) {
			if (collageViews.size() > 0) {
				collageViews.get(selectPosition).setSelected(true);
			}
		}
	}

	@Override
	public void onBindViewHolder(CollageHolder holder, final int position) {
		// A collage view can have only one parent, so this cell is emptied before the view is
		// added to it.
		final FrameLayout frameLayout = (FrameLayout) holder.itemView;
		frameLayout.removeAllViews();
		final IconCollageView collageView = collageViews.get(position);

		if (position == selectPosition) {
			collageView.setSelected(true);
		} else {
			collageView.setSelected(false);
		}

		frameLayout.addView(collageView);
		collageView.invalidate();
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSelectPosition != null) {
					onSelectPosition.onClickPosition(collageView, position);
				}

			}
		});
	}

	@Override
	public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout frameLayout = new FrameLayout(context);
		// Cells are square: 70dp on small screens, 100dp otherwise.
		int w = DensityUtil.dp2px(context, SysConfig.isMinScreen() ? 70 : 100);
		frameLayout.setLayoutParams(new RecyclerView.LayoutParams(w, w));
		return new CollageHolder(frameLayout);
	}

	@Override
	public void onViewRecycled(CollageHolder holder) {
		FrameLayout frameLayout = (FrameLayout) holder.itemView;
		// Detaches the collage view so it can be added to another cell later.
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

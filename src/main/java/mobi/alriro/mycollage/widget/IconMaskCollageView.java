/*
 * An icon tile that renders a whole collage. setPuzzle gives a PuzzleState to the inner
 * CollageView and keeps its extras. setImages then picks one Uri per layout, sizes each layout's
 * crop from a shared pixel budget and loads the crops one at a time through recursionLayoutImage.
 * The background comes from a BgImageRes, from a caller's bitmap or, when caching is enabled in
 * the extras, from a blurred crop of one photo. An asset mask image is shown or hidden during
 * loading according to the extras' loop flag, and a CollageImageLoadingListener, if non-null, is
 * told when loading starts and stops.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapCropper;
import app.bitmap.BitmapDecoder;
import app.bitmap.BitmapUtils;
import app.bitmap.CropCallback;

import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.LayoutOptions;
import mobi.alriro.lib.collage.SelectedLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.view.CollageImageLoadingListener;
import mobi.alriro.mycollage.view.ShadowBackgroundView;

import app.collage.puzzle.PuzzleState;

import app.blur.StackBlur;

/**
 * icon拼接显示控件
 */
public class IconMaskCollageView extends RelativeLayout {


	private RelativeLayout conteneur;
	private ImageView maskImageView;
	private ImageView bgImageView;
	private ShadowBackgroundView icon_shadow_view;
	private View selectMask;
	private CollageView collageView;

	private Bitmap bgBitmap;
	private CollageImageLoadingListener collageImageLoadingListener;
	private PuzzleState puzzle;

	private LayoutOptions puzzleExtras;
	private ArrayList<Uri> uriList;
	private Handler handler = new Handler();

	private OnClickListener listener;

	public IconMaskCollageView(Context context) {
		super(context);
		iniView();
	}

	private void iniView() {

		LayoutInflater inflatersub = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflatersub.inflate(R.layout.view_maskicon_collage, this, true);

		bgImageView = (ImageView) findViewById(R.id.bg_image);

		conteneur = (RelativeLayout) findViewById(R.id.conteneur);
		selectMask = findViewById(R.id.selected_mask_icon);
		maskImageView = (ImageView) findViewById(R.id.mask_image);
		icon_shadow_view = (ShadowBackgroundView)findViewById(R.id.icon_shadow_view);
		collageView = (CollageView) findViewById(R.id.collage_view);

		// On small screens the background and selection mask become centred 57dp squares, while
		// the container and shadow view share one centred 55dp LayoutParams.
		if (SysConfig.isMinScreen()) {
			LayoutParams lpBgImage = new LayoutParams(
					DensityUtil.dpToPx(getContext(), 57f),
					DensityUtil.dpToPx(getContext(), 57f));
			lpBgImage.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			bgImageView.setLayoutParams(lpBgImage);
			LayoutParams lpConteneur = new LayoutParams(
					DensityUtil.dpToPx(getContext(), 55f),
					DensityUtil.dpToPx(getContext(), 55f));
			lpConteneur.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			conteneur.setLayoutParams(lpConteneur);

			LayoutParams lpSelectMask = new LayoutParams(
					DensityUtil.dpToPx(getContext(), 57f),
					DensityUtil.dpToPx(getContext(), 57f));
			lpSelectMask.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			selectMask.setLayoutParams(lpSelectMask);

			icon_shadow_view.setLayoutParams(lpConteneur);
		}

	}

	/**
	 * Only the one-argument overload is redirected into conteneur; other overloads still add to
	 * this layout.
	 */
	@Override
	public void addView(View child){
		if (conteneur != null){
			conteneur.addView(child);

		}
	}

	/**
	 * A null resource, a null name or the name "bg_blur" leaves the background view unchanged.
	 * Otherwise the resource's local bitmap is stored in bgBitmap and shown.
	 */
	public void initBackground(BgImageRes bgRes) {
		if (bgRes != null) {
			String filePath = bgRes.getName();
			if (filePath != null && !"bg_blur".equals(filePath)) {
				bgBitmap = bgRes.getLocalImageBitmap();
				bgImageView.setImageBitmap(bgBitmap);
			}
		}
	}

	/**
	 * Fills layouts in sequence: i is the layout position and index the Uri position, and each
	 * crop callback starts the call for i+1, so only one crop is pending at a time. When i reaches
	 * the list size, the loop mask is shown if enabled and the loading listener is told to stop.
	 * When i is in range, uriList must not be empty.
	 */
	public void recursionLayoutImage(final int i, int index, final List<ImageLayout> imageLayoutList, final List<Uri> uriList) {
		if (i < imageLayoutList.size()) {
			final BitmapCropper bc = new BitmapCropper();
			final ImageLayout imageLayout = imageLayoutList.get(i);

			// The layout stays hidden until its bitmap is set, and the posted runnable then fades
			// it in.
			imageLayout.setVisibility(INVISIBLE);
			// getImageSize() is the longest-side size computed in setImages and is used as the
			// crop target.
			bc.setSource(getContext(), uriList.get(index), imageLayout.getImageSize());
			bc.setListener(new CropCallback() {
				@Override
				public void onBitmapCropFinish(Bitmap bitmap) {
					LayoutConfig layoutConfig = imageLayout.getImageExtras();
					// A null or recycled bitmap, or a layout without extras, leaves that layout
					// hidden, but the chain still moves on.
					if (null != bitmap && null !=layoutConfig && !bitmap.isRecycled()){
						// isVisible() selects a horizontal flip and isLocked() a vertical one;
						// when both are true, both flips are applied one after the other.
						Bitmap dstBmp = bitmap;
						//镜像
						if (layoutConfig.isVisible()) {
							dstBmp = BitmapUtils.flipHorizontal(dstBmp, true);
						}
						//颠倒
						if (layoutConfig.isLocked()) {
							dstBmp = BitmapUtils.flipVertical(dstBmp, true);
						}

						imageLayout.setOriImageUri(uriList.get(index));
						imageLayout.setImageBitmap(dstBmp);

						// Special-shape path layouts wait 100ms before the fade and other layouts
						// are posted with no delay. The fade goes from 0.1 to full alpha over
						// 300ms.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								imageLayout.setVisibility(VISIBLE);
								imageLayout.clearAnimation();
								/* 渐现效果 */
								Animation animation = new AlphaAnimation(0.1f, 1.0f);
								animation.setDuration(300);
								imageLayout.startAnimation(animation);
							}
						}, imageLayout instanceof SpecialShapePathImageLayout ? 100 : 0);
					}
					System.gc();

					// The Uri index wraps, so when there are fewer photos than layouts they are
					// reused in order: with 3 layouts and 2 Uris, the layouts get Uris 0, 1, 0.
					int newIndex;
					// 图片足够 轮到最后一张时再重头开始排列
					if (index < uriList.size() - 1) {
						newIndex = index + 1;
					} else {
						newIndex = 0;
					}
					recursionLayoutImage(i+1, newIndex, imageLayoutList, uriList);
				}
			});
			bc.startCrop();
			// This runs right after each crop starts, so at every step the loop mask is loaded
			// again, or the mask is hidden when the flag is off.
			if (puzzleExtras != null && puzzleExtras.isLoop()) {
				setMaskImage(puzzleExtras.getUrl());
			} else {
				hideMaskImage();
			}
		} else {

			if (puzzleExtras != null && puzzleExtras.isLoop()) {
				setMaskImage(puzzleExtras.getUrl());
			}

			if (collageImageLoadingListener != null) {
				collageImageLoadingListener.stopCollageImageLoad();
			}
		}
	}

	@Override
	public void setSelected(boolean isSelect){
		if (isSelect){
			selectMask.setVisibility(VISIBLE);
		}else {
			selectMask.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 设置背景
	 */
	public void setBackground(Bitmap background) {
		// The bitmap is kept in bgBitmap, which the blur callback in setImages recycles when it
		// replaces the background.
		if (this.bgBitmap != background) {
			this.bgBitmap = background;
		}
		bgImageView.setImageBitmap(bgBitmap);
	}

	//设置拼接的照片素材Uri
	public void setImages(final ArrayList<Uri> uriList) {
		// setPuzzle must be called first, because puzzle is read below. The steps are: store the
		// Uris, signal that loading has started, optionally request a blurred background, then
		// give each layout a size and a Uri before the crop chain starts.
		this.uriList = uriList;

		if (collageImageLoadingListener != null) {
			collageImageLoadingListener.startCollageImageLoad();
		}

		// With caching enabled, getIndex() is a 1-based photo number: 2 picks uriList.get(1),
		// while 0 or a number past the end of the list skips the blurred background.
		if ((puzzleExtras != null && puzzleExtras.isCacheEnabled())) {
			int picIdx = puzzleExtras.getIndex() - 1;
			if (picIdx >= 0 && picIdx < uriList.size()) {
				final BitmapCropper bc = new BitmapCropper();
				bc.setSource(getContext(), uriList.get(picIdx), 300);
				bc.setListener(new CropCallback() {
					@Override
					public void onBitmapCropFinish(Bitmap bitmap) {
						if (null != bitmap && !bitmap.isRecycled()) {
							// The previous background is recycled first. The new one is a 300x300
							// centre crop blurred with radius 16, and the cropped source is
							// recycled after cropCenter unless it is already recycled.
							if (bgBitmap != null && !bgBitmap.isRecycled()) {
								bgBitmap.recycle();
								bgBitmap = null;
							}
							Bitmap srcBmp = BitmapDecoder.cropCenter(bitmap, 300, 300);
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
							}
							bgBitmap = StackBlur.blur(srcBmp, 16, true);
							if (bgImageView != null) {
								bgImageView.setImageBitmap(bgBitmap);
							}
						}
					}
				});
				bc.startCrop();
			}
		}

		// The pixel budget is shared in proportion to each layout's longest side: sumValue adds up
		// those sides, and each layout later gets scale times its own side.
		RectF rect = new RectF();
		float sumValue = 0;

		for (ImageLayout imageLayout : puzzle.getLayouts()) {
			imageLayout.getLocationRect(rect);
			sumValue +=  Math.max(rect.width(), rect.height());
		}

		int maxSize = SysConfig.getImageQuality();

		// Three or fewer layouts get 70% of the image quality, four get 85%, and more keep all of
		// it. Middle-memory devices then multiply by 1.2 and large-memory devices by 1.6. For
		// example, quality 1000 with two layouts whose longest sides are 500 and 300 gives maxSize
		// 700 and scale 700/800 = 0.875, so the sizes are 437 and 262.
		if (puzzle.getLayouts().size() <= 3) {
			maxSize = Math.round(maxSize * 0.7f);
		} else if (puzzle.getLayouts().size() == 4) {
			maxSize = Math.round(maxSize * 0.85f);
		}

		if (MyCollageApplication.isMiddleMemoryDevice) {
			maxSize = (int) (maxSize * 1.2f);
		} else if (MyCollageApplication.islargeMemoryDevice) {
			maxSize = (int) (maxSize * 1.6f);
		}


		float scale = maxSize / sumValue;

		List<Uri> newList = new ArrayList<>();
		int index = 0;

		for (ImageLayout imageLayout : puzzle.getLayouts()) {
			// getMode() on the layout's extras is a 1-based photo number. Values below 1 take the
			// next photo in order. A number past the end of the list adds no Uri, so newList can
			// hold fewer Uris than there are layouts.
			int imgIdx = imageLayout.getImageExtras().getMode() - 1;
			// 未指定图片序号的位置按顺序依次取图
			if (imgIdx < 0) {
				imgIdx = index;
				index++;
			}

			if (imgIdx < uriList.size()){
				newList.add(uriList.get(imgIdx));
			}

			imageLayout.getLocationRect(rect);
			imageLayout.setImageSize((int) (scale * Math.max(rect.width(), rect.height())));
		}

		// With no Uris, i starts at the layout count, so the chain goes straight to its end branch
		// and no crop is started.
		recursionLayoutImage(newList.isEmpty() ? puzzle.getLayouts().size() : 0, 0, puzzle.getLayouts(), newList);

	}

	public void setBgBitmap(Bitmap bitmap) {
		bgImageView.setImageBitmap(bitmap);
	}

	/**
	 * After this, bgImageView is null, and only the crop callback in setImages checks for that.
	 */
	public void recycle() {
		BitmapUtils.recycleImageBitmap(bgImageView);
		bgImageView = null;
	}

	@Override
	public void removeAllViews(){
		if (conteneur != null){
			conteneur.removeAllViews();
		}
	}

	public void setShadowVisibility(int visibility){
		icon_shadow_view.disableHardwareRendering(icon_shadow_view);
		icon_shadow_view.setVisibility(visibility);
	}

	public void setMaskImage(Bitmap bmp){
		maskImageView.setImageBitmap(bmp);
		if (maskImageView.getVisibility() != View.VISIBLE){
			maskImageView.setVisibility(View.VISIBLE);
		}
	}

	public void hideMaskImage(){
		maskImageView.setVisibility(View.GONE);
	}

	//设置拼接数据
	public void setPuzzle(PuzzleState puzzle) {
		// puzzleExtras is read by setImages and recursionLayoutImage, so this must run before
		// setImages.
		this.puzzle = puzzle;
		collageView.setLayoutPuzzle(puzzle);
		puzzleExtras = puzzle.getPuzzleExtras();
	}

	public void setSelectedLayoutImage(Bitmap bitmap, Uri uri) {
		// Replaces the bitmap and source Uri of the layout currently selected in the CollageView.
		// Nothing happens when there is no selection.
		SelectedLayout selectedLayout = collageView.getSelectedLayout();
		if (selectedLayout != null) {
			ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
			if (imageLayout != null) {
				imageLayout.setImageBitmap(bitmap);
				imageLayout.setOriImageUri(uri);
			}
		}
	}

	/**
	 * Any bitmap already in the mask view is recycled before the asset is loaded. Large-memory
	 * devices load it at full size, middle-memory devices at sample size 2 and low-memory devices
	 * at 4. If no memory flag is set, the view is given a null bitmap.
	 */
	private void setMaskImage(String url) {
		if (maskImageView.getVisibility() != View.VISIBLE){
			maskImageView.setVisibility(View.VISIBLE);
		}
		BitmapUtils.recycleImageBitmap(maskImageView);
		Bitmap bitmap = null;
		if (MyCollageApplication.islargeMemoryDevice) {
			bitmap = BitmapUtils.loadAssetBitmap(getResources(), url);
		} else if (MyCollageApplication.isMiddleMemoryDevice) {
			bitmap = BitmapUtils.loadSampledAssetBitmap(getResources(), url, 2);
		} else if (MyCollageApplication.isLowMemoryDevice) {
			bitmap = BitmapUtils.loadSampledAssetBitmap(getResources(), url, 4);
		}

		maskImageView.setImageBitmap(bitmap);
	}
}

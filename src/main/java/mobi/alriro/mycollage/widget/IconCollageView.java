/*
 * A square icon tile whose layout holds a background image, a container for child views, a
 * selection mask, two mask images and a shadow view. Callers give it bitmaps, a PuzzleState for
 * the shadow and child views, and the one-argument addView puts those children into the inner
 * container. setSelected only toggles the mask. On small screens, sizes from the layout file are
 * replaced in code.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import util.DensityUtil;

import app.bitmap.BitmapUtils;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.view.ShadowBackgroundView;

import app.collage.puzzle.PuzzleState;

/**
 * icon拼接显示控件
 */
public class IconCollageView extends RelativeLayout {

	private OnClickListener listener;

	private View selectMask;
	private RelativeLayout conteneur;
	private ImageView bgImage;
	private ImageView maskImage;
	private ImageView maskAbove;
	private ShadowBackgroundView icon_shadow_view;

	public IconCollageView(Context context) {
		super(context);
		iniView();
	}

	private void iniView() {

		LayoutInflater inflatersub = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflatersub.inflate(R.layout.view_icon_collage, this, true);

		bgImage = (ImageView) findViewById(R.id.bg_image);
		conteneur = (RelativeLayout) findViewById(R.id.conteneur);
		selectMask = findViewById(R.id.selected_mask);
		maskImage = (ImageView) findViewById(R.id.mask_image);
		icon_shadow_view = (ShadowBackgroundView)findViewById(R.id.icon_shadow_view);
		maskAbove = (ImageView) findViewById(R.id.mask_above);

		// When SysConfig.isMinScreen() is true, the background and the selection mask become
		// centred 57dp squares and the container becomes a centred 55dp square, so 1dp of
		// background shows on each side of the content.
		if (SysConfig.isMinScreen()) {
			LayoutParams lpBgImage = new LayoutParams(
					DensityUtil.dpToPx(getContext(), 57f),
					DensityUtil.dpToPx(getContext(), 57f));
			lpBgImage.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			bgImage.setLayoutParams(lpBgImage);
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

			// The shadow view reuses the container's LayoutParams object, so it gets the same
			// centred 55dp size.
			icon_shadow_view.setLayoutParams(lpConteneur);
		}

	}




	public void setPuzzle(PuzzleState state){
		icon_shadow_view.setPuzzle(state);
	}

	/**
	 * super.setSelected is not called, so the view's own selected and drawable state stay as they
	 * were and only the mask follows the flag. INVISIBLE keeps the mask's space in the layout.
	 */
	@Override
	public void setSelected(boolean isSelect){
		if (isSelect){
			selectMask.setVisibility(VISIBLE);
		}else {
			selectMask.setVisibility(INVISIBLE);

		}
	}


	public void setBgBitmap(Bitmap bmp){
		if (bgImage != null)
			bgImage.setImageBitmap(bmp);
	}
	public void setMaskImage(Bitmap bmp){
		maskImage.setImageBitmap(bmp);
		// Because visibility is checked here, setting a new bitmap shows the mask again after
		// hideMaskImage made it GONE.
		if (maskImage.getVisibility() != View.VISIBLE){
			maskImage.setVisibility(View.VISIBLE);
		}
	}

	public void setMaskAbove(Bitmap bmp) {
		if (bmp != null){
			maskAbove.setImageBitmap(bmp);
		}
	}

	public void hideMaskImage(){
		maskImage.setVisibility(View.GONE);
	}


    /**
     * 释放ImageView资源
     */
	public void recycle()
	{
		BitmapUtils.recycleImageBitmap(bgImage);
		// Once bgImage is null, setBgBitmap becomes a no-op because of its null check.
		bgImage = null;
	}

	/**
	 * Only this one-argument overload sends children into conteneur. Other addView overloads, such
	 * as the one the inflater uses, still add to this layout. A child passed before conteneur is
	 * found is dropped.
	 */
	@Override
	public void addView(View child){
		if (conteneur != null){
			conteneur.addView(child);
		}
	}

	@Override
	public void removeAllViews(){

		if (conteneur != null){
			conteneur.removeAllViews();
		}
	}

	public void setShadowVisibility(int visibility){
		// Hardware rendering is turned off on the shadow view before its visibility changes.
		icon_shadow_view.disableHardwareRendering(icon_shadow_view);
		icon_shadow_view.setVisibility(visibility);
	}
}

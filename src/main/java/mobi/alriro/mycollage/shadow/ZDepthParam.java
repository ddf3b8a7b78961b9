package mobi.alriro.mycollage.shadow;

import android.content.Context;

/**
 * The pixel values of one ZDepth on this screen; callers may rescale the pixel fields in place.
 */
public class ZDepthParam {
	public int mAlphaTopShadow;
	public int mAlphaBottomShadow;
	public float mOffsetYTopShadowPx;
	public float mOffsetYBottomShadowPx;
	public float mBlurTopShadowPx;
	public float mBlurBottomShadowPx;

	public void initZDepth(Context context, ZDepth zDepth) {
		float density = context.getResources().getDisplayMetrics().density;
		mAlphaTopShadow = zDepth.alphaTopShadow;
		mAlphaBottomShadow = zDepth.alphaBottomShadow;
		mOffsetYTopShadowPx = zDepth.offsetYTopShadowDp * density;
		mOffsetYBottomShadowPx = zDepth.offsetYBottomShadowDp * density;
		mBlurTopShadowPx = zDepth.blurTopShadowDp * density;
		mBlurBottomShadowPx = zDepth.blurBottomShadowDp * density;
	}
}

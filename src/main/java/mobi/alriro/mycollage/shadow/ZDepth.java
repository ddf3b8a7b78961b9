package mobi.alriro.mycollage.shadow;

/**
 * Elevation steps of a shadow, each with the alpha, offset and blur (in dp) of its two layers:
 * a near one (top) and a far one (bottom).
 */
public enum ZDepth {
    Depth0(0, 0, 0, 0, 0, 0),
    Depth1(30, 1, 1.5f, 60, 1, 1),
    Depth2(40, 3, 3, 60, 2, 2),
    Depth3(50, 6, 5, 60, 3, 3),
    Depth4(60, 10, 8, 60, 4, 4),
    Depth5(70, 14, 12, 60, 6, 6);

    final int alphaTopShadow;
    final float offsetYTopShadowDp;
    final float blurTopShadowDp;
    final int alphaBottomShadow;
    final float offsetYBottomShadowDp;
    final float blurBottomShadowDp;

    ZDepth(int alphaTopShadow, float offsetYTopShadowDp, float blurTopShadowDp,
           int alphaBottomShadow, float offsetYBottomShadowDp, float blurBottomShadowDp) {
        this.alphaTopShadow = alphaTopShadow;
        this.offsetYTopShadowDp = offsetYTopShadowDp;
        this.blurTopShadowDp = blurTopShadowDp;
        this.alphaBottomShadow = alphaBottomShadow;
        this.offsetYBottomShadowDp = offsetYBottomShadowDp;
        this.blurBottomShadowDp = blurBottomShadowDp;
    }
}

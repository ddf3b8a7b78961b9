/*
 * Chooses texture sizes for rendering from the device screen size, using one of four strategies
 * picked by a mode. A lazily created shared instance starts in the fit-screen mode, or in the
 * medium mode on low-RAM devices. Its getters forward to whichever strategy setMode or setStrategy
 * installed last. Each strategy reads the screen size once when it is constructed. The three
 * fit-screen strategies round their sides up to even numbers and pass their results through
 * scaleToEven, which shrinks both sides to 30 percent when the global scale switch is on.
 */
package biz.renvania.ffplayerlibx;

import android.graphics.Point;
import util.DensityUtil;
import app.AppContextHolder;

public class RenderSizeManager {
    private static RenderSizeManager instance;

    private RenderSizeStrategy strategy;
    private RenderSizeMode mode;
    /**
     * Default factory that maps each mode to a new strategy; setMode calls it every time, so
     * switching modes re-reads the screen size.
     */
    private RenderSizeStrategyFactory factory = new RenderSizeStrategyFactory() {
        @Override
        public RenderSizeStrategy createMediaSize() {
            return new MediaSizeStrategy();
        }

        @Override
        public RenderSizeStrategy createFitScreen() {
            return new FitScreenStrategy();
        }

        @Override
        public RenderSizeStrategy createFitScreenMedium() {
            return new FitScreenMediumStrategy();
        }

        @Override
        public RenderSizeStrategy createFitScreenLow() {
            return new FitScreenLowStrategy();
        }

    };

    /**
     * setMode runs before the low-RAM check, so on low-RAM devices a FitScreenStrategy is built
     * first and then replaced by the medium one.
     */
    private RenderSizeManager() {
        setMode(RenderSizeMode.RECYCLE_FIT_SCREEN);
        if (AppContextHolder.isLowRam) {
            setMode(RenderSizeMode.RECYCLE_FIT_SCREEN_MEDIUM);
        }
    }

    public static RenderSizeManager getInstance() {
        if (instance == null) {
            instance = new RenderSizeManager();
        }
        return instance;
    }

    /**
     * Shrinks both sides in place to 30 percent and raises each odd result by one, but only when
     * the scale switch is on and both sides lie within 150 to 100000; otherwise, or for null, the
     * point is left as is. Example: 1050 by 800 gives 315, raised to 316, by 240.
     */
    private static void scaleToEven(Point point) {
        if (!AppContextHolder.scaleEnabled || point == null || point.x < 150 || point.y < 150 || point.x > 100000 || point.y > 100000) {
            return;
        }
        int tempWidth = (int) (point.x * 0.3f);
        if (tempWidth > 0) {
            point.x = (tempWidth % 2) == 1 ? tempWidth + 1 : tempWidth;
        }
        int tempHeight = (int) (point.y * 0.3f);
        if (tempHeight > 0) {
            point.y = (tempHeight % 2) == 1 ? tempHeight + 1 : tempHeight;
        }
    }

    /**
     * 纹理尺寸按缩放开关就地缩小
     */
    public void setTextureSize(Point point) {
        scaleToEven(point);
    }

    /**
     * Each strategy returns a new Point, so callers may change it without affecting later calls.
     */
    public Point getBaseTextureSize() {
        return strategy.getBaseRenderTextureSize();
    }

    /**
     * Overwrites both fields of the given point in place rather than returning a size.
     */
    public void getCanvasTextureSize(Point point) {
        strategy.getCanvasRenderTextureSize(point);
    }

    /**
     * Unlike the canvas call, MediaSizeStrategy reads the point's incoming size and only evens it,
     * while the fit-screen strategies overwrite it with a fixed square.
     */
    public void getMediaTextureSize(String mediaPath, Point point) {
        strategy.getMediaRenderTextureSize(mediaPath, point);
    }

    public RenderSizeStrategy getStrategy() {
        return strategy;
    }

    /**
     * Installs a strategy directly without updating mode, so mode may no longer describe the
     * active strategy.
     */
    public void setStrategy(RenderSizeStrategy mStrategy) {
        this.strategy = mStrategy;
    }

    public void setMode(RenderSizeMode mMode) {
        this.mode = mMode;
        // A null mode throws NullPointerException at this switch, after the field has already been
        // set.
        switch (mode) {
            case MEDIA_SIZE:
                strategy = factory.createMediaSize();
                break;
            case RECYCLE_FIT_SCREEN:
                strategy = factory.createFitScreen();
                break;
            case RECYCLE_FIT_SCREEN_MEDIUM:
                strategy = factory.createFitScreenMedium();
                break;
            case RECYCLE_FIT_SCREEN_LOW:
                strategy = factory.createFitScreenLow();
                break;
            default:
                break;
        }
    }

    /**
     * 渲染大小模式
     *
     * <ul>
     * <li><strong>media</strong>: 原始素材的大小分辨率</li>
     * <li><strong>screen</strong>: 预览屏幕大小</li>
     * </ul>
     */
    public enum RenderSizeMode {

        MEDIA_SIZE,
        /**
         * 跟随预览屏幕大小
         */
        RECYCLE_FIT_SCREEN,
        /**
         * 跟随预览屏幕中号大小
         */
        RECYCLE_FIT_SCREEN_MEDIUM,
        /**
         * 跟随预览屏幕小号大小
         */
        RECYCLE_FIT_SCREEN_LOW,
    }

    /**
     * The base method returns a new size; the canvas and media methods write their result into the
     * passed point.
     */
    public static abstract class RenderSizeStrategy {
        public abstract Point getBaseRenderTextureSize();

        public abstract void getCanvasRenderTextureSize(Point point);

        public abstract void getMediaRenderTextureSize(String mediaPath, Point point);
    }

    public interface RenderSizeStrategyFactory {
        RenderSizeStrategy createMediaSize();

        RenderSizeStrategy createFitScreen();

        RenderSizeStrategy createFitScreenMedium();

        RenderSizeStrategy createFitScreenLow();
    }

    private static class MediaSizeStrategy extends RenderSizeStrategy {
        private int minSide = -1;

        /**
         * Example: a 1080 by 2340 screen gives minSide 1080, and a 1440 by 3200 screen is capped
         * to 1080; no evening or scaling is applied here.
         */
        public MediaSizeStrategy() {
            int myWidth = DensityUtil.getScreenWidth(AppContextHolder.context);
            int myHeight = DensityUtil.getScreenHeight(AppContextHolder.context);
            minSide = Math.min(myWidth, myHeight);
            if (minSide > 1080) {
                minSide = 1080;
            }
        }

        @Override
        public Point getBaseRenderTextureSize() {
            return new Point(minSide, minSide);
        }

        @Override
        public void getCanvasRenderTextureSize(Point point) {
            point.y = point.x = minSide;
        }

        @Override
        public void getMediaRenderTextureSize(String mediaPath, Point point) {
            int tempWidth = point.x;
            int tempHeight = point.y;

            // Rounds each odd side up by one, so 1919 by 1081 becomes 1920 by 1082.
            point.x = (tempWidth % 2) == 1 ? tempWidth + 1 : tempWidth;
            point.y = (tempHeight % 2) == 1 ? tempHeight + 1 : tempHeight;
        }
    }

    private static class FitScreenStrategy extends RenderSizeStrategy {
        private int longSide = -1;
        private int averageSide = -1;

        public FitScreenStrategy() {
            int myWidth = DensityUtil.getScreenWidth(AppContextHolder.context);
            int myHeight = DensityUtil.getScreenHeight(AppContextHolder.context);
            // Example for a 1080 by 2340 screen: the average 1710 is capped to 1280, and the long
            // side is round(0.8 * 2340) = 1872; both are already even.
            averageSide = (myWidth + myHeight) / 2;
            if (averageSide > 1280) {
                averageSide = 1280;
            }
            averageSide = (averageSide % 2) == 1 ? averageSide + 1 : averageSide;
            longSide = Math.round(0.8f * Math.max(myWidth, myHeight));
            longSide = (longSide % 2) == 1 ? longSide + 1 : longSide;
        }

        @Override
        public Point getBaseRenderTextureSize() {
            Point point = new Point(longSide, longSide);
            // With scaling on, 1872 becomes 561 and is raised to 562.
            scaleToEven(point);
            return point;
        }

        @Override
        public void getCanvasRenderTextureSize(Point point) {
            point.y = point.x = longSide;
            scaleToEven(point);
        }

        @Override
        public void getMediaRenderTextureSize(String mediaPath, Point point) {
            // Media textures use the averaged side, so on the example screen they are 1280 square
            // before scaling.
            point.y = point.x = averageSide;
            scaleToEven(point);
        }
    }

    private static class FitScreenMediumStrategy extends RenderSizeStrategy {
        private int shortSide = -1;
        private int longSide = -1;

        public FitScreenMediumStrategy() {
            int myWidth = DensityUtil.getScreenWidth(AppContextHolder.context);
            int myHeight = DensityUtil.getScreenHeight(AppContextHolder.context);
            // Example for 1080 by 2340: the short side round(756) is capped to 720, and the long
            // side 1872 is capped to 960.
            shortSide = Math.round(0.7f * Math.min(myWidth, myHeight));
            if (shortSide > 720) {
                shortSide = 720;
            }
            shortSide = (shortSide % 2) == 1 ? shortSide + 1 : shortSide;

            longSide = Math.round(0.8f * Math.max(myWidth, myHeight));
            if (longSide > 960) {
                longSide = 960;
            }
            longSide = (longSide % 2) == 1 ? longSide + 1 : longSide;
        }

        @Override
        public Point getBaseRenderTextureSize() {
            Point point = new Point(longSide, longSide);
            scaleToEven(point);
            return point;
        }

        @Override
        public void getCanvasRenderTextureSize(Point point) {
            point.y = point.x = longSide;
            scaleToEven(point);
        }

        @Override
        public void getMediaRenderTextureSize(String mediaPath, Point point) {
            // Media uses the smaller short side, while canvas and base use the long side.
            point.y = point.x = shortSide;
            scaleToEven(point);
        }
    }

    private static class FitScreenLowStrategy extends RenderSizeStrategy {
        private int shortSide = -1;
        private int longSide = -1;

        public FitScreenLowStrategy() {
            int myWidth = DensityUtil.getScreenWidth(AppContextHolder.context);
            int myHeight = DensityUtil.getScreenHeight(AppContextHolder.context);
            // Example for 1080 by 2340: the short side 648 is capped to 540 and the long side 1404
            // is capped to 720; a 720 by 1280 screen gives 432, and 768 capped to 720.
            shortSide = Math.round(0.6f * Math.min(myWidth, myHeight));
            if (shortSide > 540) {
                shortSide = 540;
            }
            shortSide = (shortSide % 2) == 1 ? shortSide + 1 : shortSide;

            longSide = Math.round(0.6f * Math.max(myWidth, myHeight));
            if (longSide > 720) {
                longSide = 720;
            }
            longSide = (longSide % 2) == 1 ? longSide + 1 : longSide;
        }

        @Override
        public Point getBaseRenderTextureSize() {
            Point point = new Point(longSide, longSide);
            scaleToEven(point);
            return point;
        }

        @Override
        public void getCanvasRenderTextureSize(Point point) {
            point.y = point.x = longSide;
            scaleToEven(point);
        }

        @Override
        public void getMediaRenderTextureSize(String mediaPath, Point point) {
            // Same split as the medium strategy: media textures use the short side.
            point.y = point.x = shortSide;
            scaleToEven(point);
        }
    }
}

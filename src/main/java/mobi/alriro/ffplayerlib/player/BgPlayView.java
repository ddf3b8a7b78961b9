/*
 * A GPU image view used as the background layer behind the playing video, showing either a blur
 * setting or a solid colour. For a colour background it paints the colour into a small bitmap,
 * shows that bitmap through a pass-through filter and keeps it cached so setting the same colour
 * resource again allocates nothing. Every background change ends by requesting a new render.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import mobi.alriro.ffplayerlib.core.VideoRotation;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.ColorBackgroundRes;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;

/**
 * 背景播放OEs视频
 */
public class BgPlayView extends GPUImageView {
    private Handler handler = new Handler();
    private VideoRotation rotation = VideoRotation.ROTATE_0;
    private float horizontalScale = 1f;
    private float verticalScale = 1f;
    private float zoomScale = 1f;
    private float bgScale;
    private float topScale;
    private BackgroundRes backgroundRes;
    private BackgroundRes previousBackgroundRes;
    private float blurScale = 1f;
    private Bitmap colorBitmap;


    public BgPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The renderer's surface texture is created as soon as the view is constructed.
        mGPUImage.getRenderer().createSurfaceTexture();
    }

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * previousBackgroundRes remembers the last colour resource and is compared by reference.
     * Example: colour A, then a blur, then A again keeps previous as A through the blur, so the
     * second A reuses the cached bitmap instead of painting a new one.
     */
    public void setBackgroundRes(BackgroundRes backgroundRes) {
        if(this.backgroundRes instanceof ColorBackgroundRes){
            previousBackgroundRes=this.backgroundRes;
        }
        this.backgroundRes = backgroundRes;
        if (backgroundRes instanceof BlurBackgroundRes){
            setBgBlurSize(((BlurBackgroundRes) backgroundRes).getBlurRadius());
        }else if (backgroundRes instanceof ColorBackgroundRes ){
            //纯色背景：用填充该颜色的Bitmap作为图像
            setFilter(new GPUImageNoFilter());
            if (previousBackgroundRes!=backgroundRes){
                previousBackgroundRes=backgroundRes;
                // The view owns colorBitmap, so the old one is recycled before it is replaced.
                if (colorBitmap!=null&&!colorBitmap.isRecycled()){
                    colorBitmap.recycle();
                }
                // A small bitmap suffices because every pixel holds the same colour.
                Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(((ColorBackgroundRes) backgroundRes).getColor());
                colorBitmap =bitmap;
            }
            if (colorBitmap!=null&&!colorBitmap.isRecycled()){
                mGPUImage.setImage(colorBitmap);
            }
        }
        //背景更换后需要更新渲染
        mGPUImage.requestRender();
    }

    public void setBgBlurSize(int blurSize) {
    }


    /**
     * 设置背景的缩放比例
     *
     * @param bgScale
     */
    public void setBgScale(float bgScale) {
        this.bgScale = bgScale;
    }

    /**
     * 设置上层播放视频View的缩放比例
     *
     * @param topScale
     */
    public void setTopScale(float topScale) {
        this.topScale = topScale;
    }
}

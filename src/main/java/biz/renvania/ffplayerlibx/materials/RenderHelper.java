/*
 * Draws a texture media part inside the material's shape through a TextureCrop. The crop's texture
 * size follows the media part and its canvas size follows the shape, so CROP fitting matches the
 * shape's aspect ratio. Fill mode, mirror and flip live in the crop, alpha is combined with
 * AlphaAnimated, and a one-shot callback can read the drawn pixels back into a bitmap through
 * render. Clone and memento carry fill, edge mode, mirror and flip; the clone also takes alpha and
 * the memento the texture size.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.EdgePixelMode;
import biz.renvania.ffplayerlibx.graphics.utils.FitMode;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextureMaterialMeo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import mediaparts.TextureMediaPart;

/**
 * 纹理素材：把一张图片或一段视频的纹理按裁剪与填充方式画在自己的形状里
 */
public class RenderHelper extends AbstractMaterial implements AnimateSupport {

    /**
     * Mirror and flip are stored only in the crop; the fit mode is kept both here and in the crop.
     */
    private final TextureCrop textureCrop = new TextureCrop(FitMode.CROP);
    private final AlphaAnimated alphaAnimated = new AlphaAnimated();
    private EdgePixelMode edgePixelMode = EdgePixelMode.NONE;
    private FitMode fillType = FitMode.CROP;
    private float alpha = 1.0f;
    private Runnable textureToBitmapRun;
    private RenderCallback bitmapCallback;

    /**
     * 纹理画完后取回位图的回调
     */
    public interface RenderCallback {
        void onRender(Bitmap bitmap);
    }

    /**
     * 设置取回位图的回调；渲染器画完本素材的纹理后执行 getTextureToBitmapRun
     */
    public void setTextureToBitmapCallback(RenderCallback callback) {
        this.bitmapCallback = callback;
        // A null callback clears both fields, so getTextureToBitmapRun then returns null.
        this.textureToBitmapRun = callback != null ? new DelegateRunnable(this, callback) : null;
    }

    public Runnable getTextureToBitmapRun() {
        return textureToBitmapRun;
    }

    /**
     * 读出当前帧缓冲中本素材形状大小的像素，交给回调（为null时交给素材自己的回调），之后回调失效
     */
    public static void render(RenderHelper helper, RenderCallback callback) {
        // An explicit callback wins over the stored one; with neither, nothing is read.
        RenderCallback target = callback != null ? callback : helper.bitmapCallback;
        if (target == null) {
            return;
        }
        // Shape size is truncated to ints, at least 1: a 0.5 x 300.7 shape reads 1 x 300 pixels
        // into a 1 x 300 x 4 = 1200-byte RGBA buffer.
        int width = Math.max(1, (int) helper.getShapeWidth());
        int height = Math.max(1, (int) helper.getShapeHeight());
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // Reads from the currently bound framebuffer at its origin, so this must run on the thread
        // holding the GL context, right after the texture is drawn.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Rewinds so the copy starts at the first pixel.
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        // The callback is cleared before it is called, so the readback happens once and the
        // callback may register a new one.
        helper.setTextureToBitmapCallback(null);
        target.onRender(bitmap);
    }

    public TextureCrop getTextureCrop() {
        return textureCrop;
    }

    /**
     * @return 纹理媒体片段，媒体片段不是纹理片段时为null
     */
    public TextureMediaPart getTextureMediaPart() {
        MediaPart2 part = getMediaPart();
        return part instanceof TextureMediaPart ? (TextureMediaPart) part : null;
    }

    public boolean isTextureMirror() {
        return textureCrop.isMirror();
    }

    public void setTextureMirror(boolean textureMirror) {
        textureCrop.setMirror(textureMirror);
    }

    public boolean isTextureFlip() {
        return textureCrop.isFlip();
    }

    public void setTextureFlip(boolean textureFlip) {
        textureCrop.setFlip(textureFlip);
    }

    /**
     * @return 填充方式在FitMode中的序号，交给位图渲染器
     */
    public int getFillType() {
        // Returns the ordinal, so reordering FitMode changes the number the bitmap renderer
        // receives.
        return fillType.ordinal();
    }

    public FitMode getFitMode() {
        return fillType;
    }

    public void setFillType(FitMode fillType) {
        // Keeps fillType and the crop's fit mode in step; setting the crop directly would let them
        // differ.
        this.fillType = fillType;
        textureCrop.setFitMode(fillType);
    }

    public EdgePixelMode getEdgePixelMode() {
        return edgePixelMode;
    }

    public void setEdgePixelMode(EdgePixelMode edgePixelMode) {
        this.edgePixelMode = edgePixelMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAnimatedAlpha() {
        return alphaAnimated.getAnimatedAlpha(alpha);
    }

    @Override
    public AlphaAnimated getAnimated() {
        return alphaAnimated;
    }

    @Override
    protected void onSetMediaPart(MediaPart2 media) {
        super.onSetMediaPart(media);
        TextureMediaPart part = getTextureMediaPart();
        // Only a positive texture size is taken; setTexSize also resets the crop rectangle to the
        // whole texture.
        if (part != null && part.getWidth() > 0 && part.getHeight() > 0) {
            textureCrop.setTexSize(part.getWidth(), part.getHeight());
        }
    }

    @Override
    protected void onUpdateShape() {
        super.onUpdateShape();
        if (shape != null) {
            // Without a shape, the canvas keeps its previous size.
            textureCrop.setCanvasSize(shape.getWidth(), shape.getHeight());
        }
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState state) {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onTextureMaterial(this);
    }

    @Override
    protected Material instanceCloneMaterial() {
        return new RenderHelper();
    }

    @Override
    protected void onClone(Material cloneObj) {
        super.onClone(cloneObj);
        if (cloneObj instanceof RenderHelper) {
            RenderHelper c = (RenderHelper) cloneObj;
            // Goes through the setters, so the clone's crop gets the same fit, mirror and flip.
            c.setFillType(fillType);
            c.setTextureMirror(isTextureMirror());
            c.setTextureFlip(isTextureFlip());
            c.edgePixelMode = edgePixelMode;
            c.alpha = alpha;
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextureMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof TextureMaterialMeo) {
            TextureMaterialMeo meo = (TextureMaterialMeo) memento;
            meo.setFillType(fillType);
            meo.setEdgePixelMode(edgePixelMode);
            meo.setTextureMirror(isTextureMirror());
            meo.setTextureFlip(isTextureFlip());
            // The texture size is saved here; restore below leaves it to onSetMediaPart.
            meo.setTexWidth(textureCrop.getTexWidth());
            meo.setTexHeight(textureCrop.getTexHeight());
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof TextureMaterialMeo) {
            TextureMaterialMeo meo = (TextureMaterialMeo) memento;
            // A null fill or edge mode in the memento keeps the current value; mirror and flip are
            // always restored.
            if (meo.getFillType() != null) {
                setFillType(meo.getFillType());
            }
            if (meo.getEdgePixelMode() != null) {
                edgePixelMode = meo.getEdgePixelMode();
            }
            setTextureMirror(meo.isTextureMirror());
            setTextureFlip(meo.isTextureFlip());
        }
    }
}

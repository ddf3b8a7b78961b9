/*
 * A MediaObject that also owns a texture. Each setMediaPath runs the base path handling and then
 * builds a new texture through createTexture, and reset destroys the texture before the base reset
 * runs. Subclasses supply texture creation, frame count and YUV frame reads, and can be given a
 * TextureListener.
 */
package biz.renvania.ffplayerlibx.medias.base;

import app.media.player.BitmapRenderer;
import app.media.frame.BaseTexture;

public abstract class TextureMedia extends MediaObject {

    private BaseTexture texture;

    protected int width, height;


    protected int rotation;
    protected float aspectRatio;
    protected BitmapRenderer effect;
    protected TextureListener source;

    public BitmapRenderer getEffect() {
        return effect;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    protected abstract BaseTexture createTexture();

    public BaseTexture getTexture() {
        return texture;
    }

    public int getRotation() {
        return rotation;
    }

    public abstract int getFrameCount();

    /**
     * Destroys the texture but keeps the reference, so getTexture still returns it afterwards.
     */
    public void releaseTexture() {
        if (texture != null) {
            texture.destroy();
        }
    }

    public void setSource(TextureListener source) {
        this.source = source;
    }

    @Override
    public synchronized void reset() {
        // The texture is destroyed before onRelease runs in the base reset.
        releaseTexture();
        super.reset();
    }

    @Override
    public String toString() {
        return super.toString() + '\n' + "glTexture:" + getTexture();
    }

    @Override
    public void setMediaPath(MediaPath mediaLocation) {
        super.setMediaPath(mediaLocation);
        // Runs even when the base call marked the path missing.
        texture = createTexture();
    }

    public abstract void readYuvFrame(long timeUs, byte[][] out);
    public interface TextureListener {

        void onTextureReady();
    }
}

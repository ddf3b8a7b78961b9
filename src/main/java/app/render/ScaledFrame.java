/*
 * Drawer whose output texture can be replaced by another Texture2D through setTarget, and which
 * creates a SizedTexture of the frame size only when none is set. It also carries a scale that
 * reset puts back to 1.
 */
package app.render;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import app.filter2.BaseTextureDrawer;
import app.media.frame.BaseTexture;
import app.media.frame.Texture2D;

import texture.SizedTexture;

/**
 * 缩放输入帧
 */
public class ScaledFrame extends BaseTextureDrawer {

    private float scale = 1.0f;

    public ScaledFrame(VertexShape shape, int frameWidth, int frameHeight) {
        super(shape, frameWidth, frameHeight);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTarget(BaseTexture tex) {
        if (tex instanceof Texture2D) {
            this.filter = tex;
        }
    }

    @Override
    protected BaseTexture createFilter(int width, int height) {
        // Reuses a texture installed by setTarget; otherwise allocates one sized to the frame.
        return filter == null ? new SizedTexture(width, height) : filter;
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        super.reset();
        scale = 1.0f;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public Texture2D getFilter() {
        BaseTexture tex = super.getFilter();
        // A texture that is not a Texture2D is reported as null.
        return tex instanceof Texture2D ? (Texture2D) tex : null;
    }
}

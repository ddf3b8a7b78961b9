/*
 * Drawer that wraps an existing texture and takes its size from it, so createFilter returns that
 * texture instead of allocating one.
 */
package app.render;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import app.filter2.BaseTextureDrawer;
import app.media.frame.BaseTexture;

/**
 *  纹理缓冲帧
 */
public class TextureFrame extends BaseTextureDrawer {

    private BaseTexture source2;

    /**
     * Constructor
     *
     * @param size 大小
     * @param texture 纹理数据
     */
    public TextureFrame(VertexShape size, BaseTexture texture) {
        super(size, texture.getWidth(), texture.getHeight());
        source2 = texture;
    }

    @Override
    protected BaseTexture createFilter(int frameWidth, int frameHeight) {
        return source2;
    }
}

/*
 * Adds pixel width, height and an enabled flag (true by default) to MediaObject; subclasses fill
 * in the protected fields.
 */
package biz.renvania.ffplayerlibx.medias.base;

public abstract class SizedMedia extends MediaObject {
    protected int width;
    protected int height;
    protected boolean enabled = true;


    /**
     * 获取媒体图像宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取媒体图像高度
     */
    public int getHeight() {
        return height;
    }

    public boolean isEnabled() {
        return enabled;
    }

}

/*
 * One setter; each implementing source decides how filling is drawn.
 */
package source;

/**
 * 图片媒体源，可设置是否填充满所在区域
 */
public interface ImageSource {

    void setFillEnabled(boolean fillEnabled);
}

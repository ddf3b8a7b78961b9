/*
 * Abstract memento for a decorator over a media part. Besides its own MediaPartXMeo state, it
 * holds a reference to the decorated part's memento, which is null until setContentMeo is called.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

/**
 * 抽象的素材部件Xefect的备忘录装饰器
 */

public abstract class MediaPartXDecorMeo extends MediaPartXMeo {
    private static final long serialVersionUID = 1L;

    private MediaPartXMeo contentMeo;

    /**
     * 获取关联的内容对象备忘录
     *
     * @return 内容对象备忘录
     */
    public MediaPartXMeo getContentMeo() {
        return contentMeo;
    }

    /**
     * 设置关联的内容备忘录，也就是装饰的MediaPart
     *
     * @param contentMeo 材质备忘录
     */
    public void setContentMeo(MediaPartXMeo contentMeo) {
        this.contentMeo = contentMeo;
    }

}

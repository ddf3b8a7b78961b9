/*
 * Holds per-cell collage settings as plain mutable fields with accessors, and does no validation
 * and has no side effects. Some setters return the instance so calls can be chained, while others
 * return void and end a chain. The value written through setOffset is read back through
 * getPadding, so those two methods share one field.
 */
package mobi.alriro.lib.collage;

import app.ratio.AspectRatio;

/**
 * 布局辅助类，用于释相关的布局信息
 */
public class LayoutOptions {

    /**
     * 获取索引位置
     */
    private int index = 0;
    /**
     * 布局的锁定状态
     */
    private boolean locked = false;
    /**
     * Free-form string set by setTag and read by getTag; it has no default, so it is null until
     * set.
     */
    private String tag;
    /**
     * 布局的显示状态
     */
    private boolean visible = true;
    private String title;
    private String url;
    /**
     * 布局中文字内容
     */
    private String text;
    /**
     * Width and height start at 0 and change only through their setters; nothing here checks that
     * they are positive.
     */
    private int width;
    private int height;
    private boolean animated;
    private boolean clipped;
    private boolean loop;
    private boolean preloaded;
    // 是否可调整大小
    private boolean resizable;
    /**
     * Stays 0 until setRadius is called.
     */
    private float radius;
    private float offset;

    /**
     * 缩放比例
     */
    private float zoom = 1.0f;
    private boolean hidden;
    private boolean mirrored;
    private boolean cacheEnabled;
    /**
     * Starts as SCALE_BY_ORIGINAL; setScaleMode replaces it with any value it is given, including
     * null.
     */
    private AspectRatio scaleMode = AspectRatio.SCALE_BY_ORIGINAL;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setScaleMode(AspectRatio scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Fluent setter: new LayoutOptions().setZoom(2f).setWidth(300).setHeight(200) sets three
     * fields in one expression.
     */
    public LayoutOptions setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public LayoutOptions setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public LayoutOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Returns void, unlike the fluent setters, so it cannot sit in the middle of a chain.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public LayoutOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public float getRadius() {
        return radius;
    }

    public String getUrl() { return url; }

    public float getZoom() {
        return zoom;
    }

    public String getTag() {
        return tag;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isClipped() {
        return clipped;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isResizable() {
        return resizable;
    }

    public LayoutOptions setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public LayoutOptions setIndex(int index) {
        this.index = index;
        return this;
    }

    public LayoutOptions setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public LayoutOptions setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public LayoutOptions setText(String text) {
        this.text = text;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LayoutOptions setClipped(boolean clipped) {
        this.clipped = clipped;
        return this;
    }

    public LayoutOptions setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public LayoutOptions setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
        return this;
    }

    public LayoutOptions setResizable(boolean resizable) {
        this.resizable = resizable;
        return this;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Stores the value that getPadding later returns unchanged.
     */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /** The cell padding in dp, as CollageView.setLayoutPadding stores it in offset. */
    public float getPadding() {
        return offset;
    }
}

package app.filter2;

/**
 *  帧渲染器接口
 */
public interface FrameRenderer {
    // 绘制基础纹理
    void draw(BaseTextureDrawer fragment, RenderParams params);

    // 获取纵横比
    float getAspectRatio();

    // 获取渲染高度
    int getHeight();

    // 获取渲染宽度
    int getWidth();

    // 重设
    void reset();

    // 销毁
    void destroy();

    // 将滤镜设为当前滤镜
    void setFilter(FilterManager filter);

    // 混合两种纹理
    void blendTextures(BaseTextureDrawer tex1, BaseTextureDrawer tex2, FilterManager blendFilter);

    // 绘制滤镜
    void drawFilter(FilterManager filter, RenderParams params);

    // 设置视图
    void setViewport(float x, float y, float width, float height);

    // 设置输入纹理
    void setInputTexture(BaseTextureDrawer mainTexture);
}

/*
 * Steps a template builder performs, which LayoutDirector calls in declaration order, plus
 * removeBuild to undo them.
 */
package builder;

/**
 * 模板的分步构建者：时间、动画、效果，最后收尾；也能撤掉自己构建的内容
 */
public interface MaterialBuilder {

    void buildAboutTime();

    void buildAboutAnimate();

    void buildAboutEffect();

    void endBuild();

    void removeBuild();
}

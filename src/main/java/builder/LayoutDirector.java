/*
 * Drives a MaterialBuilder through its steps in one fixed order (time, animate, effect, then
 * endBuild), and clear asks it to remove what it built; withBuilder must run before apply or
 * clear.
 */
package builder;

/**
 * 按固定顺序驱动构建者：先时间，再动画、效果，最后收尾
 */
public class LayoutDirector {

    private MaterialBuilder builder;

    public LayoutDirector withBuilder(MaterialBuilder builder) {
        this.builder = builder;
        return this;
    }

    public void apply() {
        builder.buildAboutTime();
        builder.buildAboutAnimate();
        builder.buildAboutEffect();
        builder.endBuild();
    }

    public void clear() {
        builder.removeBuild();
    }
}

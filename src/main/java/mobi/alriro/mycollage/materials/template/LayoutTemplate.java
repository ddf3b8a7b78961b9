/*
 * Holds a layout's chosen template type, which defaults to NONE, and the total duration that
 * template builders fill in. Both setters return this, so calls can be chained.
 */
package mobi.alriro.mycollage.materials.template;

public class LayoutTemplate {

    public enum TemplateType {
        NONE,
        ORDER,
        RANDOM_ORDER,
        FADE,
        FADE_ORDER,
        FADE_RANDOM,
        ZOOM,
        ZOOM_ORDER,
        ZOOM_RANDOM,
        ZOOM_IN,
        ZOOM_IN_ORDER,
        ZOOM_IN_RANDOM

    }

    private TemplateType type = TemplateType.NONE;
    /**
     * Stays 0 until LayoutTemplateBuilder.endBuild writes the builder's computed value.
     */
    private long duration;


    public long getDuration() {
        return duration;
    }

    public TemplateType getType() {
        return type;
    }


    public LayoutTemplate setDuration(long duration) {
        this.duration = duration;
        return this;
    }


    public LayoutTemplate setType(TemplateType type) {
        this.type = type;
        return this;
    }
}

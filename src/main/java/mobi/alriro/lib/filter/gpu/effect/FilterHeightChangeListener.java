package mobi.alriro.lib.filter.gpu.effect;

/**
 * An effect whose pattern depends on the canvas height in pixels.
 */
public interface FilterHeightChangeListener {
    void setHeight(float height);
}

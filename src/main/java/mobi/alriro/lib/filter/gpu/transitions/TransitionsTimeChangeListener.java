package mobi.alriro.lib.filter.gpu.transitions;

/**
 * A transition driven by the time elapsed since it began.
 */
public interface TransitionsTimeChangeListener {
    void setTime(float time);
}

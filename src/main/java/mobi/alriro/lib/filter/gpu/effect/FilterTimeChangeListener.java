package mobi.alriro.lib.filter.gpu.effect;

/**
 * An effect that animates with the play time, given in milliseconds.
 */
public interface FilterTimeChangeListener {
    void setTime(float time);
}

package listener;

/**
 * Hears the colour a colour picker moved to.
 */
public interface ColorChangeListener {

    void onColorChanged(int color);
}

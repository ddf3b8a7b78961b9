package listener;

import android.view.View;

/**
 * Told of the colour chosen in a colour picker, and of the picker it was chosen in.
 */
public interface ColorSelectListener {
    void onColorSelected(int color, View picker);
}

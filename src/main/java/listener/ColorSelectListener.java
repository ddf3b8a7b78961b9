package listener;

import android.view.View;

/**
 * Hears the colour picked and the picker view it was picked in.
 */
public interface ColorSelectListener {

    void onColorSelected(int color, View view);
}

/*
 * Reports whether the picker has a selection, passing the items when it does.
 */
package mediapicker;

import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

public interface SelectionListener {

    void onHasSelected(List<MediaItem> selectedItems);
    void onHasNoSelected();

}

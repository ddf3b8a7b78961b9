/*
 * Binds a media cursor to grid thumbnails and keeps the picked items for a photo or video picker.
 * Each row's uri is compared against selectedItems to highlight its thumbnail. Highlighted views
 * are also kept in selectedViews, so they can be unhighlighted when single-pick mode replaces the
 * selection. Recycled views leave that list through onMovedToScrapHeap. All thumbnails share one
 * LayoutParams object, which setThumbnailSize resizes.
 */
package mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import image.display.ImageDisplayer;
import media.util.MediaUriHelper;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.R;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class MediaPickerAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    /**
     * Starts as an empty list but can be replaced by the caller's list, which toggleSelection then
     * modifies directly.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();
    private ImageDisplayer imageLoader;
    private int thumbnailSize = 0;
    private int mediaType;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private int maxCount = 0;
    private MediaOptions options;
    /**
     * Thumbnails currently shown as selected. Clearing selectedItems alone would not repaint views
     * already on screen, so these are unhighlighted separately.
     */
    private List<PickerImageView> selectedViews=new ArrayList<>();

    private class ViewHolder {

        PickerImageView thumbnail;
        View overlay;
    }

    public MediaPickerAdapter(Context context, Cursor cursor, int flags, ImageDisplayer imageLoader, int mediaType, MediaOptions options) {
        this(context, cursor, flags, null, imageLoader, mediaType, options);
    }

    public MediaPickerAdapter(Context context, Cursor cursor, int flags, List<MediaItem> selectedImages, ImageDisplayer imageLoader, int mediaType, MediaOptions options) {
        super(context, cursor, flags);
        if (selectedImages != null) {
            this.selectedItems = selectedImages;
        }
        this.imageLoader = imageLoader;
        this.mediaType = mediaType;
        this.options = options;
        // One instance, shared by every thumbnail created in newView.
        this.itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    // Clears the selection when the current media type does not allow multiple picks
    private boolean enforceSelectionLimit() {
        // Type 1 is photos and type 2 is videos, the same codes bindView uses; any other type
        // never clears the selection.
        switch (mediaType) {
            case 1:
                if (!options.canSelectMultiPhoto()) {
                    selectedItems.clear();
                    return true;
                }
                break;
            case 2:
                if (!options.canSelectMultiVideo()) {
                    selectedItems.clear();
                    return true;
                }
                break;
        }

        return false;
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is set in newView, so the views bound here must come from that method.
        ViewHolder holder = (ViewHolder) view.getTag();

        Uri imageUri;
        if (mediaType == 1) {
            imageUri = MediaUriHelper.getPhotoUri(cursor);
            // The overlay is shown only on video items.
            holder.overlay.setVisibility(View.GONE);
        } else {
            imageUri = MediaUriHelper.getVideoUri(cursor);
            holder.overlay.setVisibility(View.VISIBLE);
        }

        // Matched by uri equality against the current selection, using a linear scan.
        final boolean selected = isSelected(imageUri);
        holder.thumbnail.setSelected(selected);
        if (selected) {
            selectedViews.add(holder.thumbnail);
        }

        Log.d("Data", " uri " + imageUri );
        imageLoader.display(imageUri, holder.thumbnail);
    }

    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    public boolean isSelected(Uri imageUri) {

        // Cursor rows without a uri are never shown as selected.
        if (imageUri == null) {
            return false;
        }

        for (MediaItem item : selectedItems) {
            if (item.getUri().equals(imageUri)) {
                return true;
            }
        }

        return false;
    }
    public void clearSelectedViews(){
        selectedViews.clear();
    }
    public void setThumbnailSize(int thumbnailSize) {
        // An unchanged size skips the refresh.
        if (thumbnailSize == this.thumbnailSize) {
            return;
        }

        this.thumbnailSize = thumbnailSize;
        // Changing the shared params resizes every existing thumbnail, and notifyDataSetChanged
        // redraws the grid.
        itemLayoutParams.height = this.thumbnailSize;
        itemLayoutParams.width = this.thumbnailSize;

        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setSelectedItems(List<MediaItem> imageItems) {
        this.selectedItems = imageItems;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void toggleSelection(MediaItem item, PickerImageView view) {
        // Membership is decided by MediaItem.equals.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            view.setSelected(false);
            selectedViews.remove(view);
        }
        else {
            // In single-pick mode the old item is dropped first. For example, with photo A picked
            // and multi-photo off, tapping B clears A, unhighlights A's view and leaves only B.
            if (enforceSelectionLimit()) {
                for(PickerImageView v : selectedViews){
                    v.setSelected(false);
                }
                selectedViews.clear();
            }

            selectedItems.add(item);
            view.setSelected(true);
            selectedViews.add(view);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_mediapicker, null);
        holder.thumbnail = (PickerImageView) view.findViewById(R.id.thumbnail);
        holder.overlay = view.findViewById(R.id.overlay);

        holder.thumbnail.setLayoutParams(itemLayoutParams);
        if (holder.thumbnail.getLayoutParams().height != thumbnailSize) {
            holder.thumbnail.setLayoutParams(itemLayoutParams);
        }
        view.setTag(holder);
        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // A recycled view will be rebound to another row, so it must stop counting as a selected
        // view.
        PickerImageView imageView = ((PickerImageView)view
                .findViewById(R.id.thumbnail));
        selectedViews.remove(imageView);
    }
}

/*
 * Binds MediaStore cursor rows to grid thumbnails and tracks which media items the user has
 * picked, in order. Each row shows the item's 1-based pick number, or nothing. The selected list
 * is the order of record. Alongside it, a second list holds the image views currently showing a
 * picked item, so that removing one item can renumber the visible rest without rebinding the
 * cursor. bindView and onMovedToScrapHeap keep that view list in step with scrolling.
 * updateMediaSelected applies a tap, and caps the number of picks at the value given to
 * setNumColumns.
 */
package mobi.alriro.mycollage.widget.adapters;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;

import util.DensityUtil;

import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.utils.MyMediaUtils;
import mobi.alriro.mycollage.widget.MyPickerImageView;

import com.bumptech.glide.load.DecodeFormat;

import media.util.MediaUriHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryMediaAdapter extends CursorAdapter implements
		AbsListView.RecyclerListener {
	private final Context mContext;
	/**
	 * Formats video durations as minutes and seconds in UTC, so a millisecond count is not shifted
	 * by the device's time zone. For example, 75000 ms becomes "01:15". There is no hour field, so
	 * 3675000 ms also prints "01:15".
	 */
	private final SimpleDateFormat formatter;
	private final Handler handler;
	/**
	 * The thumbnail views currently displaying a selected item. Only these are renumbered when a
	 * selection is removed.
	 */
	private final List<PickerImageView> mPickerImageViewSelected;
	private int itemIconSize;
	/**
	 * Used as the maximum number of picks, not as a layout column count. At 0, no new item can be
	 * picked.
	 */
	private int mNumColumns = 0;
	private List<MediaItem> mMediaListSelected;


	public GalleryMediaAdapter(Context context, Cursor c, int flags,List<MediaItem> list_mediaItem) {
		super(context, c, flags);
		this.mContext = context;
		this.mMediaListSelected=list_mediaItem;
		this.handler = new Handler(Looper.getMainLooper());
		this.mPickerImageViewSelected = new ArrayList<PickerImageView>();
		this.formatter = new SimpleDateFormat("mm:ss", Locale.US);
		this.formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		int w = DensityUtil.getScreenWidth(mContext) / 4;
		// The thumbnail decode size is a quarter of the screen width, rounded down to an even
		// number. For example, 1084 / 4 = 271 becomes 270, while 1080 / 4 = 270 stays 270.
		itemIconSize = w % 2 != 0 ? w - 1 : w;
	}

	public GalleryMediaAdapter(Context context, Cursor c, int flags) {
		this(context, c, flags,null);
	}

	private class ViewHolder {
		MyPickerImageView imageView;
		TextView numSelected;
		FrameLayout selected;
        TextView videoDuration;
        Uri showUri;
        private ViewGroup videoDurationLayout;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        int mediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        // Rows without a media type column are left unbound.
        if (mediaType == -1) return;
        Uri uri;
        // Anything that is not an image is treated as a video and shows a duration badge.
        if (cursor.getInt(mediaType) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            uri = MediaUriHelper.getPhotoUri(cursor);
            holder.videoDurationLayout.setVisibility(View.GONE);
            holder.videoDuration.setVisibility(View.GONE);
        } else {
            uri = MediaUriHelper.getVideoUri(cursor);
            final long duration = MyMediaUtils.getVideoDuration(cursor);
            holder.videoDurationLayout.setVisibility(View.VISIBLE);
            holder.videoDuration.setVisibility(View.VISIBLE);
            holder.videoDuration.setText(formatter.format(duration));
        }

        // The number is the 1-based place of this row's URI in the pick order, or 0 when it is not
        // picked. With picks [A, B, C], the row for B shows 2.
        int number = 0;
        if (mMediaListSelected != null) {
            int index = 1;
            for (MediaItem item : mMediaListSelected) {
                if (item.getUri().equals(uri)) {
                    number = index;
                    break;
                }
                index++;
            }
        }
        holder.imageView.setSelected(number > 0);
        holder.imageView.setNumber(number);
        holder.imageView.setUri(uri);
        // Picked rows are registered once. Rows rebound to unpicked media are dropped, so
        // renumbering never touches them.
        if (number > 0) {
            if (!mPickerImageViewSelected.contains(holder.imageView)) {
                mPickerImageViewSelected.add(holder.imageView);
            }
        } else {
            mPickerImageViewSelected.remove(holder.imageView);
        }
        holder.imageView.invalidate();

        // The thumbnail is decoded at the even icon size in RGB_565 to halve memory per pixel. A
        // placeholder shows while it loads, then the image cross-fades in.
        Glide.with(context).load(uri)
                .override(itemIconSize, itemIconSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.shape_gallery_default)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imageView);
	}
	/**
	 * Returns the adapter's own list, so changes made by the caller affect the selection here.
	 */
	public List<MediaItem> getMediaSelectedList() {
		return mMediaListSelected;
	}

	public boolean hasSelected() {
		return mMediaListSelected.size() > 0;
	}

	public boolean isSelected(MediaItem mediaItem){
		return mMediaListSelected.contains(mediaItem);
	}

	/**
	 * Compares by URI, not by MediaItem equality, and returns false for a null URI.
	 */
	public boolean isSelected(Uri uri) {
		if(uri==null){
			return false;
		}
		for (MediaItem mediaItem : mMediaListSelected) {
			if(mediaItem.getUri().equals(uri)){
				return true;
			}
		}
		return false;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		final ViewHolder holder = new ViewHolder();
		// Inflated without a parent. The 4 px padding leaves a gap between grid cells.
		final View inflater=View.inflate(context, R.layout.item_gallery_media, null);
		inflater.setPadding(4,4,4,4);
		holder.imageView = inflater.findViewById(R.id.thumbnail);
		holder.videoDuration = inflater.findViewById(R.id.video_duration);
        holder.videoDurationLayout = (ViewGroup) inflater.findViewById(R.id.video_duration_layout);
		holder.selected = inflater.findViewById(R.id.layout_selected);
		holder.numSelected = inflater.findViewById(R.id.num_selected);
		inflater.setTag(holder);
		return inflater;
	}

	/**
	 * A scrapped row no longer shows its item, so it is removed from the renumbering list.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		PickerImageView imageView = view.findViewById(R.id.thumbnail);
		mPickerImageViewSelected.remove(imageView);
	}

	/**
	 * Forgets tracked views only. The selected items themselves are kept.
	 */
	public void release() {
		mPickerImageViewSelected.clear();
	}

	private boolean syncMediaSelectedAsOptions(){
		return false;
	}

	/**
	 * Appends the item unless it is already picked. Visible rows are not refreshed.
	 */
	public void setMediaSelected(MediaItem mediaItem) {
		syncMediaSelectedAsOptions();
		if(!mMediaListSelected.contains(mediaItem)){
			mMediaListSelected.add(mediaItem);
		}
	}
	

	public void setMediaSelectedList(List<MediaItem> list) {
		this.mMediaListSelected = list;
	}

	public void setNumColumns(int numColumns) {
		this.mNumColumns = numColumns;
	}

	/**
	 * Toggles one item. Removing it renumbers the tracked views. Adding it happens only while
	 * fewer than mNumColumns items are picked; otherwise a toast is posted to the main thread.
	 * Either way, the tapped view ends up with the item's final pick number.
	 */
	public void updateMediaSelected(MediaItem mediaItem, PickerImageView pickerImageView) {
		if (mMediaListSelected.contains(mediaItem)) {
			// selected --> un-select
			mMediaListSelected.remove(mediaItem);
			pickerImageView.setSelected(false);
			((MyPickerImageView) pickerImageView).setUri(null);
			mPickerImageViewSelected.remove(pickerImageView);
			// After a removal, each tracked view takes the new 1-based place of its URI. With [A,
			// B, C], removing A gives B 1 and C 2.
			for (PickerImageView imageView: mPickerImageViewSelected) {
				MyPickerImageView myPickerImageView = (MyPickerImageView) imageView;
				Uri uri = myPickerImageView.getUri();
				int index = 1;
				for (MediaItem item : mMediaListSelected) {
					if (item.getUri().equals(uri)) {
						myPickerImageView.setNumber(index);
						myPickerImageView.invalidate();
					}
					index++;
				}
			}
		} else {
			// un-select --> selected
			if (mMediaListSelected.size() < mNumColumns) {

                if(syncMediaSelectedAsOptions()){
                    for (PickerImageView imageView : mPickerImageViewSelected) {
                        imageView.setSelected(false);
                    }
                    mPickerImageViewSelected.clear();
                }

				// The new pick goes to the end of the list and its view joins the tracked set.
				mMediaListSelected.add(mediaItem);
				pickerImageView.setSelected(true);
                mPickerImageViewSelected.add(pickerImageView);
			} else {
				if(mMediaListSelected.size() >= mNumColumns) {
					// Posted to the main looper so the toast works even if this is called off the
					// UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "Please select " + mNumColumns +" photo only.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}

		// indexOf returns -1 when the item was removed or refused, so the number becomes 0 and no
		// badge is drawn.
		int pos = mMediaListSelected.indexOf(mediaItem) + 1;
		((MyPickerImageView) pickerImageView).setNumber(pos);
		((MyPickerImageView) pickerImageView).setUri(mediaItem.getUri());
		pickerImageView.invalidate();
	}
}

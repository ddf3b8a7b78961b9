/*
 * Shows the device's photos and videos with a duration above zero from the external media store in
 * a grid, leaving out GIFs and optionally limited to files directly inside one folder, and passes
 * a tapped item to the host activity. onStart builds a selection clause and either starts the
 * loader (first time) or restarts it. The loader's cursor goes to bindData, which creates the
 * adapter or swaps its cursor, then restores the saved grid scroll position. Grid state, media
 * options, media type and the preselected list are kept in mSavedInstanceState across view and
 * instance recreation. The host activity must implement SelectionListener, because onAttach casts
 * it, and the optional TransferListener is notified after each pick.
 */
package mobi.alriro.mycollage.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.utils.IconBitmapPool;
import mobi.alriro.mycollage.utils.SuppressExceptionCursorLoader;
import mobi.alriro.mycollage.widget.adapters.GalleryMediaAdapter;

import mediapicker.SelectionListener;

import media.util.MediaUriHelper;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * Grid of the device's photos and videos; a tap passes the chosen item to the host activity.
 */
public class GalleryFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, OnItemClickListener {
	
	/**
	 * Set from the host activity in onAttach; each tap sends it a list holding just the tapped
	 * item.
	 */
	private SelectionListener mMediaSelectedListener;

    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_MEDIA_SELECTED_LIST = "media_selected_list";

    private static final String BUNDLE_SELECT_FOLDER = "bundle_select_folder";

    private static final String KEY_GRID_STATE = "grid_state";

    private static final String LOADER_EXTRA_URI = "loader_extra_uri";
    private static final String LOADER_EXTRA_PROJECT = "loader_extra_project";
    private static final String LOADER_EXTRA_WHERE = "loader_extra_loader_where";
    
    /**
     * True until the first onStart, so the first query uses initLoader and every later start uses
     * restartLoader to query the store again.
     */
    private boolean isCreate=true;

    private int mMediaType;
    private GalleryMediaAdapter mMediaAdapter;
    private GridView mGridView;
    private int mPhotoSize;

    private int mPhotoSpacing;
    private List<MediaItem> mMediaSelectedList;
    private MediaOptions mMediaOptions;

    private Context mContext;

    private String selectFolder;
    
    private TransferListener listener;

    /**
     * Static counter shared by all instances; onCreate pre-increments it, so instances created in
     * the same process get ids 1, 2, 3 and so on.
     */
    private static int NewNumber=0;
    private int loaderID=0;

    private int mNumColumns;    

    /**
     * Outlives the view: onDestroyView and onSaveInstanceState write the grid state here, bindData
     * reads it back, and onCreate replaces it with the restored bundle.
     */
    private Bundle mSavedInstanceState = new Bundle();
    
    /**
     * Reused on every tap and cleared first, so the listener always receives exactly one item.
     */
    private final List<MediaItem> itemList= new ArrayList<>();

    /**
     * A null, closed or empty cursor hides the grid and leaves the adapter as it is; otherwise the
     * grid is shown and filled.
     */
    private void bindData(Cursor cursor) {
        if (cursor == null) {
            this.switchToError();
            return;
        }

        if (cursor.isClosed()) {
            this.switchToError();
            return;
        }

        int total = cursor.getCount();

        if (total <= 0) {
            this.switchToError();
            return;
        }

        this.switchToData();

        // The first load creates the adapter with the column count; later loads, such as restarts
        // from onStart, only swap in the new cursor.
        if (mMediaAdapter == null) {
            mMediaAdapter = new GalleryMediaAdapter(mContext, cursor, 0);
            mMediaAdapter.setNumColumns(mNumColumns);
        } else {
            mMediaAdapter.swapCursor(cursor);
        }

        // A GridView recreated after onDestroyView has no adapter, so the existing adapter is
        // attached to it again here.
        if (mGridView.getAdapter() == null) {
            mGridView.setAdapter(mMediaAdapter);
        }

        if (mMediaSelectedList != null) {
            mMediaAdapter.setMediaSelectedList(mMediaSelectedList);
        }

        // Scroll state is restored only after the adapter has data, so the saved position can be
        // applied to a filled grid.
        Parcelable state = mSavedInstanceState.getParcelable(KEY_GRID_STATE);
        if (state != null) {
            mGridView.onRestoreInstanceState(state);
        }

        mMediaAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        mGridView = view.findViewById(R.id.grid);
        mGridView.setOnItemClickListener(this);
    }

    public interface TransferListener {
        void TransferListenerEnd();
    }

	/**
	 * This factory leaves mNumColumns at 0 and sets no folder, so every matching item in the store
	 * is queried.
	 */
	public static GalleryFragment newInstance(MediaOptions mediaOptions,TransferListener listener) {
		Bundle args = new Bundle();
		args.putParcelable("extra_media_options", mediaOptions);
		
		GalleryFragment fragment = new GalleryFragment();
		fragment.listener = listener;
		fragment.setArguments(args);
		return fragment;
	}
    public static GalleryFragment newInstance(MediaOptions mediaOptions,String path,int spanCount,TransferListener listener) {
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", mediaOptions);
        // The value "all" means no folder filter: the key is left out, so onCreate reads
        // selectFolder as null.
        if(!Objects.equals(path, "all")){
            args.putString(BUNDLE_SELECT_FOLDER, path);
        }

        GalleryFragment fragment = new GalleryFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        fragment.mNumColumns = spanCount;
        return fragment;
    }

    /**
     * The projection keeps the columns that onItemClick reads; media_type 1 is an image and 3 is a
     * video in the MediaStore files table.
     */
    private void requestMedia(boolean restartLoader) {
        String[] projection = new String[]{
                "_id",
                "_data",
                "media_type",
                "duration"
        };
        String where;
        if(selectFolder!=null){
            // escape quotes so folder names with apostrophes don't break the query
            // and escape LIKE wildcards so they match literally
            String folder = selectFolder.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace("'", "''");
            where = "_data LIKE '"+folder+"/%' ESCAPE '\\' AND (media_type=1 OR (media_type=3 AND duration>0)) AND _data NOT LIKE '"+folder+"/%/%' ESCAPE '\\' AND NOT _data LIKE '%.gif'";
        }else {
            where = "(media_type=1 OR (media_type=3 AND duration>0)) AND NOT _data LIKE '%.gif'";
        }

        // The files table holds both images and videos, so the where clause alone decides which
        // rows come back.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        requestMedia(contentUri, projection, where, restartLoader);
    }

    private void requestMedia(Uri uri, String[] projection, String where, boolean restartLoader) {
        Bundle args = new Bundle();
        args.putStringArray(LOADER_EXTRA_PROJECT, projection);
        args.putString(LOADER_EXTRA_URI, uri.toString());
        args.putString(LOADER_EXTRA_WHERE, where);

        // restartLoader discards the previous loader and queries again with the new args;
        // initLoader reuses an existing loader for this id and its last result.
        if (restartLoader) {
            LoaderManager.getInstance(this).restartLoader(loaderID, args, this);
        } else {
            LoaderManager.getInstance(this).initLoader(loaderID, args, this);
        }
    }

    private void switchToData() {
        mGridView.setVisibility(View.VISIBLE);
    }

    private void switchToError() {
        mGridView.setVisibility(View.GONE);
    }

    public List<MediaItem> getMediaSelectedList() {
        return mMediaSelectedList;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public boolean hasMediaSelected() {
        return (mMediaSelectedList != null && mMediaSelectedList.size() > 0);
    }

    public void notifyMediaAdapterData() {
        if (mMediaAdapter != null) {
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here because onActivityCreated runs before onStart, so the context is ready before
        // onCreateLoader and bindData use it.
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMediaSelectedListener = (SelectionListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the saved-state check, so a recreated instance gets a new id rather than its
        // previous one.
        loaderID=++NewNumber;
        if (savedInstanceState != null) {
            mMediaOptions = savedInstanceState.getParcelable("extra_media_options");
            mMediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE);
            mMediaSelectedList = savedInstanceState.getParcelableArrayList(KEY_MEDIA_SELECTED_LIST);
            mSavedInstanceState = savedInstanceState;

        } else {
            Bundle bundle = getArguments();
            mMediaOptions = bundle.getParcelable("extra_media_options");

            // Type 1 when the options allow photos or both kinds, otherwise 2; a non-empty
            // preselected list overrides this with the type of its first item.
            if (mMediaOptions.canSelectBothPhotoVideo() || mMediaOptions.canSelectPhoto()) {
                mMediaType = 1;
            } else {
                mMediaType = 2;
            }

            mMediaSelectedList = mMediaOptions.getMediaListSelected();
            if (mMediaSelectedList != null && mMediaSelectedList.size() > 0) {
                mMediaType = mMediaSelectedList.get(0).getType();
            }
        }

        // The folder is not part of the saved state, so it is always read from the arguments, even
        // when the instance is restored.
        selectFolder = getArguments().getString(BUNDLE_SELECT_FOLDER);
        mPhotoSize = getResources().getDimensionPixelSize(R.dimen.picker_photo_size);
        mPhotoSpacing = 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without args there is no query to run, so no loader is created.
        if (args == null) {
            return null;
        }

        Uri uri = Uri.parse(args.getString(LOADER_EXTRA_URI));
        String[] project = args.getStringArray(LOADER_EXTRA_PROJECT);
        String where = args.getString(LOADER_EXTRA_WHERE);
        // Newest items come first.
        String orderBy = "date_added DESC";
        return new SuppressExceptionCursorLoader(mContext, uri, project, where, null, orderBy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Destroys this instance's loader, which also releases the cursor it holds.
        LoaderManager.getInstance(this).destroyLoader(loaderID);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mGridView != null) {
            // The scroll position is kept before the view is dropped, so bindData can restore it
            // when the view is recreated.
            mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
            mGridView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);

        // The adapter's items are cursors moved to the tapped row; any other item is ignored.
        if (!(item instanceof Cursor)) {
            return;
        }

        Cursor cursor = (Cursor) item;
        int mediaTypeColumn = cursor.getColumnIndex("media_type");
        if (mediaTypeColumn == -1) {
            return;
        }

        Uri contentUri;
        MediaItem photoItem;
        int mediaType = cursor.getInt(mediaTypeColumn);
        // Only types 1 and 3 pass the query, so every row that is not a photo is treated as a
        // video.
        if (mediaType == 1) {
            contentUri = MediaUriHelper.getPhotoUri(cursor);
            photoItem = new MediaItem(MediaItem.PHOTO, contentUri);
        } else {
            contentUri = MediaUriHelper.getVideoUri(cursor);
            photoItem = new MediaItem(MediaItem.VIDEO, contentUri);
        }
        itemList.clear();
        itemList.add(photoItem);
        mMediaSelectedListener.onHasSelected(itemList);

        if(listener!=null){
            listener.TransferListenerEnd();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mMediaAdapter != null) {
            // Drops the adapter's cursor, because the loader is about to close the one it
            // delivered.
            mMediaAdapter.swapCursor(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mGridView != null) {
            mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
        }

        mSavedInstanceState.putParcelable("extra_media_options", mMediaOptions);
        mSavedInstanceState.putInt(KEY_MEDIA_TYPE, mMediaType);
        mSavedInstanceState.putParcelableArrayList(KEY_MEDIA_SELECTED_LIST, (ArrayList<MediaItem>) mMediaSelectedList);

        // Everything collected in mSavedInstanceState, including the grid state, is copied into
        // outState and read back in onCreate.
        outState.putAll(mSavedInstanceState);
    }

    @Override
    public void onStart() {
        requestMedia(!isCreate);
        isCreate=false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // The adapter's resources are released on stop unless the bitmap pool says it is caching.
        if(!IconBitmapPool.getSingleton().isCache()){
            release();
        }
        super.onStop();
    }

    public void release(){
        if(mMediaAdapter!=null){
            mMediaAdapter.release();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindData(data);
    }
}

/*
 * Media picker screen that lets the user choose photos and videos, or a single item, from device
 * storage. After the views are bound, a background task queries MediaStore for folders that hold
 * images or videos and removes any folder with a GIF in it. It then posts back to the main thread
 * to build one GalleryFragment page per folder, the selected-items strip and the click listeners.
 * Fragments report picks through onHasSelected and onHasNoSelected, which keep mediaItemList and
 * uriList aligned by index. The camera button adds captured photos. The OK button saves the
 * selection as JSON in SettingsStore and opens CollageActivityX, while single-select mode returns
 * the first pick as the activity result.
 */
package mobi.alriro.mycollage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import utils.BackgroundTaskQueue;
import utils.DisplayUtils;
import utils.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.alriro.mycollage.iteminfo.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.mycollage.iteminfo.VideoItemInfo;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AdMobManger;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.utils.XClickUtil;
import mobi.alriro.mycollage.widget.PagerSlidingTabStrip;
import mobi.alriro.mycollage.widget.adapters.GallerySelectedListAdapter;

import mediapicker.SelectionListener;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * 相册界面
 */
public class GalleryActivity extends FragmentActivityTemplate implements SelectionListener {

    /**
     * Request code whose result appends tempUri to the selection; takePicture itself uses
     * CAMERA_PHOTO.
     */
    public static final int REQUEST_CAMERA = 6;
    /**
     * Intent extra keys read by handleIntentData: launch mode, selection limit and a value stored
     * in magzineID.
     */
    public static final String START_ACTIVITY_KEY = "start_activity_key";
    public static final String MAX_SELECT_PIC_KEY = "max_select_pic_key";
    public static final String SELECT_ID_KEY = "select_id_key";
    /**
     * Request code of the capture intent; onActivityResult matches it to add outputImage to the
     * selection.
     */
    private static final int CAMERA_PHOTO = 1213;
    /**
     * Used as the request code of the camera permission request, and matched again in
     * onRequestPermissionsResult.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

    /**
     * Launch modes: on OK, only COLLAGE_ACTIVITY builds an intent, and SELECT_SINGLE returns the
     * first pick directly.
     */
    public static final int COLLAGE_ACTIVITY = 1;
    public static final int MAGZINE_ACTIVITY = 2;
    public static final int SELECT_SINGLE = 3;
    public static final int SCRAP_ACTIVITY = 4;
    /**
     * Default selection limit when the launching intent gives none.
     */
    public static final int MAX_IMAGE_SUM = 20;
    public static final String SELECT_SINGLE_RESULT_URI_KEY = "select_single_result_key";
    private ViewPager pager;
    private PagerSlidingTabStrip tab;
    private FrameLayout btn_gallery_camera;
    private RecyclerView recyclerView;
    private View okBtn;
    private View bottomBar;
    private TextView selectImageNum;
    private FrameLayout nativeView;

    /**
     * Folder paths with "all" at index 0; the pager's page count and titles come from it, and it
     * is set on the background thread before the pager is built.
     */
    private List<String> folderList;
    /**
     * uriList and mediaItemList are kept parallel, so the same index refers to the same pick;
     * removal deletes one position from both.
     */
    private List<Uri> uriList;
    private List<MediaItem> mediaItemList;
    /**
     * Filled by the pager adapter as pages are created, so onDestroy can release each one.
     */
    private List<GalleryFragment> galleryFragmentSet;
    private GallerySelectedListAdapter selectedListAdapter;
    /**
     * File the camera writes into, kept from takePicture until onActivityResult; cleared on
     * cancel.
     */
    private File outputImage;
    private Handler handler;
    private int startActivityType = COLLAGE_ACTIVITY;
    /**
     * Maximum picks, replaced by the intent extra and forced to 1 in single-select mode.
     */
    private int selectSum = 10;
    private int magzineID = 0;
    private Uri tempUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Views must be bound before initData, because updateSingleUI changes their visibility and
        // layout.
        initView();
        initData();
        // handler is created inside initData, so it is non-null by the time the banner loader
        // receives it.
        AdMobManger.getInstance().loadAdmobBanner(nativeView, handler);
    }

    private void initData() {

        handler = new Handler(Looper.getMainLooper());
        uriList = new ArrayList<>();
        mediaItemList = new ArrayList<>();
        galleryFragmentSet = new ArrayList<>();
        // Intent data is read first because updateSingleUI depends on startActivityType.
        handleIntentData();

        updateSingleUI();

        // The MediaStore queries run off the main thread; until the posted block runs,
        // selectedListAdapter is null and the camera button has no listener.
        new BackgroundTaskQueue().execute(() -> {
            setupFolderList();
            handler.post(() -> {
                setupPagerAndTabs();
                setupRecyclerView();
                // Runs after setupRecyclerView because it attaches the item click listener to
                // selectedListAdapter.
                initListener();
            });
        });
    }

    private void updateSingleUI() {
        // Single-select mode caps picks at 1 and hides the camera button and bottom bar. It also
        // zeroes the pager's bottom margin so the pager fills the freed space; the cast needs the
        // pager's parent to be a RelativeLayout.
        if (startActivityType == SELECT_SINGLE) {
            selectSum = 1;
            btn_gallery_camera.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            lp.bottomMargin = 0;
            pager.setLayoutParams(lp);
        }
    }

    private void handleIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults are COLLAGE_ACTIVITY, MAX_IMAGE_SUM (20) and 0.
            startActivityType = intent.getIntExtra(START_ACTIVITY_KEY, COLLAGE_ACTIVITY);
            selectSum = intent.getIntExtra(MAX_SELECT_PIC_KEY, MAX_IMAGE_SUM);
            magzineID = intent.getIntExtra(SELECT_ID_KEY,0);
        }
    }

    private void setupFolderList() {
        List<String> folderTemp = findFolder();
        //去掉含有GIF文件的文件夹
        List<String> gifList = new ArrayList<>();
        // Each folder costs one more MediaStore query. A folder is dropped as soon as any GIF lies
        // under it, not only when all its files are GIFs.
        for (int i = 0; i < folderTemp.size(); i++) {
            String folderName = folderTemp.get(i);
            if (isFolderContainsOnlyGIFs(folderName)) {
                gifList.add(folderName);
            }
        }
        // Removal is done after the loop so the list is not changed while it is indexed.
        folderTemp.removeAll(gifList);
        // "all" becomes the first tab and is passed to its fragment in place of a folder path.
        folderTemp.add(0, "all");
        folderList = folderTemp;
    }

    private void setupPagerAndTabs() {
        // The adapter reads folderList, which is safe only because this runs after setupFolderList
        // has assigned it.
        TabPageIndicatorAdapter pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        tab.setViewPager(pager);
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(MyCollageApplication.context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Given uriList; every later change to uriList is followed by an addData, removeData or
        // notify call with the affected positions.
        selectedListAdapter = new GallerySelectedListAdapter(MyCollageApplication.context, uriList);
        recyclerView.setAdapter(selectedListAdapter);
    }

    private void initView() {
        // Back closes the screen without setting a result.
        findViewById(R.id.gallery_back).setOnClickListener(view -> finish());
        okBtn = findViewById(R.id.gallery_next);

        bottomBar = findViewById(R.id.gallery_bottom_bar);
        btn_gallery_camera = findViewById(R.id.btn_gallery_camera_new);
        selectImageNum = findViewById(R.id.gallery_num);
        TextView tv_selected = findViewById(R.id.tv_selected);
        selectImageNum.setTypeface(MyCollageApplication.TextFont);
        tv_selected.setTypeface(MyCollageApplication.TextFont);
        TextView appLogo = findViewById(R.id.app_logo_txt);
        appLogo.setTypeface(MyCollageApplication.TextFont);
        tab = findViewById(R.id.indicator);
        pager = findViewById(R.id.pager);
        recyclerView = findViewById(R.id.gallery_recycler_view);
        nativeView = findViewById(R.id.collage_ad);
    }

    private void initListener() {
        btn_gallery_camera.setOnClickListener(v -> {
            // Capture is allowed only while fewer than selectSum items are picked; otherwise a
            // toast shows the limit.
            if (uriList.size() < selectSum) {
                if (hasCameraPermission()) {
                    takePicture();
                } else {
                    requestCameraPermission();
                }
            } else {
                handler.post(() -> Toast.makeText(MyCollageApplication.context, "Please select " + selectSum + " photo only.", Toast.LENGTH_SHORT).show());
            }

        });

        // Clears both lists. The range is notified before uriList.clear() so it covers the old
        // size; for example, 3 picks remove positions 0 to 2. onHasNoSelected then hides OK
        // because the list is now empty.
        findViewById(R.id.gallery_delete).setOnClickListener(view -> {
            mediaItemList.clear();
            RecyclerView.Adapter adapter = selectedListAdapter;
            if (adapter == null) {
                return;
            }
            selectedListAdapter.notifyItemRangeRemoved(0, uriList.size());
            uriList.clear();
            selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
            onHasNoSelected();
        });
        selectedListAdapter.setItemClickListener((a, v, p, i) -> {
            // The bounds check ignores stale positions, and removing the same index from both
            // lists keeps them aligned.
            if (uriList.size() > p && p >= 0) {
                mediaItemList.remove(p);
                uriList.remove(p);
                selectedListAdapter.removeData(p);
                recyclerView.scrollToPosition(p - 1);
                selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                onHasNoSelected();
            }
        });
    }


    private List<String> findFolder() {
        List<String> folders = new ArrayList<>();
        try {
            // DATA is the second projected column, which is why pathIndex below is 1.
            String[] STORE_IMAGES = {
                    MediaStore.Images.Media._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_ADDED
            };
            // Matches rows of the Files table whose media type is image or video.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            String[] selectionArgs = new String[]{
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            };
            Uri images = MediaStore.Files.getContentUri("external");

            Cursor cursor = getContentResolver().query(
                    images,
                    STORE_IMAGES,
                    selection,
                    selectionArgs,
                    MediaStore.Files.FileColumns.DATE_ADDED + " desc");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int pathIndex = 1;
                    String path = cursor.getString(pathIndex);
                    // The folder is the path up to its last slash; for example,
                    // "/storage/emulated/0/DCIM/Camera/a.jpg" gives
                    // "/storage/emulated/0/DCIM/Camera". Null paths and paths without a slash past
                    // index 0 are skipped.
                    if (path != null && path.lastIndexOf("/") >= 1) {
                        String folder = path.substring(0, path.lastIndexOf("/"));
                        // Only the first sighting is kept, which preserves the newest-first order.
                        if (!folders.contains(folder)) {
                            folders.add(folder);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        boolean dcim = false;
        for (String s : folders) {
            if (s.contains("DCIM")) {
                dcim = true;
                break;
            }
        }
        //将DCIM相机目录最前显示
        if (dcim) {
            // Only the first folder whose path contains "DCIM" moves to the front; for example,
            // [Download, DCIM/Camera, DCIM/Screenshots] becomes [DCIM/Camera, Download,
            // DCIM/Screenshots].
            int posi = -1;
            for (int i = 0, l = folders.size(); i < l; i++) {
                if (folders.get(i).contains("DCIM")) {
                    posi = i;
                    break;
                }
            }
            if (posi != -1) {
                String tempFileStr = folders.remove(posi);
                folders.add(0, tempFileStr);
            }

        }
        return folders;
    }


    private void takePicture() {
        try {
            // Target folder under the public DCIM directory, named from a string resource plus
            // "_Camera"; the result of mkdirs is not checked.
            File outputImageFolder = createSaveFolder();
            // The millisecond timestamp makes each capture file name distinct.
            String time = "DCIM_" + new Date().getTime();
            outputImage = new File(outputImageFolder, time + ".jpg");
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getApplicationContext(),
                        MyCollageApplication.context.getPackageName() + ".fileprovider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_PHOTO);
        } catch (Exception e) {
            // On failure no camera starts, though outputImage may already point at the planned
            // file.
            e.printStackTrace();
        }
    }

    private File createSaveFolder() {
        File outputImageFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + getString(R.string.path) + "_Camera");
        if (!outputImageFolder.exists()) {
            outputImageFolder.mkdirs();
        }
        return outputImageFolder;
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout statusBar = findViewById(R.id.status_bar);
        statusBar.setVisibility(View.VISIBLE);
        // Pads the status bar view by the system status bar height so content starts below it.
        statusBar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Fragments are released before super.onDestroy; Glide's memory cache is cleared
        // afterwards.
        for (GalleryFragment fragment : galleryFragmentSet) {
            if (null != fragment) {
                fragment.release();
            }
        }
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onHasSelected(List<MediaItem> mediaItems) {
        // The gate is the current pick count. New items are appended and uriList is then rebuilt
        // from all of mediaItemList; the adapter is notified of the last index only.
        if (uriList.size() < selectSum) {
            mediaItemList.addAll(mediaItems);
            if (mediaItemList.size() > 0) {
                // Single-select mode returns the first pick's URI string and finishes; if that
                // item or its URI is null, the screen stays open.
                if (startActivityType == SELECT_SINGLE) {
                    Intent intent = new Intent();
                    MediaItem mediaItem = mediaItemList.get(0);
                    if (null != mediaItem && null != mediaItem.getUri()) {
                        intent.putExtra(SELECT_SINGLE_RESULT_URI_KEY, mediaItem.getUri().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    okBtn.setOnClickListener(clickOkListener);
                    okBtn.setVisibility(View.VISIBLE);
                    if (null != selectedListAdapter) {
                        uriList.clear();
                        for (MediaItem item : mediaItemList) {
                            uriList.add(item.getUri());
                        }
                        selectedListAdapter.addData(uriList.size() - 1);
                        recyclerView.scrollToPosition(uriList.size() - 1);
                        selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    }
                }
            }
            // Marks the current tab with a dot to show it has picks.
            tab.setDotsPosition(pager.getCurrentItem());
            tab.invalidate();

        } else {
            handler.post(() -> Toast.makeText(MyCollageApplication.context, "Please select " + selectSum + " photo only.", Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void onHasNoSelected() {
        // Acts only once nothing is picked: detaches and hides OK, and passes -1 to clear the tab
        // dots.
        if (uriList.size() == 0) {
            okBtn.setOnClickListener(null);
            okBtn.setVisibility(View.GONE);
            tab.setDotsPosition(-1);
            tab.invalidate();
        }
    }

    private boolean hasCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestCameraPermission() {
        // This request code is what onRequestPermissionsResult matches to resume the capture.
        ActivityCompat.requestPermissions(GalleryActivity.this,
                new String[]{Manifest.permission.CAMERA}, EXTERNAL_STORAGE_REQ_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE: {
                // Only the first result is checked, since a single permission is requested; on
                // denial nothing happens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相机返回

        if (resultCode == Activity.RESULT_OK) {

            // REQUEST_CAMERA adds tempUri, CAMERA_PHOTO adds the captured file, and any other
            // request code is ignored.
            if (requestCode != REQUEST_CAMERA) {
                if (requestCode == CAMERA_PHOTO && null != outputImage) {
                    // Asks the media scanner to index the new photo so MediaStore queries can find
                    // it.
                    Intent intent =
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(outputImage);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    // The pick is added 200 ms later on the main thread. position equals size - 1
                    // in every case; for example, 1 item gives 0 and 3 items give 2.
                    handler.postDelayed(() -> {
                        okBtn.setVisibility(View.VISIBLE);
                        okBtn.setOnClickListener(clickOkListener);
                        uriList.add(uri);
                        int position = 0;
                        if (null != uriList && uriList.size() > 1) {
                            position = uriList.size() - 1;
                        }
                        // Wraps the file URI as a PHOTO item so mediaItemList stays aligned with
                        // uriList.
                        mediaItemList.add(new MediaItem(MediaItem.PHOTO, uri));
                        selectedListAdapter.addData(position);
                        recyclerView.scrollToPosition(position);
                        selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
                    }, 200);
                }
            } else if (null != selectedListAdapter && null != tempUri) {
                okBtn.setVisibility(View.VISIBLE);
                okBtn.setOnClickListener(clickOkListener);
                uriList.add(tempUri);
                selectedListAdapter.addData(uriList.size() - 1);
                recyclerView.scrollToPosition(uriList.size() - 1);
                selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            // A cancelled capture can leave an empty file, which is deleted only when its length
            // is zero; clearing outputImage stops a later result from adding it.
            if (null != outputImage && outputImage.exists() && outputImage.length() == 0) {
                outputImage.delete();
            }
            outputImage = null;
        }
    }

    private void deleteTemp() {
        if (tempUri != null) {
            getContentResolver().delete(tempUri, null, null);
        }
    }

    //取消
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back key closes the screen without a result.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinds all selected thumbnails when the user comes back to this screen, for example
        // from the collage screen.
        if (uriList.size() != 0) {
            RecyclerView.Adapter adapter = selectedListAdapter;
            if (adapter != null) {
                selectedListAdapter.notifyItemRangeChanged(0, uriList.size());
            }
        }
    }

    private boolean isFolderContainsOnlyGIFs(String folderPath) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Fetches every GIF image on external storage and matches each path by prefix against the
        // folder.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), "image/gif"};
        Cursor cursor = getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                selectionArgs,
                null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The trailing "/" keeps "/a/Pics" from matching "/a/Pics2/x.gif", but
                    // "/a/Pics/sub/x.gif" still matches.
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // 检查文件路径是否以当前文件夹路径开头
                    if (filePath.startsWith(folderPath + "/")) {
                        // 找到一个 GIF 文件，返回 true
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * One page per folderList entry, titled with the folder's last path segment.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page allows several photos and at most one video, can mix both, and starts with
            // nothing preselected.
            MediaOptions options = new MediaOptions.Builder().canSelectMultiPhoto(true)
                    .canSelectMultiVideo(false)
                    .canSelectBothPhotoVideo().setMediaListSelected(new ArrayList<>())
                    .build();
            GalleryFragment fregment = GalleryFragment.newInstance(options, folderList.get(position), selectSum, null);
            // FragmentPagerAdapter calls getItem only for pages not yet in the fragment manager,
            // so each entry here is a newly created fragment.
            galleryFragmentSet.add(fregment);
            return fregment;
        }

        @Override
        public int getCount() {
            return folderList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // 通常返回一个表示页面标题的字符串
            String folder = folderList.get(position);
            // "all" has no slash, so lastIndexOf returns -1 and substring(0) keeps the whole word.
            return folder.substring(folder.lastIndexOf("/") + 1);
        }
    }

    private final View.OnClickListener clickOkListener = v -> {
        // The URI strings are collected first; their count is sent as "media_size".
        List<String> items = new ArrayList<>();
        for (Uri uri : uriList) {
            items.add(uri.toString());
        }
        if (!XClickUtil.isFastDoubleClick(v)) {
            Intent intent = null;
            if (startActivityType == COLLAGE_ACTIVITY) {
                // Saves the item count, then each item as JSON under the key plus its index 0 to
                // count-1, so a reader knows how many indexed keys exist.
                SettingsStore.putInt(this, "Tag", "gallery_video_info_number_key", mediaItemList.size());
                Gson gson = new Gson();
                for (int i = 0; i < mediaItemList.size(); i++) {
                    MediaItem temp = mediaItemList.get(i);
                    MediaItemInfo info;
                    // PHOTO items become ImageItemInfo and any other type becomes VideoItemInfo;
                    // both store the path from getPath(this).
                    if (temp.getType() == MediaItem.PHOTO) {
                        info = new ImageItemInfo();
                    } else {
                        info = new VideoItemInfo();
                    }
                    info.setPath(temp.getPath(this));
                    String item_info = gson.toJson(info);
                    SettingsStore.putString(this, "Tag", "gallery_select_video_info_key" + i, item_info);
                }
                intent = new Intent(GalleryActivity.this, CollageActivityX.class);
                intent.putExtra("media_size", items.size());
            }
            startActivity(intent);
        }
    };
}

/*
 * Shows one sticker group in a grid, picking the group from the sticker menu list by the position
 * argument. Built-in groups can be used at once. An online group stays locked behind a download
 * button until its files are on disk and, if it is paid, until it is marked usable. A download
 * fetches the archive with OkHttp and writes it to a ".tmp" file on an RxJava io thread. It then
 * renames the file, unzips it on the shared BackgroundTaskQueue, hides the overlay and unlocks the
 * grid. Taps go to an OnSelectItemListener, and getInstance supplies the arguments and the task
 * queue that onCreateView and the download path read.
 */
package mobi.alriro.mycollage.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.BackgroundTaskQueue;
import common.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import item.MemoryAwareImageRes;
import item.SelectableImageRes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.NewStickerManager;
import mobi.alriro.mycollage.resource.manager.NewStickerMenuManger;
import mobi.alriro.mycollage.resource.res.OnLineBannerRes;
import mobi.alriro.mycollage.utils.FileUtils;
import mobi.alriro.mycollage.utils.ZipUtils;
import mobi.alriro.mycollage.widget.adapters.StickerSelectAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import app.sticker.StickerResList;

public class StickerSelectGridFragment extends Fragment {
    private OnItemClickListener listener;
    private OnSelectItemListener selectItemListener;

    public static final String DATA = "data";
    public static final String COLUMN_COUNT = "column_count";
    private RecyclerView recyclerView;
    private StickerSelectAdapter adapter;
    private View rootView;
    /**
     * Starts at 4 and is then replaced by the COLUMN_COUNT argument; for a group that is not an
     * OnLineBannerRes, initView overrides it again with 5 or 4.
     */
    private int column = 4;
    private int padding = -1;
    /**
     * Index of this page's group in the NewStickerMenuManger list, read from the DATA argument.
     */
    private int position = 0;
    private MemoryAwareImageRes bannerRes;
    private List<SelectableImageRes> resList = new ArrayList<>();
    private StickerResList assetsManager;
    private ImageView iv_download;
    private View btn_download;
    /**
     * Set only by getInstance; the unzip step after a successful download runs on it.
     */
    BackgroundTaskQueue disposeTask;
    private TextView tv_download;
    /**
     * Overlay shown while downloading; its post() is also how background callbacks get back onto
     * the UI thread.
     */
    View ll_downloading_bg;
    /**
     * Gates grid taps; false while an online group's files are missing or a paid group is not
     * usable.
     */
    boolean isStickerCanUse = true;
    private RecyclerView sticker;
    private RelativeLayout rl_content;

    /**
     * Does nothing unless the group is an OnLineBannerRes, and shows a toast and returns when
     * offline. Callers hide the button and show the overlay before calling.
     */
    private void download() {
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        if (bannerRes instanceof OnLineBannerRes) {
            String url = ((OnLineBannerRes) bannerRes).getOriginUrl();
            final String saveOriginPath = ((OnLineBannerRes) bannerRes).getSaveOriginPath();
            // The archive's parent directory, which is also the unzip target; for example
            // "/x/stickers/pack" gives "/x/stickers".
            final String destFileDir = saveOriginPath.substring(0, saveOriginPath.lastIndexOf("/"));
            Log.e("download", "url="+url);
            Request request = new Request.Builder().url(url).build();
            // Builds a new client for each download, with 35-second connect and read timeouts.
            final Call call = new OkHttpClient().newBuilder()
                    .connectTimeout(35, TimeUnit.SECONDS)
                    .readTimeout(35, TimeUnit.SECONDS)
                    .build()
                    .newCall(request);
            // enqueue delivers these callbacks on an OkHttp background thread, so any view change
            // from them has to be posted.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure the message is logged, the overlay is hidden and the download
                    // button is shown again so the user can retry.
                    Log.e("OkHttpClient", e.getMessage());
                    resetDownloadUi();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Non-2xx responses are closed and the download button is shown again.
                    if (response.isSuccessful()) {
                        // The body is streamed to disk inside subscribe on the io scheduler, and
                        // the result is observed on the main thread.
                        Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                        InputStream is = response.body().byteStream();
                                        // Writing to "<path>.tmp" first and renaming afterwards
                                        // means saveOriginPath only receives an archive once
                                        // writeAll has finished.
                                        File file = saveFile(is, destFileDir, saveOriginPath+".tmp");
                                        if (file != null) {
                                            file.renameTo(new File(saveOriginPath));
                                            emitter.onNext(saveOriginPath);
                                        } else {
                                            emitter.onError(new IOException("saving archive failed"));
                                        }
                                    }
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        // Unzip off the main thread, then unlock the stickers on the UI thread
                                        disposeTask.execute(() -> {
                                            // Extracts into the directory that holds the archive,
                                            // so the group's files land beside it.
                                            ZipUtils.unZipFolder(s, destFileDir);
                                            ll_downloading_bg.post(() -> {
                                                // The flag is set inside the posted runnable, on the
                                                // UI thread where the grid's click handler reads it.
                                                isStickerCanUse = true;
                                                ll_downloading_bg.setVisibility(View.GONE);
                                            });
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        resetDownloadUi();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                    } else {
                        response.close();
                        resetDownloadUi();
                    }
                }
            });
        }
    }

    /**
     * Posted to the overlay view so it runs on the UI thread, whether it is called from OkHttp's
     * thread or from the Rx observer.
     */
    private void resetDownloadUi() {
        ll_downloading_bg.post(() -> {
            ll_downloading_bg.setVisibility(View.GONE);
            btn_download.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Example: getInstance(2, 5, queue) shows group 2 with 5 columns if that group is online. A
     * built-in group still ends up with 4 columns, or 5 for "Emoji", because initView overrides
     * the value.
     */
    public static StickerSelectGridFragment getInstance(int position,int column_count, BackgroundTaskQueue disposeTask) {
        StickerSelectGridFragment fragment = new StickerSelectGridFragment();
        fragment.disposeTask = disposeTask;
        Bundle bundle = new Bundle();
        bundle.putInt(DATA, position);
        bundle.putInt(COLUMN_COUNT, column_count);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the directory if needed and copies every byte from the stream into destFileName
     * through Okio. try-with-resources closes both the source and the sink. Returns null when an
     * IOException occurs, which the download path turns into onError.
     */
    final File saveFile(InputStream is, String destFileDir, String destFileName) {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = null;
        try (Source source = Okio.source(is);
             BufferedSink sink = Okio.buffer(Okio.sink(new File(destFileName)))) {
            sink.writeAll(source);
            file = new File(destFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * The gradient spans text length times text size in pixels; for example, 8 characters at 40px
     * span 320px. Because its stops are at 0 and 0.7, the last 30% of that width, and anything
     * past it under CLAMP, is the end colour.
     */
    private void setTextColor(TextView view) {
        int startColor = Color.parseColor("#B6FA2D");
        int endColor = Color.parseColor("#7DE9FF");

        int[] colors = {startColor, endColor};
        float[] positions = {0f, 0.7f};
        LinearGradient linearGradient = new LinearGradient(0, 0, view.getText().length() * view.getTextSize(), 0,
                colors, positions, Shader.TileMode.CLAMP);
        view.getPaint().setShader(linearGradient);
    }

    /**
     * Needs the arguments set by getInstance; getArguments() is dereferenced directly.
     */
    public void initData() {
        position = getArguments().getInt(DATA, 0);
        column = getArguments().getInt(COLUMN_COUNT,column);
    }

    public void initView() {
        rl_content = rootView.findViewById(R.id.rl_content);
        btn_download = rootView.findViewById(R.id.btn_download);
        iv_download = rootView.findViewById(R.id.iv_download);
        tv_download = rootView.findViewById(R.id.tv_download_title);
        ll_downloading_bg = rootView.findViewById(R.id.ll_downloading_bg);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The same list is read again by the click handler below, so the group is looked up by
        // position at tap time.
        final List list = NewStickerMenuManger.getInstance(getActivity()).getList();
        bannerRes = (MemoryAwareImageRes) list.get(position);

        final NewStickerManager manager = new NewStickerManager(getActivity(), bannerRes);
        resList = manager.getResList();

        if (bannerRes instanceof OnLineBannerRes) {
            btn_download.setVisibility(View.VISIBLE);
            tv_download.setText(R.string.download);
            boolean isExists = FileUtils.isExists(((OnLineBannerRes) bannerRes).getSaveOriginPath(), ((OnLineBannerRes) bannerRes).getSaveOriginFilePath());
            // The group unlocks when its files exist and it has no buy material, or when its files
            // exist, it has buy material and isCanUse() is true. Every other case keeps it locked
            // and shows the button.
            if(isExists && bannerRes.getBuyMaterial() == null){
                isStickerCanUse = true;
                btn_download.setVisibility(View.GONE);
            }else if(isExists && bannerRes.getBuyMaterial() != null && bannerRes.isCanUse()){
                isStickerCanUse = true;
                btn_download.setVisibility(View.GONE);
            }else{
                isStickerCanUse = false;
                btn_download.setVisibility(View.VISIBLE);
            }

            // A background colour of 0 leaves the layout's own background.
            if(((OnLineBannerRes) bannerRes).getBackgroundColor() != 0){
                rl_content.setBackgroundColor(((OnLineBannerRes) bannerRes).getBackgroundColor());
            }
        }else {
            isStickerCanUse = true;
            btn_download.setVisibility(View.GONE);
            // Built-in groups pick their own column count: 5 for the group named "Emoji" and 4 for
            // all others.
            if (TextUtils.equals(bannerRes.getName(),"Emoji")) {
                column = 5;
            }else {
                column = 4;
            }
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Passes a scale to the adapter only when it is positive; otherwise the three-argument
        // constructor is used.
        if (bannerRes.getScale() > 0) {
            adapter = new StickerSelectAdapter(getContext(), resList, column,bannerRes.getScale());
        } else {
            adapter = new StickerSelectAdapter(getContext(), resList, column);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A tap on a paid group that is not usable goes to onPromptClick. Otherwise the sticker at
        // the tapped adapter position comes from the manager, and that position is passed as the
        // index within the group. No tap is forwarded while isStickerCanUse is false or no
        // listener is set.
        adapter.setOnItemClickListeners(adapterPosition -> {
            if (isStickerCanUse && selectItemListener != null) {
                    MemoryAwareImageRes res = (MemoryAwareImageRes) list.get(position);
                    if(res != null && !res.isCanUse() && res.getBuyMaterial() != null){
                        selectItemListener.onPromptClick();
                        return;
                    }
                    SelectableImageRes selectableImageRes = (SelectableImageRes)manager.getRes(adapterPosition);
                    int indexInGroup = adapterPosition;

                    selectItemListener.stickerItemClick(selectableImageRes,position,indexInGroup);
            }
        });
        // Re-checks the network before changing any view, so an offline tap leaves the button
        // visible.
        btn_download.setOnClickListener(p->{
                if(!NetworkUtils.isNetworkAvailable(getContext())){
                    Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                OnLineBannerRes onLineBannerRes = (OnLineBannerRes) bannerRes;
                // If the pack's files are already on disk, nothing is downloaded and the pack is
                // simply unlocked.
                if(!FileUtils.isExists(onLineBannerRes.getSaveOriginPath(), onLineBannerRes.getSaveOriginFilePath())){
                    btn_download.setVisibility(View.GONE);
                    ll_downloading_bg.setVisibility(View.VISIBLE);
                    download();
                }else {
                    isStickerCanUse = true;
                    btn_download.setVisibility(View.GONE);
                }
        });
    }

    /**
     * initData must run before initView, because initView reads position and column.
     */
    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sticker_gird_fragment, container, false);
        initData();
        initView();

        return rootView;
    }


    /**
     * Replaces the shown group and casts it to OnLineBannerRes. When isCanUse() is true, it
     * downloads if the files are missing or unlocks at once if they exist. When isCanUse() is
     * false, nothing changes.
     */
    public void refreshStickerView(MemoryAwareImageRes bannerRes) {
        this.bannerRes = bannerRes;
        if(bannerRes.isCanUse()){
            if(!FileUtils.isExists(((OnLineBannerRes) this.bannerRes).getSaveOriginPath(), ((OnLineBannerRes) this.bannerRes).getSaveOriginFilePath())){
                btn_download.setVisibility(View.GONE);
                ll_downloading_bg.setVisibility(View.VISIBLE);
                download();
            }else {
                btn_download.setVisibility(View.GONE);
                isStickerCanUse = true;
            }
        }
    }

    public interface OnItemClickListener {
        void item(WBRes resources, int position);
    }

    /**
     * Stores the receiver for grid taps and purchase prompts; until it is set, taps are ignored.
     */
    public void setOnSelectItemListener(OnSelectItemListener listener1) {
        this.selectItemListener = listener1;
    }

    /**
     * stickerItemClick receives the chosen sticker, the group's menu position and the tapped
     * index. onPromptClick is used for paid groups that are not usable.
     */
    public interface OnSelectItemListener {
        void stickerItemClick(SelectableImageRes resources, int position, int indexInGroup);
        void onPromptClick();
        void onCloseClick();
    }


}

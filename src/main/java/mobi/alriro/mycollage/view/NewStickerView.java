/*
 * Builds the sticker panel: it inflates the layout, shows an animated loading image, and after a
 * delay from XClickUtil.getLoadTime() creates a NewStickerPagerAdapter on the host activity's
 * support fragment manager and binds it to the pager and tab strip. The delayed Runnable is posted
 * on a main-looper Handler. It is cancelled on detach or release, and reposted on attach while the
 * view is not released and no adapter exists yet. The item listener is kept in a field so it
 * reaches the adapter whether it is set before or after the adapter is built. The context must be
 * a FragmentActivityTemplate, because it is cast to one to get the fragment manager.
 */
package mobi.alriro.mycollage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import utils.BackgroundTaskQueue;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.utils.XClickUtil;
import mobi.alriro.mycollage.widget.StickerPagerTabStrip;
import mobi.alriro.mycollage.widget.adapters.NewStickerPagerAdapter;

/**
 * 贴图新的View
 */
@SuppressLint("ViewConstructor")
public class NewStickerView extends FrameLayout {

    private final Context mContext;
    private StickerPagerTabStrip tab;
    private ViewPager pager;
    private NewStickerPagerAdapter pagerAdapter;
    private StickerSelectGridFragment.OnSelectItemListener listener;
    /**
     * Last scroll state the pager reported through onPageScrollStateChanged; it stays 0 until the
     * first callback.
     */
    private int pagerState;
    private View stickerHideBtn;
    private ImageView iv_loading;
    private Handler handler;
    /**
     * Queue handed to the adapter; initView creates a fresh one when the constructor receives
     * null.
     */
    private BackgroundTaskQueue disposeTask;
    /**
     * One shared Runnable, so that removeCallbacks in release, onAttachedToWindow and
     * onDetachedFromWindow can cancel exactly the pending post.
     */
    private Runnable loadTask;
    /**
     * Once true, onAttachedToWindow no longer reposts the load task.
     */
    private boolean released;

    public NewStickerView(@NonNull Context context,BackgroundTaskQueue disposeTask) {
        super(context);
        // Assigned before initView runs, so the null check there sees the caller's queue.
        this.disposeTask = disposeTask;
        mContext = context;
        // Order matters: initData and initListener use the views that initView looks up.
        initView();
        initData();
        initListener();
    }

    private FragmentActivityTemplate getMyContext(){
        // Throws ClassCastException if the view was created with any other context.
        return (FragmentActivityTemplate) getContext();
    }

    private void initData() {
        handler = new Handler(Looper.getMainLooper());
        // The loading animation stays visible until loadTask hides it.
        Glide.with(this).load("file:///android_asset/loading/loading_gif.gif").into(iv_loading);
        tab.setTabPaddingLeftRight(2);
        if (pagerAdapter != null) {
            tab.release();
        }
        // The adapter takes the listener held at run time, so a listener set during the delay is
        // not lost.
        loadTask = () -> {
            iv_loading.setVisibility(GONE);
            pagerAdapter = new NewStickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(),disposeTask);
            pagerAdapter.setOnItemClickListener(listener);
            pager.setAdapter(pagerAdapter);
            tab.setViewPager(pager);
        };
        handler.postDelayed(loadTask, XClickUtil.getLoadTime());
    }

    private void initListener() {
        // The empty listener makes the root clickable, so taps on the panel are consumed instead
        // of reaching views behind it.
        findViewById(R.id.root_layout).setOnClickListener(view -> {

        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pagerState = state;
            }
        });
        // The hide button only forwards to the listener; this view does not hide itself.
        stickerHideBtn.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this FrameLayout and
        // findViewById on this view finds them.
        inflater.inflate(R.layout.layout_new_sticker, this, true);
        if(disposeTask == null) {
            disposeTask =  new BackgroundTaskQueue();
        }
        pager = (ViewPager) findViewById(R.id.sticker_pager);
        tab = (StickerPagerTabStrip) findViewById(R.id.sticker_bar);
        iv_loading = findViewById(R.id.iv_loading);
        stickerHideBtn = findViewById(R.id.btn_sticker_hide);
    }

    /**
     * Stores the listener for the later adapter build and also updates an adapter that already
     * exists.
     */
    public void OnStickerItemClickListener(StickerSelectGridFragment.OnSelectItemListener listener){
        this.listener = listener;
        if (pagerAdapter != null) {
            pagerAdapter.setOnItemClickListener(listener);
        }
    }

    public int getPagerState() {
        return pagerState;
    }

    /**
     * Cancels the delayed adapter setup if it has not run yet.
     */
    public void release(){
        released = true;
        handler.removeCallbacks(loadTask);
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first leaves at most one pending post, and the delay restarts from the time of
        // attach.
        if (!released && pagerAdapter == null) {
            handler.removeCallbacks(loadTask);
            handler.postDelayed(loadTask, XClickUtil.getLoadTime());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending build while detached; onAttachedToWindow posts it again if no adapter
        // exists yet.
        handler.removeCallbacks(loadTask);
        super.onDetachedFromWindow();
    }

    public void setPagerItem(int position){
        pager.setCurrentItem(position);
    }

}

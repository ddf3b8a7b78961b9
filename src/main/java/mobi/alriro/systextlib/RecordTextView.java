/*
 * Hosts the text-editing overlay for a timeline project: it inflates a ViewPager2 of editing
 * fragments linked to a TabLayout, a CustomerBar input bar, and a soft-keyboard watcher. New text
 * materials and text edits are applied on a BackgroundTaskQueue, and their results return to the
 * main thread through MyHandler. The host supplies a RecordTextViewListener that gives the
 * selected material and the player views, and that animates the play area; changeTextEditHeight
 * works out how far to move it. editFinish compares memento snapshots to either delete an
 * untouched new text or fire MATERIAL_CHANGE. release must be called at the end to detach the
 * mediator, drop handler work, dismiss the keyboard watcher and clear the static current instance.
 */
package mobi.alriro.systextlib;

import app.timeline.PointPolygon;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import wrappers.TextWrapper;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import utils.BackgroundTaskQueue;
import util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import anim.text.effects.AnimTextEffect;
import anim.text.effects.ContentEffect;
import anim.text.effects.TextLayerRenderer;

import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.systextlib.fragment.BaseFragment;
import mobi.alriro.systextlib.fragment.NullFragment;
import mobi.alriro.systextlib.fragment.TextAnimEditFragment;
import mobi.alriro.systextlib.fragment.TextColorEditFragment;
import mobi.alriro.systextlib.fragment.TextCurveEditFragment;
import mobi.alriro.systextlib.fragment.TextFontEditFragment;
import mobi.alriro.systextlib.fragment.TextSignatureEditFragment;
import mobi.alriro.systextlib.fragment.TextSpacingEditFragment;
import mobi.alriro.systextlib.utils.MeoEqualUtil;
import mobi.alriro.systextlib.view.CustomerBar;

/**
 * The constructor registers each new instance as the static current view, and release clears it;
 * all material access goes through the host listener's current selection.
 */
public class RecordTextView extends FrameLayout {

    /**
     * Receives new text materials under its root material and every render or change notification.
     */
    private final ProjectX projectX;
    /**
     * Its timestamp sets the start time of a newly added text.
     */
    private final PlaybackState playTime;
    private final FragmentActivity mActivity;

    // 最开始的文本
    private TextMaterialMeo firstTextMaterialMeo;
    // 结束编辑文本的里的文本
    private TextMaterialMeo currentTextMaterialMeo;

    /**
     * May be null when passed in; getDisposeTack creates one lazily, so always read it through
     * that getter.
     */
    private BackgroundTaskQueue disposeTack;//后台加载
    
    //任务队列
    private final Queue<Runnable> waitQueue;

    //标签布局
    private TabLayoutMediator mediator;

    //切换文本工具栏
    private TabLayout tabLayout;

    /**
     * Last height reported by the keyboard watcher; only a change of this value sends a show or
     * hide message.
     */
    int softKeyHeight = 0;//软键盘的高度
    /**
     * Height the bar was last moved up for; it is reset to 0 on hide, so the next show moves the
     * bar even if the height is the same.
     */
    private int useSoftKeyHeight = 0;//是否将布局上移，正在使用的软键盘的高度 >0  使用了下移

    //所有的fragment
    private List<BaseFragment> fragmentList;
    /**
     * Set in onTabUnselected, so while onTabSelected runs it still holds the tab being left; -1
     * means none, and editFinish resets it.
     */
    private int oldTabPosition = -1;//之前选择得TabItem
    /**
     * -1 means no tab chosen since the last finish; MSG_HEDI_CUSTOMER_BAR treats -1 like the
     * keyboard tab.
     */
    private int currentTabPosition = -1;//当前选择得TabItem
    /**
     * Kept as a field so the page callback can find its index to block swiping, and so the tab
     * listener can refresh it.
     */
    private TextColorEditFragment textColorEditFragment;

    /**
     * Written by the constructor, cleared by release, read through geNowTextView.
     */
    private static RecordTextView nowTextView = null;

    /**
     * Snapshot taken only in clickReviseText; editFinish compares it with currentTextMaterialMeo
     * to decide whether to fire MATERIAL_CHANGE.
     */
    private TextMaterialMeo preTextMaterialMeo;

    /**
     * Caches the curve renderer that setupAnimText swapped out, so switching back restores it with
     * its settings instead of building a new one.
     */
    private TextLayerRenderer tempCurveText;
    /**
     * Same cache for the animation effect that setupCurveText swapped out.
     */
    private AnimTextEffect tempAnimText;


    /**
     * Callbacks into the hosting screen; every method here is called only after a null check on
     * the listener field.
     */
    public interface RecordTextViewListener {

        //选择当前编辑的Material
        void callSelectMaterial(Material material);

        //获取当前选中的material
        Material getNowSelectedMaterial();

        //获取状态栏高度
        int getStatusBarHeight();

        //获取当前的Transform
        TransformPanel getNowTransformPanel();

        //获取播放器
        View getPlayView();

        //获取播放器
        MaterialTouchView getTouchView();

        //选择的相机
        MaterialPlayView getMaterialPlayView();

        //刷新轨道View
        void refreshTrackView();

        //平移播放区域，动画结束后回调
        void animVideoPlayTransY(int y, Runnable animEnd);

        //是否正在执行高度动画
        boolean isHeightAnimPlaying();

        //取消选中素材
        void unSelectMaterial();

        //获取视频播放和持久播放区域高度差
        int getAnimVideoPlayTransY();

        //预览画面，不显示边框
        void closeTextPanelPreview();

        //显示编辑边框
        void enableTextPanelPreview();

        //拿到对应texView上的颜色选择view
        FrameLayout getColorSelectPopLayout();

    }

    /**
     * iniView runs before textStrategy is assigned, so the strategy is still null during
     * inflation; the editing work that iniView schedules runs later, after a 300 ms delay.
     */
    public RecordTextView(@NonNull FragmentActivity activity, @NonNull ProjectX projectX, @NonNull PlaybackState playTime,
                          boolean isCreateTextMaterial, boolean showKey, BackgroundTaskQueue disposeTack) {
        super(activity);
        nowTextView = this;
        mActivity = activity;
        this.projectX = projectX;
        this.playTime = playTime;
        this.disposeTack = disposeTack;
        waitQueue = new LinkedBlockingQueue<>();
        iniView(isCreateTextMaterial, showKey);
        textStrategy = new NormalTextStrategy();
    }

    /**
     * The order matters: the handler must exist before the keyboard watcher's callbacks post to
     * it, and the fragment list must be filled before the adapter and mediator read it.
     */
    public void iniView(boolean isCreateTextMaterial, boolean showKey) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_record_text, this,true);

        // Bound to the main looper so background results and keyboard messages run on the UI
        // thread; only the activity is held weakly.
        mHandler = new MyHandler(mActivity, Looper.getMainLooper());


        textLayout = findViewById(R.id.text_layout);
        fragmentList = new ArrayList<>();
        textColorEditFragment = TextColorEditFragment.newInstance();
        TextSignatureEditFragment signatureEditFragment = TextSignatureEditFragment.newInstance();
        TextFontEditFragment fontEditFragment = TextFontEditFragment.newInstance();
        TextSpacingEditFragment spacingEditFragment = TextSpacingEditFragment.newInstance();
        TextAnimEditFragment animEditFragment = TextAnimEditFragment.newInstance();
        TextCurveEditFragment curveEditFragment = TextCurveEditFragment.newInstance();
        // Page 0 is the empty keyboard page; selecting tab 0 opens the keyboard. Page order:
        // empty, color, signature, font, spacing, animation, curve.
        fragmentList.add(NullFragment.newInstance());
        fragmentList.add(textColorEditFragment);
        fragmentList.add(signatureEditFragment);
        fragmentList.add(fontEditFragment);
        fragmentList.add(spacingEditFragment);
        fragmentList.add(animEditFragment);

        fragmentList.add(curveEditFragment);


        customerBar = findViewById(R.id.bar);
        // Done finishes the edit, every text change is pushed to the material, and record does
        // nothing.
        customerBar.setBarListener(new CustomerBar.CustomerBarListener() {
            @Override
            public void clickDone() {
                editFinish();
            }

            @Override
            public void clickRecord() {

            }
            @Override
            public void textChange(CharSequence c) {
                materialContentChange(c);
            }
        });

        tabLayout = findViewById(R.id.tool_bar);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the keyboard tab opens the keyboard; any other tab closes it, and that
                // later sends the hide message.
                if (tab.getPosition() == 0) {
                    //打开软键盘
                    customerBar.showKeyboard();
                } else {
                    customerBar.hideKeyboard();
                }
                currentTabPosition = tab.getPosition();

                // Moving from tab 2 (signature) to tab 1 (color) refreshes the color page, using
                // positions in fragmentList order.
                if (oldTabPosition == 2 && currentTabPosition == 1) {
                    if(textColorEditFragment != null){
                        textColorEditFragment.updateUI();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout calls this before onTabSelected, so the selected handler sees the
                // previous position here.
                oldTabPosition = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Uses the activity's FragmentManager and lifecycle, so the fragments live as long as the
        // activity, not this view.
        textLayout.setAdapter(new MyFragmentStateAdapter(mActivity.getSupportFragmentManager(), mActivity.getLifecycle()));
        textLayout.registerOnPageChangeCallback(changeCallback);

        // Each tab shows the fragment's own tab view; positions outside the list are skipped.
        mediator = new TabLayoutMediator(tabLayout, textLayout, (tab, position) -> {
            if (position < fragmentList.size() && position >= 0) {
                BaseFragment fragment = fragmentList.get(position);
                if (fragment != null) {
                    tab.setCustomView(fragment.getTab());
                }
            }
        });
        mediator.attach();

        // Starts on the color page (index 1), selecting both the tab and the page without
        // animation.
        TabLayout.Tab tab0 = tabLayout.getTabAt(1);
        if (tab0 != null) {
            tab0.select();
        }
        textLayout.setCurrentItem(1, false);

        //监听软键盘显示隐藏
        provider = new SoftKeyboardProvider(mActivity).setListener(new SoftKeyboardProvider.SoftKeyboardHeightListener() {
            // After the first layout, waits 300 ms and then either adds a new text or opens the
            // selected one for revision.
            @Override
            public void onFirstGlobalLayout() {
                mHandler.postDelayed(() -> {
                    if (isCreateTextMaterial) {
                        editText();
                    } else {
                        clickReviseText(showKey);
                    }
                }, 300);
            }

            // A positive height shows the bar after 300 ms; a height of 0 hides it at once.
            @Override
            public void onHeightChanged(int height) {
                if (height != softKeyHeight) {
                    softKeyHeight = height;
                    //显示软键盘
                    if (softKeyHeight > 0) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MyHandler.MSG_SHOW_CUSTOMER_BAR), 300);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_HEDI_CUSTOMER_BAR));
                    }
                }
            }
        }).init();
    }

    /**
     * Returns the fragments built in iniView instead of new ones. Item ids are identity hashes, so
     * after hideAnimView removes a fragment, containsItem reports it gone and ViewPager2 discards
     * its page.
     */
    public class MyFragmentStateAdapter extends FragmentStateAdapter {
        @Override
        public int getItemCount() {
            return fragmentList.size();
        }

        public Fragment getFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Gives each fragment instance a stable id that does not change when earlier items are
            // removed.
            return System.identityHashCode(fragmentList.get(position));
        }

        @Override
        public boolean containsItem(long itemId) {
            for (BaseFragment fragment : fragmentList) {
                if (System.identityHashCode(fragment) == itemId) {
                    return true;
                }
            }
            return false;
        }

        public MyFragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }
    }

    //编辑新增文本
    final void editText() {
        // Adds a text with the hint string on the background queue, then selects it and resets
        // every page on the main thread. If the hint is empty, addTextMaterial returns null and
        // null is passed on for selection.
        customerBar.setVisibility(VISIBLE);
        customerBar.showKeyboard();

        getDisposeTack().execute(() -> {
            TextWrapper materialWrapper = addTextMaterial(getText());
            mHandler.post(() -> {
                selectAMaterial(materialWrapper);
                for (BaseFragment baseFragment : fragmentList) {
                    baseFragment.resetUI();
                }
            });
        });
    }

    //修改已有文本
    final void clickReviseText(boolean showKey) {
        // If the keyboard will open, the play area is moved later by the show message; otherwise
        // it is moved now, after the current frame.
        customerBar.setVisibility(VISIBLE);
        enableTextPreview();
        if (showKey) {
            customerBar.showKeyboard();
        } else {
            mHandler.post(() -> changeTextEditHeight(customerBar));
        }

        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        // Baseline for editFinish; it is skipped when no text material is selected.
        preTextMaterialMeo = (TextMaterialMeo) textMaterial.createMemento();
        customerBar.setText(textMaterial.getText());
    }

    /**
     * Moves the play area so the selected text stays visible above the bar. rectF spans from the
     * status bar down to the bar's top. With the bar visible, the object's midpoint y is compared
     * with half the video height, using a 50dp margin. Example: status bar 60, bar top 1000, so
     * the center is 530; video top 200, height 800, so the video center is 600; a centered object
     * gives 530-600=-70, and after negation 70 is sent to animVideoPlayTransY.
     */
    public void changeTextEditHeight(CustomerBar tempView) {
        //没有回调
        if (listener == null) {
            return;
        }
        customerY = tempView.getY();
        if (mActivity.isDestroyed()) {
            return;
        }
        //文字编辑框上下动画正在执行
        boolean heightAnimPlaying = listener.isHeightAnimPlaying();
        View materialPlayView = listener.getPlayView();

        if (materialPlayView == null) {
            return;
        }
        // While a height animation runs, the call is retried later; each animation end runs at
        // most one queued retry.
        if (heightAnimPlaying) {
            waitQueue.add(() -> changeTextEditHeight(tempView));
            return;
        }
        MaterialTouchView materialTouchView = listener != null ? listener.getTouchView() : null;
        if (materialTouchView == null) {
            return;
        }

        float transY = 0;
        // A visible bar means editing; a hidden bar means leaving, which undoes the current
        // offset.
        if (tempView.getVisibility() == VISIBLE) {
            //点击确认后
            if (getTextWrapper() == null) {
                return;
            }

            int width = DensityUtil.getScreenWidth(mActivity);
            RectF rectF = new RectF(0, listener.getStatusBarHeight(), width, customerY);
            TransformPanel nowTransformPanel = listener.getNowTransformPanel();
            if (nowTransformPanel == null) {
                return;
            }
            PointPolygon pointPolygon = nowTransformPanel.getScreenShape();
            if (pointPolygon == null) {
                return;
            }
            Vertex2d midpoint = pointPolygon.getMidpoint();
            if (midpoint == null) {
                return;
            }

            int[] p1 = new int[2];
            materialPlayView.getLocationOnScreen(p1);
            int mediaY = p1[1];

            View materialPlayView1 = listener.getMaterialPlayView();
            if (materialPlayView1 == null) {
                return;
            }

            // Objects within 50dp of the half video height are centered in the free area.
            float min = DensityUtil.dip2px(mActivity, 50);
            //对象中心点
            float y = midpoint.getY();
            //编辑框中心线
            float height = rectF.centerY();
            //视频高度的一半
            float halfVideoHeight = materialPlayView.getHeight() / 2F;
            //视频中心点
            float videoCenterY = halfVideoHeight + mediaY;
            //视频底部
            float videoBottomY = materialPlayView.getHeight() + mediaY;
            //首页扩展播放区域是否做了拖动位置
            int animVideoPlayTransY = listener.getAnimVideoPlayTransY();

            //如果视频没有拖动或拖动但未没有填满持久播放区域
            if (animVideoPlayTransY == 0 && videoBottomY < rectF.bottom) {
                return;
            }

            //根据点击确认按钮之前的对象的位置
            if (Math.abs(halfVideoHeight - y) < min) {
                //保证对象按照最开始确认后的位置
                transY = height - videoCenterY;
            } else if (y > halfVideoHeight + min) {
                //编辑框中心线 - 相机中心点为视频超出编辑框的距离
                float mediaCenterY = videoCenterY + materialPlayView1.getHeight() / 2F;
                //如果视频没有拖动或拖动但未没有填满持久播放区域
                if (animVideoPlayTransY == 0 && mediaCenterY < rectF.bottom) {
                    return;
                }

                //已知rect.bottom,top = rect.bottom - cameraY - transY = cameraBottomY
                transY = rectF.bottom - (mediaCenterY - DensityUtil.dip2px(getContext(), 12));
            } else {
                // Objects more than 50dp above the half height leave the play area where it is.
                return;
            }
        } else {
            //点击返回
            transY = listener.getAnimVideoPlayTransY();
            if (transY == 0) {
                return;
            }

        }
        // All branches above compute the opposite sign of the value that animVideoPlayTransY
        // expects.
        transY = -transY;
        if (listener != null) {
            // The end callback drains one entry from waitQueue, so calls deferred during the
            // animation run in order, one per animation.
            listener.animVideoPlayTransY((int) transY, () -> {
                if (!waitQueue.isEmpty()) {
                    Runnable element = waitQueue.poll();
                    if (element != null) {
                        element.run();
                    }
                }
            });
        }
    }

    //更新内容
    private void materialContentChange(final CharSequence ctmp) {
        // Empty input is replaced by the hint string, so the material never holds empty text; the
        // update and render request run on the background queue.
        final CharSequence c;
        if (TextUtils.isEmpty(ctmp)) {
            c = getText();
        } else {
            c = ctmp;
        }

        getDisposeTack().execute(new Runnable() {
            @Override
            public void run() {
                if (getTextMaterial() == null) {
                    return;
                }
                getTextMaterial().setText(c);
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
        });
    }

    /**
     * Hint string used as the default text, both for new materials and when the input is cleared.
     */
    private CharSequence getText() {
        return mActivity.getText(R.string.hint_text);
    }

    private void showRecordView() {

    }

    //添加文本
    private TextWrapper addTextMaterial(CharSequence c) {
        // Returns null for empty text. The start time is 100 ms before the playhead and not below
        // 0, and the end time is 3 s later: playhead 5000 gives 4900 to 7900, and playhead 50
        // gives 0 to 3000.
        if (TextUtils.isEmpty(c) || projectX == null) {
            return null;
        }

        TextMaterial textMaterial = new TextMaterial();
        long startTime = playTime.getTimestamp() - 100;
        if (startTime < 0) {
            startTime = 0;
        }
        textMaterial.setStartTime(startTime);
        //默认3秒
        textMaterial.setEndTime(startTime + 3000L);

        // 编辑结束时，再显示水印
        textMaterial.setShowWatermark(false);

        TextWrapper textMaterialWrapper = new TextWrapper(textMaterial);
        ProjectX.ProjectEvent event = ProjectX.ProjectEvent.MATERIAL_CHANGE;
        event.setName("cancel_save_to_draft");

        projectX.getRootMaterial().addChild(textMaterialWrapper);
        textMaterial.setText(c);

        // Taken after the text is set; isAddText compares against it to spot a new text left
        // unchanged.
        firstTextMaterialMeo = (TextMaterialMeo) textMaterial.createMemento();
        projectX.notifyProjectEvent(event.setName("cancel_save_to_draft"));
        return textMaterialWrapper;
    }

    private TextStrategy textStrategy;

    public TextStrategy getTextStrategy() {
        return textStrategy;
    }

    /**
     * Captures the selected material on the main thread, then, on the background queue, reuses an
     * existing AnimTextEffect or installs a new one, sets its class and stretches it to the
     * material's duration.
     */
    public void changeAnimation(AnimTextRes textRes) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        getDisposeTack().execute(() -> {
            ContentEffect effect = textMaterial.getContentEffect();
            AnimTextEffect animTextEffect;
            if (effect instanceof AnimTextEffect) {
                animTextEffect = (AnimTextEffect) effect;
            } else {
                animTextEffect = new AnimTextEffect(textMaterial);
                textMaterial.setContentEffect(animTextEffect);
            }
            animTextEffect.setAnimClass(textRes.getAnimClass());
            animTextEffect.adjustEndTime(textMaterial.getDuration());
            textMaterial.updateContentEffect();

            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        });
    }

    //结束编辑
    public void editFinish() {
        // The back listener runs first. delNewMaterial then refreshes currentTextMaterialMeo
        // through isAddText, and the comparison below relies on that refreshed snapshot.
        if(backListener != null){
            backListener.onCallBack();
        }

        if (!delNewMaterial()) {
            TextMaterial textMaterial = getTextMaterial();
            if (textMaterial != null) {
                if (!MeoEqualUtil.isEquals(preTextMaterialMeo, currentTextMaterialMeo)) {
                    //内容做了 变化
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                }
            } else {
                // With no text material selected, MATERIAL_CHANGE is still sent.
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
            }
        }
        customerBar.hideKeyboard();
        // Resetting both positions makes the next hide message return to the color page.
        currentTabPosition = -1;
        oldTabPosition = -1;
    }

    public ViewPager2 getViewPager() {
        return textLayout;
    }

    /**
     * Returns true when no text is selected; otherwise it stores a fresh snapshot in
     * currentTextMaterialMeo and compares it with the snapshot taken at creation.
     */
    public boolean isAddText() {
        Material tm = getTextMaterial();
        if (tm == null) {
            return true;
        }

        currentTextMaterialMeo = (TextMaterialMeo) tm.createMemento();
        return MeoEqualUtil.isEquals(firstTextMaterialMeo, currentTextMaterialMeo);
    }

    //没有修改 删除新增文本
    public boolean delNewMaterial() {
        // An unchanged new text is removed and reported as handled, so editFinish sends no change
        // event.
        if (isAddText()) {//新增文本
            deleteTextMaterial();
            return true;
        }
        return false;
    }

    //未做变化
    public void deleteTextMaterial() {
        // Does nothing if no text is selected or it has no parent; otherwise it detaches the
        // wrapper and clears the selection through the handler.
        if (getTextWrapper() != null) {
            MaterialWrapper textWrapper = getTextWrapper();
            if (textWrapper.getParent() != null) {
                textWrapper.getParent().delChild(textWrapper);
                mHandler.obtainMessage(MyHandler.MSG_UN_SELECT_MATERIAL).sendToTarget();
            }
        }
    }

    //编辑变化监听
    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        // Highlights only the tab that matches the page, and blocks swiping on the color page so
        // color picking gestures are not taken as page swipes.
        @Override
        public void onPageSelected(int position) {
            int itemCount = tabLayout.getTabCount();
            for (int i = 0; i < itemCount; i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                FrameLayout tabView = (FrameLayout) tabAt.getCustomView();
                if (tabView != null) {
                    if (tabAt.getPosition() == position) {
                        tabView.setBackgroundResource(R.drawable.shape_bg_icon);
                    } else {
                        tabView.setBackground(null);
                    }
                }
            }

            //取色页面禁止ViewPager滑动
            boolean enabled = textLayout.getCurrentItem() != fragmentList.indexOf(textColorEditFragment);
            textLayout.setUserInputEnabled(enabled);
        }
    };

    public interface BackListener {
        void onCallBack();
    }

    /**
     * Makes the curve renderer the active effect, keeping an animation effect it replaces for
     * setupAnimText to restore; any other effect type is replaced and not kept.
     */
    public void setupCurveText() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        ContentEffect textEffect = textMaterial.getContentEffect();
        if (!(textEffect instanceof TextLayerRenderer)) {
            if (textEffect instanceof AnimTextEffect) {
                tempAnimText = (AnimTextEffect) textEffect;
            }
            if (tempCurveText == null) {
                tempCurveText = new TextLayerRenderer(textMaterial);
            }
            textMaterial.setContentEffect(tempCurveText);
        }
    }

    /**
     * Mirror of setupCurveText: installs the cached or a new AnimTextEffect and keeps a replaced
     * curve renderer.
     */
    public void setupAnimText() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        ContentEffect textEffect = textMaterial.getContentEffect();
        if (!(textEffect instanceof AnimTextEffect)) {
            if (textEffect instanceof TextLayerRenderer) {
                tempCurveText = (TextLayerRenderer) textEffect;
            }
            if (tempAnimText == null) {
                tempAnimText = new AnimTextEffect(textMaterial);
            }
            textMaterial.setContentEffect(tempAnimText);
        }
    }

    /**
     * Created in iniView; code that runs before that must not post to it.
     */
    MyHandler mHandler;

    /**
     * Creates a queue on first use when none was passed to the constructor.
     */
    public BackgroundTaskQueue getDisposeTack() {
        if (disposeTack == null) {
            disposeTack = new BackgroundTaskQueue();
        }
        return disposeTack;
    }

    public void selectAMaterial(Material material) {
        if (listener != null) {
            listener.callSelectMaterial(material);
        }
    }

    public void setListener(RecordTextViewListener ll) {
        listener = ll;
    }

    public void setBackListener(BackListener l) {
        backListener = l;
    }

    /**
     * An inner class, so it reaches the outer view's fields directly; once the weakly held
     * activity is collected, every message is ignored.
     */
    class MyHandler extends Handler {

        public static final int MSG_SHOW_CUSTOMER_BAR = 10000;         //显示编辑栏
        public static final int MSG_HEDI_CUSTOMER_BAR = 10001;         //隐藏编辑栏
        public static final int MSG_REFRESH_MATERIAL_VIEW = 10002;   //刷新
        public static final int MSG_UN_SELECT_MATERIAL = 10003;   //取消选中
        private final WeakReference<Activity> weakActivity;

        public MyHandler(Activity activity, Looper mainLooper) {
            super(mainLooper);
            this.weakActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Activity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_CUSTOMER_BAR:
                    // Moves the bar up by the part of the keyboard that overlaps the pager.
                    // Keyboard 900, max height 2200, pager top 1600: ty = 900-(2200-1600) = 300,
                    // so translationY becomes -300. It then shows the empty page and moves the
                    // play area after the bar's new position applies.
                    int height = softKeyHeight;
                    if (textLayout != null && customerBar != null) {
                        //软键盘高度控制布局上移
                        if (useSoftKeyHeight != height) {
                            useSoftKeyHeight = height;

                            int[] p1 = new int[2];
                            textLayout.getLocationOnScreen(p1);
                            int y = p1[1];
                            float ty = height - (provider.getHeightMax() - y);

                            customerBar.setTranslationY(-ty);
                            enableTextPreview();
                            textLayout.setCurrentItem(0, false);

                            mHandler.post(() -> {
                                changeTextEditHeight(customerBar);
                            });
                        }
                    }
                    break;

                // Puts the bar back; it goes to the color page if no tab or the keyboard tab was
                // current, otherwise back to the previous tab unless that was 0 or -1.
                case MSG_HEDI_CUSTOMER_BAR:
                    if (customerBar != null && textLayout != null) {
                        //恢复显示之前的布局
                        useSoftKeyHeight = 0;

                        customerBar.setTranslationY(0);
                        if (currentTabPosition == -1 || currentTabPosition == 0) {
                            textLayout.setCurrentItem(1, false);
                        } else {
                            if (!(oldTabPosition == 0 || oldTabPosition == -1)) {
                                textLayout.setCurrentItem(oldTabPosition, false);
                            }
                        }

                        // Every page redraws after the keyboard closes.
                        if (fragmentList != null) {
                            for (int i = 0; i < fragmentList.size(); i++) {
                                fragmentList.get(i).invalidate();
                            }
                        }

                        // Posted so the play-area offset is worked out from the bar's restored
                        // position.
                        mHandler.post(() -> {
                            changeTextEditHeight(customerBar);
                        });
                    }
                    break;
                case MSG_REFRESH_MATERIAL_VIEW:
                    if (listener != null) {
                        listener.refreshTrackView();
                    }
                    break;
                // Sent from deleteTextMaterial, which may run off the main thread.
                case MSG_UN_SELECT_MATERIAL:
                    if (listener != null) {
                        listener.unSelectMaterial();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private CustomerBar customerBar;
    private ViewPager2 textLayout;
    private SoftKeyboardProvider provider;
    private RecordTextViewListener listener;
    private BackListener backListener;
    /**
     * Bar Y read at the start of the last changeTextEditHeight; it is the bottom of the free area.
     */
    private float customerY;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the edit but returns false, so the key event is reported unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            editFinish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public FrameLayout getColorSelect() {
        if (listener != null){
            return listener.getColorSelectPopLayout();
        }

        return null;
    }

    /**
     * Follows the host's current selection; it is null without a listener or when the selection is
     * not a TextWrapper.
     */
    public TextWrapper getTextWrapper() {
        Material selectedMaterial = listener != null ? listener.getNowSelectedMaterial() : null;
        if (selectedMaterial instanceof TextWrapper) {
            return (TextWrapper) selectedMaterial;
        }
        return null;
    }

    public TextMaterial getTextMaterial() {
        TextWrapper textWrapper = getTextWrapper();
        if (textWrapper != null) {
            return (TextMaterial) textWrapper.getMainMaterial();
        } else {
            // With no text wrapper selected this returns null.
            return null;
        }
    }

    public PlaybackState getPlayTime() {
        return playTime;
    }

    public ProjectX getProjectX() {
        return projectX;
    }

    /**
     * 预览画面，不显示边框
     */
    public void closeTextPreview() {
        // Turns the watermark on and the edit frame off, then requests a render.
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial != null) {
            textMaterial.setShowWatermark(true);
        }
        if (listener != null) {
            listener.closeTextPanelPreview();
        }
        if (projectX != null){
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    /**
     * 显示编辑框
     */
    public void enableTextPreview() {
        // The frame is shown at once; the watermark is turned off 300 ms later on the main thread,
        // then a render follows.
        if (listener != null) {
            listener.enableTextPanelPreview();
        }
        mHandler.postDelayed(() -> {
            TextMaterial textMaterial = getTextMaterial();
            if (textMaterial != null) {
                textMaterial.setShowWatermark(false);
            }
            if (projectX != null){
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
        }, 300);
    }

    /**
     * Removes the animation page; because item ids are identity hashes, the adapter drops that
     * page and the curve page moves from index 6 to 5.
     */
    public void hideAnimView() {
        Iterator<BaseFragment> iterator = fragmentList.iterator();
        while (iterator.hasNext()) {
            BaseFragment baseFragment = iterator.next();
            if (baseFragment instanceof TextAnimEditFragment) {
                iterator.remove();
            }
        }

        if (textLayout != null && textLayout.getAdapter() != null) {
            textLayout.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Hides the bar first so changeTextEditHeight takes the leaving branch and undoes the
     * play-area offset, before the preview is closed and everything is torn down.
     */
    public void release() {

        customerBar.setVisibility(GONE);
        changeTextEditHeight(customerBar);

        closeTextPreview();
        mediator.detach();
        // Drops pending keyboard messages and delayed posts, such as the 300 ms watermark
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
        if (provider != null) {
            provider.dismiss();
        }
        // After this, geNowTextView returns null.
        nowTextView = null;
        if (textLayout != null) {
            textLayout.unregisterOnPageChangeCallback(changeCallback);
            textLayout.setAdapter(null);
            textLayout = null;
        }
    }

    @Nullable
    public static RecordTextView geNowTextView() {
        return nowTextView;
    }

    /**
     * Posts a refresh of every page to the main thread; it does nothing before iniView has created
     * the handler.
     */
    public void updateUI(){
        if (mHandler != null){
            mHandler.post(() -> {
                for (int i = 0; i < fragmentList.size(); i++) {
                    fragmentList.get(i).updateUI();
                }
            });
        }
    }

    /**
     * 修改当前文本策略
     */
    public void setTextStrategy(TextStrategy textStrategy) {
        this.textStrategy = textStrategy;
    }

}

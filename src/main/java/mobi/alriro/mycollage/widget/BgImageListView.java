/*
 * Shows a bar of eleven background-type buttons and, when a type is picked, swaps it for a
 * horizontal RecyclerView of that type's backgrounds. iniView inflates the layout, sizes the bar
 * and sets up the list. clickBtn builds or reuses a BgImageListAdapter, restores the highlight
 * from selectRes and shows the list. hideList brings the buttons back. Item taps go through
 * BgImageManager to the BgItemClickListener, and the chosen resource is kept in selectRes so it
 * can be highlighted again later. onSizeChanged widens the bar to fit the screen, shrinks the
 * buttons on small screens and plays a one-time scroll hint.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.adapters.BgImageBlurListAdapter;
import mobi.alriro.mycollage.widget.adapters.BgImageListAdapter;

import app.collage.puzzle.PuzzleState;

public class BgImageListView extends FrameLayout {
    private View  btnsLayout;
    private View  listLayout;

    private PuzzleState puzzle;

    private HorizontalScrollView bottomScroll;
    /**
     * Pixel width reserved for the whole button row. It is set once in iniView and used in
     * onSizeChanged both as the lower bound for the bar width and as the base of the hint scroll
     * distance.
     */
    private int buttonWidth;

    private SelectorImageView galleryBtn;   //相册
    private SelectorImageView blurBtn;   //取 模糊模式
    private SelectorImageView colorBtn;   //取 纯色
    private SelectorImageView tileBtn;   //背景 平铺
    private SelectorImageView watercolorBtn;   //背景 水彩
    private SelectorImageView loveBtn;//爱情
    private SelectorImageView mouthBtn;//嘴唇
    private SelectorImageView emojiBtn;//表情
    private SelectorImageView unicornBtn;//独角兽
    private SelectorImageView lovedayBtn;//情人节
    private SelectorImageView easterBtn;//复活节

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private BgImageListAdapter bgImageColorListAdapter;

    private BgImageListAdapter bgImageTileListAdapter;

    private BgImageListAdapter bgImageWatercolorListAdapter;
    private BgImageListAdapter bgImageLoveListAdapter;
    private BgImageListAdapter bgImageMouthListAdapter;
    private BgImageListAdapter bgImageEmojiListAdapter;
    private BgImageListAdapter bgImageUnicornListAdapter;
    private BgImageListAdapter bgImageLovedayListAdapter;
    private BgImageListAdapter bgImageEasterListAdapter;

    private BgImageBlurListAdapter bgImageBlurListAdapter;

    private BgImageBlurListAdapter.ClickBlurListener clickBlurListener;

    private BgItemClickListener clickListener;

    private CollageOperationView.CollageLoadingListener loadingListener;

    private OnShowListListener onShowListListener;

    private Handler handler=new Handler();

    //remember select res
    private BgImageRes selectRes;
    private BgImageManager bgImageManager;
    public BgImageListView(Context context,PuzzleState puzzle) {
        super(context);
        this.puzzle=puzzle;
        iniView();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bg_image_list,this,true);
        // The bar is eleven buttons wide, one for each SelectorImageView field. Each button takes
        // 56 dp on small screens and 90 dp otherwise, so a small screen gets 11 × dip2px(56).
        if(SysConfig.isMinScreen()){
            buttonWidth=DensityUtil.dip2px(getContext(),56)*11;
        }else{
            buttonWidth=DensityUtil.dip2px(getContext(),90)*11;
        }
        bottomScroll=findViewById(R.id.bottom_bar_scroll);
        // Both the scroll view and its inner row get this minimum width, so the row can extend
        // past the screen and be scrolled.
        bottomScroll.setMinimumWidth(buttonWidth);

        btnsLayout=findViewById(R.id.bg_select_type_ll);
        btnsLayout.setMinimumWidth(buttonWidth);

        listLayout=findViewById(R.id.bg_select_layout);

        galleryBtn=findViewById(R.id.btn_gallery_bg);
        blurBtn=findViewById(R.id.btn_blur_bg);

        galleryBtn.setImgID(R.mipmap.img_gallery);
        blurBtn.setImgID(R.mipmap.img_blur);

        galleryBtn.loadImage();
        blurBtn.loadImage();

        setTextFace(R.id.btn_gallery_text);
        setTextFace(R.id.btn_blur_text);

        colorBtn=findViewById(R.id.btn_color_bg);
        tileBtn=findViewById(R.id.btn_tile_bg);
        watercolorBtn=findViewById(R.id.btn_watercolor_bg);
        loveBtn = findViewById(R.id.btn_love_bg);
        mouthBtn = findViewById(R.id.btn_mouth_bg);
        emojiBtn = findViewById(R.id.btn_emoji_bg);
        unicornBtn = findViewById(R.id.btn_unicorn_bg);
        lovedayBtn = findViewById(R.id.btn_loveday_bg);
        easterBtn  = findViewById(R.id.btn_easter_bg);

        // Only the blur button gets a click handler here. The gallery button's handler comes from
        // setOnGalleryClickListener.
        blurBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBlurBar();
            }
        });

        recyclerView=findViewById(R.id.recycler_view);

        // A horizontal LinearLayoutManager makes the list scroll sideways like the button bar it
        // replaces.
        layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        bgImageManager=BgImageManager.getInstance(getContext());
    }

    /**
     * Sets a type button's icon and its label font, and binds its tap to clickBtn with the given
     * adapter and type. Both are captured once, so a later change to the adapter field does not
     * reach this listener.
     */
    private void initBtn(final SelectorImageView btn, int imgId,final BgImageListAdapter listAdapter,final BgResType type, int textId) {
        btn.setImgID(imgId);
        btn.loadImage();
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtn(listAdapter,type);
            }
        });

        setTextFace(textId);
    }

    /**
     * Opens the list for one background type. When the given adapter is null, a new one is built
     * for the type. Its item taps look the resource up again by position in BgImageManager.
     */
    private void clickBtn(BgImageListAdapter listAdapter, final BgResType type) {
        if(listAdapter==null){
            listAdapter=new BgImageListAdapter(getContext(),type);
            listAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    WBRes res=BgImageManager.getInstance(getContext()).getRes(i,type);

                    // selectRes is updated only when a click listener is set. Without a listener,
                    // the tap neither remembers nor reports the choice.
                    if(clickListener!=null){
                        selectRes=(BgImageRes)res;
                        clickListener.onClickRes(selectRes);
                    }
                }
            });
        }
        if(onShowListListener!=null){
            onShowListListener.onShowList();
        }
        // The highlight is restored only when the remembered resource has this same type.
        // Otherwise index stays -1 and no item is marked. For example, a TILE selection gives -1
        // when the WATERCOLOR list is opened.
        int selectIndex;
        int index=-1;
        if(selectRes!=null&&selectRes.getBgType()==type){
            selectIndex=bgImageManager.indexOf(selectRes,type);
            index=selectIndex;
        }
        listAdapter.setSelectPos(index);

        // The adapter is attached before the layouts are swapped, so the list is already filled
        // when it becomes visible.
        recyclerView.setAdapter(listAdapter);
        showListLayout();
    }

    private void clickBlurBar(){
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The row is made as wide as the larger of the screen and buttonWidth. With a 1080 px
        // screen and a 990 px buttonWidth it fills 1080 px. With 1980 px it stays 1980 px and must
        // be scrolled.
        if (DensityUtil.getScreenWidth(getContext()) < buttonWidth) {
            btnsLayout.getLayoutParams().width = buttonWidth;
            btnsLayout.requestLayout();
        }else{
            btnsLayout.getLayoutParams().width = DensityUtil.getScreenWidth(getContext());
            btnsLayout.requestLayout();
        }
        // Posting defers the resize to after the current layout pass, so the new layout params and
        // the relayout they request are not applied in the middle of that pass.
        if(SysConfig.isMinScreen()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int size = DensityUtil.dip2px(getContext(), 50);
                    changeSize(galleryBtn, size);
                    changeSize(blurBtn, size);
                    changeSize(colorBtn, size);
                    changeSize(tileBtn, size);
                    changeSize(watercolorBtn, size);

                    changeSize(loveBtn,size);
                    changeSize(mouthBtn,size);
                    changeSize(emojiBtn,size);
                    changeSize(lovedayBtn,size);
                    changeSize(unicornBtn,size);
                    changeSize(easterBtn, size);
                }
            });
        }
        // once per process: scroll the button bar forth and back to show that it scrolls
        if(isScroll && bottomScroll != null){
            isScroll = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The forward scroll starts 1 s after the size change, and the back scroll
                    // starts at 2.3 s. That leaves 1.3 s for the forward motion before the bar
                    // returns by the same distance.
                    bottomScroll.smoothScrollBy(DensityUtil.dip2px(getContext(),buttonWidth),0);
                }
            },1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomScroll.smoothScrollBy(-DensityUtil.dip2px(getContext(),buttonWidth),0);
                }
            },2300);
        }
    }

    private void changeSize(SelectorImageView v,int size){
        // The cast requires every button's parent to be a LinearLayout. Any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width=size;
        params.height=size;
        v.setLayoutParams(params);
    }

    private void showListLayout(){
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        // Any animation still running on either layout is cleared first. Only the incoming list
        // then animates, while the buttons are hidden at once with GONE.
        listLayout.clearAnimation();
        listLayout.setAnimation(anim);
        btnsLayout.clearAnimation();
        listLayout.setVisibility(VISIBLE);
        btnsLayout.setVisibility(GONE);
    }

    private void showBtnsLayout(){
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        listLayout.clearAnimation();
        btnsLayout.clearAnimation();
        btnsLayout.setAnimation(anim);
        listLayout.setVisibility(GONE);
        btnsLayout.setVisibility(VISIBLE);
    }

    /**
     * Public way back from a type list to the button bar. selectRes is kept, so reopening the same
     * type highlights it again.
     */
    public void hideList(){
        showBtnsLayout();
    }

    /**
     * The id must name a TextView inside the inflated layout. A missing view makes findViewById
     * return null, and setTypeface then throws.
     */
    private void setTextFace(int textId){
        TextView textView= (TextView) findViewById(textId);
        textView.setTypeface(MyCollageApplication.TextFont);
    }

    public void setBgItemClickListener(BgItemClickListener listener){
        this.clickListener=listener;
    }

    public void setClickBlurListener(BgImageBlurListAdapter.ClickBlurListener listener){
        clickBlurListener=listener;
    }

    /**
     * Replaces whatever click handler the gallery button had, and must be called after
     * construction because galleryBtn is found in iniView.
     */
    public void setOnGalleryClickListener(OnClickListener listener){
        galleryBtn.setOnClickListener(listener);
    }

    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Sets the resource that the next clickBtn for its type will highlight, for example when a
     * background is restored from elsewhere.
     */
    public void setSelectRes(BgImageRes selectRes) {
        this.selectRes = selectRes;
    }

    public void setOnShowListListener(OnShowListListener listener){
        this.onShowListListener=listener;
    }

    /**
     * Frees the blur adapter and drops the reference, then releases every button image and any
     * type adapter that exists. The buttons themselves must be non-null, which holds once iniView
     * has run.
     */
    public void dispose(){
        if(bgImageBlurListAdapter!=null){
            bgImageBlurListAdapter.dispose();
            bgImageBlurListAdapter=null;
        }
        blurBtn.releaseImage();
        galleryBtn.releaseImage();

        release(bgImageColorListAdapter,colorBtn);
        release(bgImageTileListAdapter,tileBtn);
        release(bgImageWatercolorListAdapter,watercolorBtn);
        release(bgImageLoveListAdapter,loveBtn);
        release(bgImageMouthListAdapter,mouthBtn);
        release(bgImageEmojiListAdapter,emojiBtn);
        release(bgImageLovedayListAdapter,lovedayBtn);
        release(bgImageUnicornListAdapter,unicornBtn);
        release(bgImageEasterListAdapter,easterBtn);
    }

    /**
     * A null adapter is skipped, but the button image is always released.
     */
    private void release(BgImageListAdapter adapter,SelectorImageView btn){
        if(adapter!=null)
            adapter.dispose();
        btn.releaseImage();
    }

    /**
     * Static, so the scroll hint plays only for the first instance whose size changes in this
     * process. Later views skip it.
     */
    private static boolean isScroll = true;

    /**
     * Receives the background the user tapped in any type list.
     */
    public interface BgItemClickListener{
        void onClickRes(BgImageRes res);
    }

    /**
     * Called each time a type list is about to be shown.
     */
    public interface OnShowListListener{
        void onShowList();
    }
}

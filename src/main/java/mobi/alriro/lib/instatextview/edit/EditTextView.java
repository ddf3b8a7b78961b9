/*
 * Runs a text-editing screen: an input view above a lower panel area, a row of tabs for keyboard,
 * typeface, color and settings, and a finish button. Each tab click first calls invalidViews to
 * hide every panel and the keyboard, then shows its own panel and marks its button and image
 * selected; the caret stays on only in keyboard mode. editText(TextDrawer) loads a drawer into the
 * input and opens the keyboard, and finishEditText hands the drawer back to the InstaTextView
 * given to setInstaTextView. onSizeChanged takes the first height it sees as the full height and
 * sizes the lower panel to match the keyboard. The typeface, preset, color and setting views all
 * act on the same input view instance.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextCombinationRes;
import mobi.alriro.lib.instatextview.resource.manager.TextCombinationManager;
import mobi.alriro.lib.instatextview.text.Imager;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.textview.NewEditColorView;
import mobi.alriro.lib.instatextview.textview.SettingView;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;

/**
 * 文字编辑
 *
 */
public class EditTextView extends FrameLayout{

    /**编辑键盘按钮*/
    private View keyButton;
    /**编辑字体按钮*/
    private View typefaceButton;
    /**编辑颜色按钮*/
    private View colorButton;
    /**编辑设置按钮*/
    private View settingButton;
    /**编辑完成按钮*/
    private View finishButton;
    /**字体列表*/
    private ListView fontList;
    /**颜色选择view*/
    private RelativeLayout colorLayout;
    /**字体背景设置*/
    private RelativeLayout settingLayout;
    /**输入框*/
    private TextFixedView editText;

    /**
     * Horizontal list of text combination presets; it is shown and hidden together with fontList.
     */
    private RecyclerView rv_font_list;

    /**系统输入法*/
    private InputMethodManager imm;
    /**字体适配器*/
    private FontAdapter fontAdapter;
    /**字体个性文字的适配器*/
    private TextCombinationAdapter adapter;
    /**编辑的文字控件*/
    private InstaTextView instaTextView;
    /**
     * Bound to the thread that builds the view; onSizeChanged uses it to defer its layout changes.
     */
    private Handler handler=new Handler();
    /**是否显示键盘*/
    private boolean showInputFlag=true;
    /**初始高度，用于计算键盘高度*/
    private int topViewHeight=0;
    /**新创建的标志*/
    private boolean onCreateFlag=false;


    /**编辑的背景布局*/
    private FrameLayout editLayout;

    /**编辑按钮*/
    private SelectorImageView keyImage;
    /**设置按钮*/
    private SelectorImageView settingImage;
    /**字体按钮*/
    private SelectorImageView typefaceImage;
    /**颜色按钮*/
    private SelectorImageView colorImage;
    /**完成按钮*/
    private SelectorImageView finishImage;

    /**新的编辑颜色控件*/
    private NewEditColorView editColorView;
    /**字体背景和字体样式的设置内容控件*/
    private SettingView settingView;

    /**根布局*/
    View rootLayout;
    /**
     * Context given to the constructor; the preset layout manager and the screen-metric helpers
     * read it.
     */
    private Context mcontext;

    /**
     * 下方编辑布局
     */
    private FrameLayout listLayout;
    
    
    /**
     * Every constructor stores the context before iniView, because iniFont reads mcontext while
     * building the preset list.
     */
    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext=context;
        iniView();
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mcontext=context;
        iniView();
    }

    public EditTextView(Context context) {
        super(context);
        this.mcontext=context;
        iniView();
    }

    /**
     * 初始化控件
     */
    private void iniView(){
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the tree gets no params here; it joins this FrameLayout
        // through addView at the end of iniView.
        rootLayout=inflater.inflate( R.layout.edit_text_view, null);
        editLayout=(FrameLayout)rootLayout.findViewById(R.id.edit_layout);


        listLayout=(FrameLayout)rootLayout.findViewById(R.id.list_layout);
        keyButton=rootLayout.findViewById(R.id.bottom_key);
        typefaceButton=rootLayout.findViewById(R.id.bottom_typeface);
        colorButton=rootLayout.findViewById(R.id.bottom_color);
        settingButton=rootLayout.findViewById(R.id.bottom_setting);
        finishButton=rootLayout.findViewById(R.id.bottom_finish);
        fontList=(ListView)rootLayout.findViewById(R.id.font_list_view);
        rv_font_list=(RecyclerView)rootLayout.findViewById(R.id.rv_font_list);
        editText=(TextFixedView)rootLayout.findViewById(R.id.editText1);

        keyImage=(SelectorImageView)rootLayout.findViewById(R.id.image_key);
        typefaceImage=(SelectorImageView)rootLayout.findViewById(R.id.image_typeface);
        colorImage=(SelectorImageView)rootLayout.findViewById(R.id.image_color);
        settingImage=(SelectorImageView)rootLayout.findViewById(R.id.image_setting);
        finishImage=(SelectorImageView)rootLayout.findViewById(R.id.image_finish);

        //系统输入法
        imm=(InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Only acts when the keyboard tab is not already selected: it resets all panels, opens the
        // soft keyboard, sets showInputFlag so onSizeChanged resizes for the keyboard, and turns
        // the caret back on.
        OnClickListener keyListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!keyButton.isSelected()){
                    invalidViews();
                    imm.showSoftInput(editText, 0);
                    showInputFlag=true;
                    keyButton.setSelected(true);
                    imageSelect(keyImage);
                    if(!editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(true);
                    }
                }
                // The event is logged on every click, even when the tab was already selected, and
                // only if InstaTextView's static listener is set.
                if(InstaTextView.flurryAgentListener!=null){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("editButton", "key");
                    InstaTextView.flurryAgentListener.logEvent("TextWidget", map);
                }
            }
        };

        // Shows both the typeface list and the preset list, and hides the caret while they are
        // open.
        OnClickListener typefaceListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!typefaceButton.isSelected()){
                    invalidViews();
                    fontList.setVisibility(View.VISIBLE);
                    rv_font_list.setVisibility(View.VISIBLE);
                    typefaceButton.setSelected(true);
                    imageSelect(typefaceImage);
                    if(editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(false);
                    }
                }
                if(InstaTextView.flurryAgentListener!=null){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("editButton", "Font");
                    InstaTextView.flurryAgentListener.logEvent("TextWidget", map);
                }
            }
        };

        // Passes whatever drawer the input view currently holds.
        OnClickListener finishListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEditText(editText.getTextDrawer());

            }
        };


        // Opens the settings panel; like the color tab, it hides the caret.
        OnClickListener settingListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!settingButton.isSelected()){
                    invalidViews();
                    settingLayout.setVisibility(View.VISIBLE);
                    settingButton.setSelected(true);
                    imageSelect(settingImage);
                    if(editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(false);
                    }
                }
                if(InstaTextView.flurryAgentListener!=null){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("editButton", "setting");
                    InstaTextView.flurryAgentListener.logEvent("TextWidget", map);
                }
            }
        };

        // Opens the color panel; a repeat click on an already selected tab only logs the event.
        OnClickListener colorListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!colorButton.isSelected()){
                    invalidViews();
                    colorLayout.setVisibility(View.VISIBLE);
                    colorButton.setSelected(true);
                    imageSelect(colorImage);
                    if(editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(false);
                    }
                }
                if(InstaTextView.flurryAgentListener!=null){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("editButton", "color");
                    InstaTextView.flurryAgentListener.logEvent("TextWidget", map);
                }
            }
        };

        // The container and the image inside it share one listener, so a tap on either switches
        // the tab the same way.
        keyButton.setOnClickListener(keyListener);
        typefaceButton.setOnClickListener(typefaceListener);
        finishButton.setOnClickListener(finishListener);
        colorButton.setOnClickListener(colorListener);
        settingButton.setOnClickListener(settingListener);

        keyImage.setOnClickListener(keyListener);
        typefaceImage.setOnClickListener(typefaceListener);
        finishImage.setOnClickListener(finishListener);
        colorImage.setOnClickListener(colorListener);
        settingImage.setOnClickListener(settingListener);

        // At first the edit area fills the height the open panel below leaves. onSizeChanged
        // shrinks it to the space left above the keyboard.
        LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(
                DensityUtil.getScreenWidth(getContext()),
                0, 1f);
        editLayout.setLayoutParams(linearParams);

        // These must run after editText is found, since each binds its sub-view or adapter to it;
        // iniColor and iniSetting also assign colorLayout and settingLayout, which invalidViews
        // needs.
        iniColor();
        iniFont();
        iniSetting();
        // When InstaTextView's static flag is on, the keyboard tab image starts selected, matching
        // the keyboard mode the screen opens in.
        if(InstaTextView.isEditButtonClickEffect()){
            imageSelect(keyImage);
        }
        
        if(InstaTextView.getEditSelectRectVisibility()==View.GONE){
        	setSelectRectVisibility(View.GONE);
        }
        
        addView(rootLayout);
    }


    private void setSelectRectVisibility(int v){
    }


    /**
     * 重置，编辑的按钮都设为未选中，并隐藏键盘
     */
    private void invalidViews(){
        fontList.setVisibility(View.GONE);
        rv_font_list.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        settingLayout.setVisibility(View.GONE);
        keyButton.setSelected(false);
        typefaceButton.setSelected(false);
        colorButton.setSelected(false);
        settingButton.setSelected(false);
        // Only the finish image is cleared here; the four tab images are cleared by imageSelect.
        finishImage.setSelected(false);

        // Hiding the keyboard and clearing showInputFlag together makes onSizeChanged ignore the
        // resize this causes.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        showInputFlag=false;

    }

    /**
     * 控件显示
     * @param view  view
     */
    private void showView(final View view){
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 选择不同编辑按钮后图片的显示
     * @param image image
     */
    private void imageSelect(SelectorImageView image){
        // Clears all four tab images, then selects the given one and calls
        // laodSelectorImagePressed on it; the finish image is left alone.
        keyImage.setSelected(false);
        typefaceImage.setSelected(false);
        colorImage.setSelected(false);
        settingImage.setSelected(false);

        image.setSelected(true);
        image.laodSelectorImagePressed();
    }

    /**
     * 初始化字体颜色选择view
     */
    private void iniColor(){
        colorLayout=(RelativeLayout)rootLayout.findViewById(R.id.bg_layout);
        editColorView=(NewEditColorView)rootLayout.findViewById(R.id.edit_color_view);
        // The input view is the color listener, so picks in the color view apply to it directly.
        editColorView.setColorListener(editText);
        editColorView.iniView();
    }

    /**
     * 初始化保存的数据
     */
    private void iniData(){
        // Called from editText after setTextDrawer, so the drawer is present; its typeface index
        // picks the highlighted row in the typeface list.
        fontAdapter.setSelection(editText.getTextDrawer().getTypefaceIndex());
        editColorView.initData();
        settingView.iniData();
    }

    /**
     * 根据个性文字的索引设置当前文字的颜色、样式
     */
    private TextFixedView getTextFixedView(int selecting, TextFixedView textFixedView){
        // Looks up the preset by index and returns the view unchanged if there is no preset or no
        // drawer. Otherwise it resets the drawer's border, gradient colors, shader, background and
        // color indices, then applies each preset field that is non-zero. Example: a preset with
        // only a text color set gets that color, while the border stays off and no background is
        // drawn.
        TextCombinationRes res= (TextCombinationRes) TextCombinationManager.getInstance(getContext()).getRes(selecting);
        if(res == null) {
            return textFixedView;
        }
        if(textFixedView ==null || textFixedView.getTextDrawer()==null){
            return textFixedView;
        }
        TextDrawer textDrawer= textFixedView.getTextDrawer();
        // Resetting first keeps the attributes of a previously chosen preset from carrying over
        // into this one.
        textFixedView.cleanBgImage();
        //先将上次的属性都恢复默认
        textDrawer.setShowSideTraces(false);
        textDrawer.setColors(null);
        textFixedView.setShaderBitmap(null);
        textDrawer.setBgColorIndex(-1);
        textDrawer.setShaderColorIndex(-1);
        textDrawer.setPaintColorIndex(-1);
        textDrawer.setSideTracesColorIndex(-1);
        // A preset value of 0 means unset, so a color of 0 can never be applied through a preset.
        if(res.getTextColor()!=0){
            textDrawer.setColor(res.getTextColor());
        }
        if(res.getBorderColor()!=0){
            textDrawer.setSideTracesColor(res.getBorderColor());
            textDrawer.setShowSideTraces(true);
            textDrawer.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
        }
        if(res.getBgColor()!=0){
            // The background is a solid color drawable wrapped in a StretchDrawable tied to this
            // drawer; the four remaining image arguments are null.
            textFixedView.setBgImage(new Imager.StretchDrawable(textFixedView.getTextDrawer(), new ColorDrawable(res.getBgColor()), new Rect(-15, -10, 15, 10)), null, null, null, null);
        }


        // A null or empty list leaves the colors at the null the reset set.
        if(res.getTextColors()!=null && res.getTextColors().size()> 0){
            textDrawer.setColors(res.getTextColors());
        }

        // Stores the preset index on the drawer so later code can read which preset is applied.
        textDrawer.setTextCombinationIndex(selecting);

        return textFixedView;
    }


    /**
     * 初始化字体view
     */
    private void iniFont(){
        fontAdapter=new FontAdapter(getContext());
        // The adapter acts on the same input view, so picking a typeface changes the text at once.
        fontAdapter.setEditText(editText);
        fontList.setAdapter(fontAdapter);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mcontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平布局
        rv_font_list.setLayoutManager(linearLayoutManager);


        adapter=new TextCombinationAdapter(getContext());
        rv_font_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextCombinationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getTextFixedView returns the same view it was given, so editText keeps its
                // instance; invalidate redraws the new look.
                editText=getTextFixedView(position, editText);
                editText.invalidate();
            }
        });


    }

    /**
     * 初始化背景和字体的控件
     */
    private void iniSetting(){
        settingLayout=(RelativeLayout)rootLayout.findViewById(R.id.setting_layout);
        settingView=(SettingView)rootLayout.findViewById(R.id.edit_setting_view);
        // The setting view gets the same input view so its background and style changes land on
        // the edited text.
        settingView.setTextFixedView(editText);
    }


    /**
     * 取消编辑
     */
    public void cancelEdit(){
        // Does nothing before setInstaTextView; otherwise it reports the finish callback first,
        // then cancels.
        if(instaTextView!=null){
            instaTextView.callFinishEditText();
            instaTextView.cancelEdit();
        }
    }
    
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw,
            int oldh) {
    	// The first height seen is kept as the full height with no keyboard. Example: first
    	// h=1800, keyboard opens and h=1100, so keyFaceHeight=700; the lower panel becomes 700
    	// high (plus the navigation bar height if one exists) and the edit area is fixed at w by
    	// 1100.
    	if(topViewHeight==0){
    		topViewHeight=h;
    	}
        // The new layout params are set in a later message on the handler, not inside the size
        // callback itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only reacts in keyboard mode with the input method active; while a panel tab is
                // open showInputFlag is false and sizes stay as they are.
                if(imm!=null && showInputFlag && imm.isActive()){
                    LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(w,h);
                    editLayout.setLayoutParams(linearParams);

                    int keyFaceHeight=topViewHeight-h;
                    // Once the first resize has been seen, a visible view back at its full height
                    // means the keyboard closed while in keyboard mode, so editing is cancelled.
                    // The first resize only sets onCreateFlag.
                    if(onCreateFlag && getVisibility()== View.VISIBLE && keyFaceHeight==0){
                        cancelEdit();
                    }
                    if(!onCreateFlag){
                        onCreateFlag=true;
                    }
                      /* 重新调整布局的高，到达覆盖显示的效果 */
                    LinearLayout.LayoutParams linearParams1=new LinearLayout.LayoutParams(w, keyFaceHeight);


                    // With a navigation bar the difference in heights leaves out the bar, so its
                    // height from getBottomStatusHeight is added.
                    if(checkDeviceHasNavigationBar()){//虚拟导航键处理
                        linearParams1.height=keyFaceHeight+getBottomStatusHeight();
                        listLayout.setLayoutParams(linearParams1);
                    }else{
                        listLayout.setLayoutParams(linearParams1);
                    }
                    // With no keyboard up, the edit area again fills what the open panel leaves.
                    if(keyFaceHeight==0){
                        editLayout.setLayoutParams(new LinearLayout.LayoutParams(w, 0, 1f));
                        listLayout.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                }
            }
        });
    }

    /**
     * 实际操作中，点击完成按钮
     */
    public void finishEditText(TextDrawer textDrawer){
        // The drawer is detached from the input before panels and keyboard are reset, then handed
        // to InstaTextView; setInstaTextView must have been called first.
        editText.setTextDrawer(null);
        invalidViews();
        instaTextView.finishEditText(textDrawer);
        if(instaTextView!=null){
            instaTextView.callFinishEditText();
        }
    }

    public void setInstaTextView(InstaTextView instaTextView){
        this.instaTextView=instaTextView;
    }

    /**
     * 实际操作中，点击文字后，打开编辑框对文字进行编辑
     * @param textDrawer 当前编辑的文字对象
     */
    public void editText(TextDrawer textDrawer){
        // A null drawer is ignored. invalidViews runs before showSoftInput because it hides the
        // keyboard and clears showInputFlag; the keyboard is then reopened and the flag set again.
        if(textDrawer!=null){
            editText.setTextDrawer(textDrawer);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            invalidViews();
            imm.showSoftInput(editText, 0);
            showInputFlag=true;
            // Only the keyboard button is marked selected here; the tab image selection is not
            // changed.
            keyButton.setSelected(true);
            // Runs after the drawer is loaded so the typeface, color and setting views read this
            // drawer's values.
            iniData();
            if(!editText.isShowCaretFlag()){
                editText.setShowCaretFlag(true);
            }
            // Copies the drawer's shadow layer onto the input view before the redraw.
            editText.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
            invalidate();
        }
    }

    /***
     * 检测是否有底部导航栏
     * @return true 有navigation bar false 没有navigation bar
     */
    public boolean checkDeviceHasNavigationBar() {
        // Starts from the platform's config_showNavigationBar boolean resource, then reads a
        // system property through reflection: "1" forces false, "0" forces true, and any other
        // value leaves the resource value.
        boolean hasNavigationBar = false;
        Resources rs = mcontext.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id >0){
            hasNavigationBar = rs.getBoolean(id) ;
        }
        // If the reflective lookup throws, the exception is dropped and the resource value is
        // returned.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * 获取底部状态栏高度
     * @return
     */
    public int getBottomStatusHeight(){
        // Real display height minus the height the app can use. Example: 2400 - 2280 = 120 pixels.
        // If getDpi falls back to 0 the result is negative.
        int totalHeight = getDpi();
        int contentHeight = getScreenHeight();
        return totalHeight - contentHeight;
    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     * @return
     */
    public int getDpi(){
        // Despite its name, this returns the real display height in pixels, system bars included,
        // read through getRealMetrics by reflection; on any failure it returns 0.
        int dpi = 0;
        WindowManager windowManager = (WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi=displayMetrics.heightPixels;
        }catch(Exception e){
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取应用程序屏幕高度
     * @return
     */
    public int getScreenHeight(){
        // getMetrics reports the height the app can use, which can leave out system bars such as
        // the navigation bar.
        WindowManager windowManager = (WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        return screenHeight;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches on this view are consumed and do not reach views behind
        // it.
        super.onTouchEvent(event);
        return true;
    }

    public InstaTextView getInstaTextView() {
        return instaTextView;
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE reloads the input and setting images; INVISIBLE disposes the input view and
        // releases all five tab images; GONE does neither.
        super.setVisibility(visibility);
        if(visibility== View.VISIBLE){
            editText.loadImage();
            loadImage();
            
        }else if(visibility==View.INVISIBLE){
            editText.dispose();
            settingView.loadImage();
            keyImage.releaseImage();
            typefaceImage.releaseImage();
            colorImage.releaseImage();
            settingImage.releaseImage();
            finishImage.releaseImage();
        }
    }

    /**
     * 加载新的图片
     */
    public void loadImage(){
    	// Only the setting view reloads here; the input view is reloaded separately in
    	// setVisibility.
    	settingView.loadImage();
    }

    /**
     * 清除imageView的资源
     * @param imageView 当前控件的ImageView
     */
    public void releaseImage(ImageView imageView){
        // Does nothing for a null view. The drawable must be a BitmapDrawable or the cast throws;
        // its callback is detached, its bitmap recycled if not already recycled, and the view's
        // image cleared. A GC is requested for any non-null view.
        if(imageView!=null){
            BitmapDrawable bitmapDrawable=(BitmapDrawable)imageView.getDrawable();
            if(bitmapDrawable!=null){
                imageView.setBackgroundResource(0);
                bitmapDrawable.setCallback(null);
                Bitmap bitmap=bitmapDrawable.getBitmap();
                if(bitmap!=null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
                imageView.setImageBitmap(null);
            }
            System.gc();
        }
    }
}

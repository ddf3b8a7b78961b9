/*
 * Builds a scrollable bar of picture and video actions. During construction every direct child of
 * the button strip is tagged with a SinglePicBtn chosen by its view id, and one shared click
 * handler forwards that tag to the registered listener. The strip is sized to 11.5 slots of one
 * 5.8th of the screen width. updateButtonState mirrors a material's state onto the bar: filter and
 * effect selection, mute dimmed for non-video, and the mute icon.
 */
package mobi.alriro.mycollage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.DensityUtil;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.CollageActivityX;

/**
 * The only constructor takes just a Context, so this bar is built in code and cannot be inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
public class SinglePicBarView2 extends RelativeLayout {
    private SinglePicListener singlePicListener;
    private View filterBtn;
    private View effectBtn;
    private View muteBtn;
    private ImageView muteImage;

    public SinglePicBarView2(Context context) {
        super(context);
        iniView();
    }

    /**
     * Maps thirteen ids; any other id gets null, so that child is left untagged and its clicks are
     * ignored. BREAK, CIRCULAR, SWAP, TRIM, DELETE, STROKE and SEGMENT are never produced by this
     * view.
     */
    private SinglePicBtn getBtnTagForId(int id){
        if(id == R.id.btn_replace){
            return SinglePicBtn.REPLACE;
        }else if(id == R.id.btn_flip){
            return SinglePicBtn.FLIP;
        }else if(id == R.id.btn_mirror){
            return SinglePicBtn.MIRROR;
        }else if(id == R.id.btn_rotate){
            return SinglePicBtn.ROTATE;
        }else if(id == R.id.btn_zoom_in){
            return SinglePicBtn.ZOOM_IN;
        }else if(id == R.id.btn_zoom_out){
            return SinglePicBtn.ZOOM_OUT;
        }else if(id == R.id.btn_top){
            return SinglePicBtn.TOP;
        }else if(id == R.id.btn_bottom){
            return SinglePicBtn.BOTTOM;
        }else if(id == R.id.btn_left){
            return SinglePicBtn.LEFT;
        }else if(id == R.id.btn_right){
            return SinglePicBtn.RIGHT;
        }else if(id == R.id.btn_mute){
            return SinglePicBtn.MUTE;
        }else if(id == R.id.btn_filter){
            return SinglePicBtn.FILTER;
        }else if(id == R.id.btn_effect){
            return SinglePicBtn.EFFECT;
        }
        return null;
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar2, this, true);

        LinearLayout buttonsWrapLayout = (LinearLayout) findViewById(R.id.second_single_bar_layout);
        muteBtn = findViewById(R.id.btn_mute);
        muteImage = (ImageView) findViewById(R.id.btn_mute_img);
        // Looked up inside the strip, so these are among the children that the loop below tags.
        filterBtn = buttonsWrapLayout.findViewById(R.id.btn_filter);
        effectBtn = buttonsWrapLayout.findViewById(R.id.btn_effect);

        // An empty listener makes rl_top clickable, so taps on it are consumed instead of reaching
        // views behind the bar.
        findViewById(R.id.rl_top).setOnClickListener(v -> {
        });
        updateBarWidth();

        // Only direct children of the strip are tagged and get listeners; views nested deeper are
        // not visited.
        for (int i = 0;i< buttonsWrapLayout.getChildCount();i++){
            View button = buttonsWrapLayout.getChildAt(i);
            button.setTag(getBtnTagForId(button.getId()));

            button.setOnClickListener(v -> {
                Object tag = v.getTag();
                // A null tag fails instanceof, which filters out unmapped children.
                if(tag instanceof SinglePicBtn){
                    if(singlePicListener != null){
                        singlePicListener.onClick((SinglePicBtn) tag);
                    }
                }
            });
        }
    }

    private void updateBarWidth() {
        View secondWrap = findViewById(R.id.second_single_bar_layout);
        // Example: a 1080 px screen gives sw = 186.2, and width = 186.2 × 12 − 93.1 = 2141.4,
        // stored as 2141.
        float sw = DensityUtil.getScreenWidth(getContext()) / 5.8F;
        int width = (int) (sw * 12 - sw / 2.0f);
        secondWrap.setMinimumWidth(width);
        // Replacing the params with FrameLayout.LayoutParams requires the strip's parent to accept
        // that params type.
        secondWrap.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSinglePicListener(SinglePicListener singlePicListener) {
       this.singlePicListener = singlePicListener;
    }

    /**
     * materialPartState must not be null. For non-video material the mute button is only dimmed to
     * 0.3 alpha; it stays clickable and still reports MUTE.
     */
    public void updateButtonState(CollageActivityX.MaterialPartState materialPartState) {
        filterBtn.setSelected(materialPartState.isFilter());
        effectBtn.setSelected(materialPartState.isEffect());
        muteBtn.setAlpha(materialPartState.isVideo() ? 1.0f:0.3f);
        int resID = materialPartState.isMute() ? R.mipmap.ic_mute_b :R.mipmap.ic_mute_a;
        muteImage.setImageResource(resID);

    }

    public interface SinglePicListener {
        void onClick(SinglePicBtn btn);
    }

    public enum SinglePicBtn {
        /**
         * 分离
         */
        BREAK,
        /**
         * 替换
         */
        REPLACE,
        /**
         * 翻转
         */
        FLIP,
        /**
         * 镜像
         */
        MIRROR,
        /**
         * 旋转
         */
        ROTATE,
        /**
         * 圆角
         */
        CIRCULAR,
        /**
         * 放大
         */
        ZOOM_IN,
        /**
         * 缩小
         */
        ZOOM_OUT,
        /**
         * 移动图片
         */
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        /**
         * 交换
         */
        SWAP,
        /**
         * 裁剪
         */
        TRIM,
        /**
         * 静音
         */
        MUTE,
        /**
         * 删除
         */
        DELETE,
        /**
         * 滤镜
         */
        FILTER,
        /**
         * 特效
         */
        EFFECT,
        /**
         * 描边
         */
        STROKE,
        /**
         * 分割
         */
        SEGMENT,

    }
}

/*
 * Builds a scrollable bottom bar of single-picture actions, with a fixed hide button next to a
 * strip of twelve buttons. Each button's click becomes a SinglePicBtns constant passed to the
 * registered listener, or is dropped when none is set. The strip's width comes from the screen
 * width minus the hide button: 5.5 buttons fit the visible span and the strip holds twelve. When
 * that strip is wider than the screen minus 50dp, every button gets the same fixed width and the
 * bar scrolls. The first size change in the process schedules a scroll to the right and back,
 * showing that the bar can scroll.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.DensityUtil;

import mobi.alriro.mycollage.R;

public class SinglePicBarView extends RelativeLayout {

    private SinglePicListener singlePicListener;
    /**
     * Created on the constructing thread, so it binds to that thread's Looper; the delayed scroll
     * runnables run there.
     */
    private Handler handler = new Handler();
    /**
     * Static, so it is shared by every instance: the scroll hint plays once per process, not once
     * per bar.
     */
    private static boolean isScroll = true;
    private HorizontalScrollView bottomScroll;
    private boolean flag;
    private LinearLayout hide;
    private View buttonsLayout;
    /**
     * Despite its name, this is the total width of twelve button slots, not the width of one
     * button.
     */
    private int buttonWidth;

    public SinglePicBarView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Gives all twelve buttons the same width, (screen width − hide width) / 5.5 truncated; for a
     * 1080 px screen and a 160 px hide button, each gets 167 px. It only edits LayoutParams; the
     * requestLayout issued just before the call schedules the pass that applies them.
     */
    private void BottomBarWhith() {
        // Relies on the hide button's layout width being an explicit pixel size, since it is
        // subtracted as a number.
        int width = (int) ((DensityUtil.getScreenWidth(getContext()) - hide.getLayoutParams().width) / 5.5);
        findViewById(R.id.btn_filter).getLayoutParams().width = width;
        findViewById(R.id.btn_fx).getLayoutParams().width = width;
        findViewById(R.id.btn_replace).getLayoutParams().width = width;
        findViewById(R.id.btn_mirror).getLayoutParams().width = width;
        findViewById(R.id.btn_flip).getLayoutParams().width = width;
        findViewById(R.id.btn_rotate).getLayoutParams().width = width;
        findViewById(R.id.btn_zoom_in).getLayoutParams().width = width;
        findViewById(R.id.btn_zoom_out).getLayoutParams().width = width;
        findViewById(R.id.btn_top).getLayoutParams().width = width;
        findViewById(R.id.btn_bottom).getLayoutParams().width = width;
        findViewById(R.id.btn_left).getLayoutParams().width = width;
        findViewById(R.id.btn_right).getLayoutParams().width = width;
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar, this, true);
        hide = (LinearLayout) findViewById(R.id.btn_hide);
        // Example: screen 1080 px, hide 160 px gives 920 / 5.5 = 167.27, times 12 = 2007.27,
        // stored as 2007.
        buttonWidth = (int) ((DensityUtil.getScreenWidth(getContext()) - hide.getLayoutParams().width) / 5.5 * 12);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        // Both the scroll view and its inner strip get this minimum, so the scrollable content is
        // never narrower than the twelve slots.
        bottomScroll.setMinimumWidth(buttonWidth);

        buttonsLayout = findViewById(R.id.second_single_bar_layout);
        buttonsLayout.setMinimumWidth(buttonWidth);
        // The hide button reports BREAK, not a constant of its own.
        findViewById(R.id.btn_hide).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.BREAK);
                }
            }
        });
        findViewById(R.id.btn_replace).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.REPLACE);
                }
            }
        });
        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.FLIP);
                }
            }
        });
        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.MIRROR);
                }
            }
        });
        findViewById(R.id.btn_rotate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.ROTATE);
                }
            }
        });
        findViewById(R.id.btn_zoom_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.ZOOM_IN);
                }
            }
        });
        findViewById(R.id.btn_zoom_out).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.ZOOM_OUT);
                }
            }
        });
        findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.LEFT);
                }
            }
        });
        findViewById(R.id.btn_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.RIGHT);
                }
            }
        });
        findViewById(R.id.btn_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.TOP);
                }
            }
        });
        findViewById(R.id.btn_bottom).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.BOTTOM);
                }
            }
        });

        findViewById(R.id.btn_filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.FILTER);
                }
            }
        });
        findViewById(R.id.btn_fx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singlePicListener != null) {
                    singlePicListener.onClick(SinglePicBtns.FX);
                }
            }
        });

        // The available span is the screen minus 50dp. Example: a 1080 px screen at density 3
        // gives 1080 − 150 = 930, which is less than 2007, so the strip takes its full width and
        // its buttons are resized to scroll. Otherwise the strip stretches to the span and the
        // buttons keep their layout widths.
        if (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 50f) < buttonWidth) {
            buttonsLayout.getLayoutParams().width = buttonWidth;
            buttonsLayout.requestLayout();
            BottomBarWhith();
        } else {
            buttonsLayout.getLayoutParams().width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 50f);
            buttonsLayout.requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip's width is chosen again on every size change, but the per-button widths are
        // not recomputed, so they stay as set during construction.
        if (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 50f) < buttonWidth) {
            buttonsLayout.getLayoutParams().width = buttonWidth;
            buttonsLayout.requestLayout();

        } else {
            buttonsLayout.getLayoutParams().width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 50f);
            buttonsLayout.requestLayout();
        }
        // Runs only on the first size change of any instance in the process, because the static
        // flag is cleared here.
        if (isScroll && bottomScroll != null) {
            isScroll = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // dp2px scales the pixel count buttonWidth by density once more, giving a
                    // distance at least as long as the strip. smoothScrollBy clamps it to the
                    // scroll range, so 1000 ms after the first size change the bar slides to its
                    // right end.
                    bottomScroll.smoothScrollBy(DensityUtil.dp2px(getContext(), buttonWidth), 0);
                }
            }, 1000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same clamped distance in reverse, 1300 ms after the first scroll, brings
                    // the bar back to its start.
                    bottomScroll.smoothScrollBy(0 - DensityUtil.dp2px(getContext(), buttonWidth), 0);
                }
            }, 2300);

        }

    }

    /**
     * Only a direct child of the strip is removed; any other id leaves the strip unchanged. Strip
     * and button widths are not recomputed afterwards.
     */
    public void removeButton(int id) {
        LinearLayout secondWrap = (LinearLayout) findViewById(R.id.second_single_bar_layout);
        secondWrap.removeView(findViewById(id));
    }

    /**
     * 设置翻转按钮的选中状态
     */
    public void setFlipSelected(boolean selected) {
        // Acts on img_flip, a different id from the clickable btn_flip.
        findViewById(R.id.img_flip).setSelected(selected);
    }

    /**
     * 设置镜像按钮的选中状态
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    /**
     * Passing null is allowed; clicks are then ignored.
     */
    public void setSinglePicListener(SinglePicListener singlePicListener) {
        this.singlePicListener = singlePicListener;
    }

    public interface SinglePicListener {
        void onClick(SinglePicBtns btn);
    }

    public enum SinglePicBtns {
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
        /**
         * Like TOP, these three are reported by the button of the matching direction.
         */
        BOTTOM,
        LEFT,
        RIGHT,
        /**
         * 滤镜
         */
        FILTER,
        /**
         * 特效
         */
        FX,
    }
}

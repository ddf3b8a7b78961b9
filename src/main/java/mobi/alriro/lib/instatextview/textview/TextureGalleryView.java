/*
 * Wraps a Gallery and a GalleryPointerView, inflated from one layout, into a horizontal texture
 * picker. The caller supplies a TextureAdapter whose manager holds the resources. Selecting an
 * item looks the resource up in that same manager and reports it, with its position, to the
 * registered listener. setAdapter must run before setGalleryItemSize, because sizing writes into
 * the adapter. The listener can be set at any time, since it is only read when a selection
 * happens.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import util.DensityUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

public class TextureGalleryView extends FrameLayout {
    private Gallery mGallery;

    /**
     * Kept so that the selection callback and setGalleryItemSize reach the same adapter the
     * Gallery shows.
     */
    private TextureAdapter adapter;
    private GalleryPointerView mGalleryPointerView;

    private Context mContext;

    public interface OnChangedListener {
        void onChanged(TextureRes textureRes, int pos);
    }

    private OnChangedListener onChangedListener;

    public TextureGalleryView(Context context) {
        super(context);
        initView(context);
    }

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors end here. The layout is attached to this view, so findViewById finds the
     * gallery and the pointer among its children.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_insta_texture_gallery, this, true);

        mGallery = (Gallery) findViewById(R.id.gallery);
        mGalleryPointerView = (GalleryPointerView) findViewById(R.id.pointer);
    }

    public void setAdapter(TextureAdapter adapter) {
        this.adapter = adapter;
        mGallery.setAdapter(adapter);
        mGallery.setUnselectedAlpha(1.1f);

        // The first selection is half of the palette's background color count, not of the
        // adapter's count; for example, 10 colors select index 5.
        mGallery.setSelection(ColorPalette.backgroundColorCount / 2);

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (null != onChangedListener) {
                    // Positions at or past the manager's count are ignored, so the lookup and the
                    // cast only run for indexes the manager holds.
                    if (position < TextureGalleryView.this.adapter.manager.getCount()) {
                        TextureRes textureRes = (TextureRes) TextureGalleryView.this.adapter.manager.getRes(position);
                        onChangedListener.onChanged(textureRes,position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * width, height and spacing are in dp. height sets the gallery's own layout height, and
     * pointToBottom docks the gallery to the bottom or top edge and tells the pointer which way to
     * point. The adapter and the pointer each receive the raw dp values.
     */
    public void setGalleryItemSize(int width, int height, int spacing, boolean pointToBottom) {
        if (pointToBottom) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext, height), Gravity.BOTTOM);
            mGallery.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext, height), Gravity.TOP);
            mGallery.setLayoutParams(params);
        }
        mGallery.setSpacing(DensityUtil.dpToPx(mContext, spacing));
        adapter.setItemSize(width, height);
        mGalleryPointerView.setItemSize(width, height);
        mGalleryPointerView.setPointToBottom(pointToBottom);
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /**
     * Selects by gallery position, the same index the listener reports.
     */
    public void setPointTo(int to) {
        mGallery.setSelection(to);
    }

    public void setPointerColor(int color) {
        mGalleryPointerView.setTriangleColor(color);
    }

    public void setPointerState(boolean state) {
        mGalleryPointerView.setTriangleState(state);
    }
    public void setPointerVisibility(int visibility) {
        mGalleryPointerView.setVisibility(visibility);
    }

    /**
     * Base for the adapters this view accepts. Subclasses fill manager, which both the adapter and
     * the selection callback index by position. They read mItemWidth and mItemHeight, which stay 0
     * until setItemSize is called.
     */
    public static abstract class TextureAdapter extends BaseAdapter {
        protected Context context;
        public WBManager manager;
        protected int mItemWidth = 0;
        protected int mItemHeight = 0;

        public TextureAdapter(Context context) {
            this.context = context;
        }

        /**
         * Converts dp to pixels here, so subclasses lay out their items in pixels.
         */
        public void setItemSize(int width, int height) {
            mItemWidth = DensityUtil.dpToPx(context, width);
            mItemHeight = DensityUtil.dpToPx(context, height);
        }

    }

}

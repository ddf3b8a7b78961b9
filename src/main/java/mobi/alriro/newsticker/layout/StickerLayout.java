/*
 * Full-screen sticker picker: it inflates its layout into itself, puts a ViewPager of sticker
 * pages behind a tab strip, and loads a blurred asset as the background. Pages and their click
 * handling come from a StickerPagerAdapter. That adapter needs the hosting context to be a
 * FragmentActivityTemplate, because it is built on that activity's support FragmentManager. Taps
 * on a sticker reach callers as StickerRes objects through the registration method. dispose
 * releases the current page's grid and the background bitmap.
 */
package mobi.alriro.newsticker.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import utils.DisplayUtils;

import app.bitmap.BitmapUtils;

import source.ItemSource;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerPagerAdapter;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.view.StickerPagerSlidingTabStrip;

public class StickerLayout extends FrameLayout {

    private ImageView backgroundView;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;

    private TextView titleView;
    private FrameLayout backButton;
    private Context context;
    StickerPagerSlidingTabStrip tabStrip;

    public StickerLayout(@NonNull Context context) {
        this(context, null);
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The other two constructors end here. Views are found and the pager is wired before the
     * status bar padding is applied.
     */
    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        applyStatusBarPadding();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children directly to this FrameLayout, so the findViewById calls
        // below search this layout's own subtree.
        inflater.inflate(R.layout.layout_sticker, this, true);
        backButton = (FrameLayout) findViewById(R.id.btn_back_sticker);

        backgroundView = (ImageView) findViewById(R.id.sticker_bg);
        viewPager = (ViewPager) findViewById(R.id.sticker_pager);
        tabStrip = (StickerPagerSlidingTabStrip) findViewById(R.id.sticker_bar);
        tabStrip.setTabPaddingLeftRight(2);
        if (pagerAdapter != null) {
            pagerAdapter.releaseFragment();
            pagerAdapter = null;
            tabStrip.reset();
        }
        // Creates the adapter with the activity's support FragmentManager. The cast in
        // getMyContext throws if the layout is inflated with any other kind of context.
        pagerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is bound only after the pager has its adapter, because the tabs are built
        // from that adapter's pages.
        tabStrip.setViewPager(viewPager);

        // Calling setOnClickListener, even with null, marks the layout as clickable. Taps on its
        // empty areas are therefore consumed here instead of reaching views behind it.
        setOnClickListener(null);

        updateBackground();

        titleView = (TextView) findViewById(R.id.title_sticker);

    }

    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    public void updateBackground() {
        // Loads the background from assets, passing 2 as the sampling argument to the helper. Each
        // call replaces the image without recycling the previous bitmap here.
        Bitmap bm = BitmapUtils.loadSampledAssetBitmap(getResources(), "bg/blur.jpg", 2);
        backgroundView.setImageBitmap(bm);
    }


    protected void applyStatusBarPadding() {
        // Does nothing unless the static flag on FragmentActivityTemplate is set. When it is set,
        // the status bar view is shown and pushed down by the device's status bar height.
        if (!FragmentActivityTemplate.isTitleBar) return;
        FrameLayout statusBarView = (FrameLayout) findViewById(R.id.status_bar);
        statusBarView.setVisibility(VISIBLE);
        statusBarView.setPadding(0, DisplayUtils.getStatusBarHeight(context), 0, 0);
    }

    public void setBackClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setPagerItem(int i) {
        viewPager.setCurrentItem(i);
    }

    public void setTitleTypeface(Typeface type) {
        titleView.setTypeface(type);
    }

    public interface OnStickerItemClickListener {
        void stickerItemClick(StickerRes stickerRes, int parentpos, int childpos);
    }

    /**
     * Reports a tapped sticker as a StickerRes, with the page it is on and its place on the page.
     */
    public void OnStickerItemClickListener(final OnStickerItemClickListener listener) {
        // StickerPagerAdapter only stores this listener and hands it to fragments it creates
        // afterwards. Register before the pager builds its pages, or earlier pages keep the old
        // listener.
        pagerAdapter.setItemClickListener(new StickerLayoutFragment.ItemClickListener() {
            @Override
            public void item(WBRes res, int pos) {
                // Assumes every tapped resource is a WBImageRes. The fields are copied into a new
                // StickerRes on each tap.
                WBImageRes image = (WBImageRes) res;
                StickerRes sticker = new StickerRes();
                sticker.setContext(getContext());
                sticker.setName(image.getName());
                sticker.setIconType(image.getIconType());
                sticker.setIconFileName(image.getIconFileName());
                sticker.setImageType(image.getImageType());
                sticker.setImageFileName(image.getImageFileName());
                // The parent position is the page showing when the tap arrives; the child position
                // is the item's position in that page's grid.
                listener.stickerItemClick(sticker, viewPager.getCurrentItem(), pos);
            }
        });
    }

    public ItemSource getStickerTypeEnum(int position) {
        return pagerAdapter.getTypeEnum(position);
    }

    public void dispose() {
        // Only the most recently created page fragment is released by the adapter. The background
        // bitmap is then recycled.
        pagerAdapter.releaseFragment();
        BitmapUtils.recycleImageBitmap(backgroundView);
    }
}

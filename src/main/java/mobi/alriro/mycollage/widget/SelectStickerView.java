/*
 * Inflates a sticker picker made of a back button, a paged sticker area and a tab strip. A
 * FeaturedPagerAdapter, built from the hosting activity's fragment manager, feeds both the pager
 * and the strip. A click listener registered after construction is wrapped and handed to the
 * adapter, so each picked item reaches the caller with the page shown at click time and its
 * position. dispose detaches that listener, releases the adapter's fragments and the ImageLoader2
 * instance; after that, registering a listener does nothing.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import item.SelectableImageRes;

import app.sticker2.ImageLoader2;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.newsticker.layout.StickerLayoutFragment;
import mobi.alriro.newsticker.layout.adapter.FeaturedPagerAdapter;
import mobi.alriro.newsticker.view.FeaturedTabStrip;

public class SelectStickerView extends FrameLayout {

    private FrameLayout btnBack;
    private ViewPager pager;
    private FeaturedPagerAdapter pagerAdapter;
    /**
     * Written only when an item is clicked, so between clicks it may lag behind pages selected
     * through setPagerItem or swiping.
     */
    private int pagerPos;

    public SelectStickerView(@NonNull Context context) {
       this(context,null);
    }

    public SelectStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
       this(context,attrs,0);
    }

    public SelectStickerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The cast is unchecked: the view must be built with a FragmentActivityTemplate context, or
     * construction fails with ClassCastException because initLayout calls this.
     */
    private FragmentActivityTemplate getMyContext(){
        return (FragmentActivityTemplate) getContext();
    }

    private void initLayout(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_select_sticker,this,true);

        btnBack = findViewById(R.id.btn_back_sticker);
        pager = findViewById(R.id.sticker_pager);
        FeaturedTabStrip strip = (FeaturedTabStrip) findViewById(R.id.sticker_bar);
        strip.setTabPaddingLeftRight(2);

        // Releases any earlier adapter's fragments before a new adapter takes its place.
        if (null != pagerAdapter) {
            pagerAdapter.releaseFragment();
            pagerAdapter = null;
        }
        pagerAdapter =new FeaturedPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext());
        pager.setAdapter(pagerAdapter);
        strip.setViewPager(pager);
        // View.setOnClickListener marks the view clickable even for a null listener, so touches on
        // empty parts of the picker are consumed instead of falling through to views beneath it.
        setOnClickListener(null);

    }

   public interface OnStickerItemClickListener{
        void stickerItemClick(SelectableImageRes res,int pagerPos,int pos);
   }

    /**
     * Call after construction and before dispose; once dispose has cleared pagerAdapter this is a
     * silent no-op. Each resource the adapter reports is cast to SelectableImageRes, so any other
     * WBRes type would throw inside the click.
     */
    public void OnStickerItemClickListener(OnStickerItemClickListener listener){

        if (pagerAdapter != null) {
            pagerAdapter.setItemClickListener(new StickerLayoutFragment.ItemClickListener() {
                @Override
                public void item(WBRes res, int pos) {
                    // The page is read at click time so the reported index matches the page the
                    // item came from.
                    pagerPos = pager.getCurrentItem();
                    listener.stickerItemClick((SelectableImageRes) res, pagerPos, pos);
                }
            });
        }

    }

    public void dispose(){

        if (null != pagerAdapter) {
            pagerAdapter.setItemClickListener(null);
            pagerAdapter.releaseFragment();
            pagerAdapter = null;
        }

        // Releases the instance returned by getInstance, which any other user of that loader also
        // shares.
        ImageLoader2.getInstance().release();

    }


    public void setBackClickListener(View.OnClickListener onClickListener){
        btnBack.setOnClickListener(onClickListener);
    }


    public void setPagerItem(int pos){
        pager.setCurrentItem(pos);
    }


}

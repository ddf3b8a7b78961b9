/*
 * Pages for the featured sticker groups: each BannerResManager entry becomes a tab icon and a
 * page. getItem builds a new StickerLayoutFragment per call, filled with the StickerResList for
 * that entry's type, using the span count the list reports. Only the most recently created
 * fragment is remembered. That fragment is the one that receives later listener changes and the
 * one that releaseFragment disposes.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.sticker.BannerResManager;
import app.sticker.StickerResList;

import item.MemoryAwareImageRes;

import mobi.alriro.newsticker.layout.StickerLayoutFragment;
import mobi.alriro.newsticker.view.FeaturedTabStrip;

public class FeaturedPagerAdapter extends MyFragmentPagerAdapter implements FeaturedTabStrip.FeaturedTabIconProvider {
    private Context context;

    private BannerResManager resourceList;

    private StickerLayoutFragment.ItemClickListener itemClickListener;
    /**
     * Overwritten by each getItem call, so earlier pages are no longer reachable from here.
     */
    private StickerLayoutFragment currentFragment;
    public FeaturedPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        resourceList = new BannerResManager(context, false, true);
    }

    @Override
    public Bitmap getPageIconResBitmap(int index) {
        return resourceList.getRes(index).getIconBitmap();
    }
    public void releaseFragment(){
        if(currentFragment!=null){
            currentFragment.releaseAdapter();
            currentFragment = null;
        }
    }

    public void setItemClickListener(StickerLayoutFragment.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Besides being stored for future pages, the listener is also pushed to the newest
        // existing page.
        if(currentFragment!=null)
            currentFragment.setItemClickListener(itemClickListener);
    }

    @Override
    public int getCount() {
        if(resourceList !=null){
            return resourceList.getCount();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int i) {

        // The page's contents are chosen by the type of the banner resource at index i, which
        // assumes that resource is a MemoryAwareImageRes.
        StickerResList stickerList = new StickerResList(context, ((MemoryAwareImageRes)resourceList.getRes(i)).getTypeEnum());

        currentFragment = new StickerLayoutFragment();
        int spanCount = stickerList.getSpanCount();
        currentFragment.setData(stickerList, spanCount);
        currentFragment.setSelectedPosition(50);
        currentFragment.setItemClickListener(itemClickListener);
        return currentFragment;
    }
}

/*
 * Pages for the small-banner sticker groups: each SmallBannerResManager entry becomes a tab icon
 * and a page of stickers of that entry's type. getItem builds a new StickerLayoutFragment each
 * time, and the column count depends on the type. The click listener is stored and given only to
 * fragments created after it is set. Only the most recently created fragment is remembered for
 * releaseFragment.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.sticker.SmallBannerResManager;
import app.sticker.StickerResList;

import item.MemoryAwareImageRes;

import source.ItemSource;

import mobi.alriro.newsticker.layout.StickerLayoutFragment;
import mobi.alriro.newsticker.view.StickerPagerSlidingTabStrip;

public class StickerPagerAdapter extends MyFragmentPagerAdapter implements StickerPagerSlidingTabStrip.StickerTabIconProvider {
    private Context context;
    private SmallBannerResManager resourceList;
    private StickerLayoutFragment.ItemClickListener itemClickListener;
    private StickerLayoutFragment currentFragment;

    public StickerPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        resourceList = new SmallBannerResManager(context, false, true);
    }

    @Override
    public Bitmap getPageIconResBitmap(int index) {
        return resourceList.getRes(index).getIconBitmap();
    }

    public void setItemClickListener(StickerLayoutFragment.ItemClickListener itemClickListener) {
        // Existing pages keep the listener they were created with.
        this.itemClickListener = itemClickListener;
    }

    public ItemSource getTypeEnum(int index) {
        // Assumes the resource at index is a MemoryAwareImageRes; the same lookup drives page
        // contents in getItem.
        return ((MemoryAwareImageRes) resourceList.getRes(index)).getTypeEnum();
    }

    public void releaseFragment() {
        if (currentFragment != null) {
            currentFragment.releaseAdapter();
            // Only the newest page is released. Pages created earlier are released through their
            // own onDestroyView.
            currentFragment = null;
        }
    }

    @Override
    public int getCount() {
        if (resourceList != null) {
            return resourceList.getCount();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int i) {

        StickerResList stickerList = new StickerResList(context, ((MemoryAwareImageRes) resourceList.getRes(i)).getTypeEnum());

        currentFragment = new StickerLayoutFragment();
        ItemSource typeEnum = ((MemoryAwareImageRes) resourceList.getRes(i)).getTypeEnum();
        // Six types get a 4-column grid and every other type gets 3. For example, HISTORY gives 4
        // columns, so the adapter sizes cells at screen width / 5 minus the gap. A 3-column type
        // gets screen width / 4.
        int spanCount = (typeEnum == ItemSource.HISTORY || typeEnum == ItemSource.SOCIAL || typeEnum == ItemSource.ICON_02
                || typeEnum == ItemSource.AMOJI || typeEnum == ItemSource.EMOJI || typeEnum == ItemSource.CHRISTMAS_3)
                ? 4 : 3;
        currentFragment.setData(stickerList, spanCount);
        currentFragment.setItemClickListener(itemClickListener);
        return currentFragment;
    }
}

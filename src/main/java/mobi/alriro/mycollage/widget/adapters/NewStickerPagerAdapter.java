/*
 * Feeds a sticker-category ViewPager with one grid fragment per menu entry, all built up front,
 * while the menu manager singleton supplies the page count and tab icons. The pager's primary page
 * is kept as the current fragment. Calling notifyDataSetChanged arms a countdown that
 * getItemPosition spends so that pages are rebuilt. setOnItemClickListener pushes one selection
 * listener into every prebuilt fragment.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import utils.BackgroundTaskQueue;

import item.MemoryAwareImageRes;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.resource.manager.NewStickerMenuManger;
import mobi.alriro.mycollage.view.StickerSelectGridFragment;
import mobi.alriro.mycollage.widget.StickerPagerTabStrip;

public class NewStickerPagerAdapter extends FragmentStatePagerAdapter implements StickerPagerTabStrip.IconTabProvider {


    /**
     * Shared singleton, and getCount reads it, so the page count follows the manager and not
     * fragmentList.
     */
    private final NewStickerMenuManger menuManager;
    /**
     * Remaining POSITION_NONE answers, set by notifyDataSetChanged and spent one per
     * getItemPosition call, whichever page asks.
     */
    private int mChildCount=0;
    private List<StickerSelectGridFragment> fragmentList;

    public NewStickerPagerAdapter(FragmentManager fm, Context context, BackgroundTaskQueue backgroundTaskQueue) {
        super(fm);
        menuManager = NewStickerMenuManger.getInstance(context);
        fragmentList = new ArrayList<>();
        int size = menuManager.getCount();

        // Fragment i shows menu entry i in a 4-column grid, and all of them share one task queue.
        for (int i=0;i<size;i++){
            fragmentList.add(StickerSelectGridFragment.getInstance(i, 4,backgroundTaskQueue));
        }

    }



    @Override
    public int getCount() {
        return menuManager != null ? menuManager.getCount() : 0;

    }


    @Override
    public Fragment getItem(int position) {

        // Returns a prebuilt fragment rather than creating one, and an empty list yields null.
        if(fragmentList != null && fragmentList.size() > 0){
            return fragmentList.get(position);
        }else{
            return null;
        }
    }

    private Fragment currentFragment;
    public Fragment getCurrentFragment(){
        return currentFragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // After notifyDataSetChanged, force each page to be recreated once
        if(mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    public void release() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super, because the superclass call is what queries getItemPosition; with 3
        // categories the next 3 calls return POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }


    @Override
    public Bitmap getPageIconResBitmap(int position) {
        WBRes wbRes = menuManager.getRes(position);
        // Only MemoryAwareImageRes entries get an icon: asset-backed ones are decoded through
        // BitmapUtils with sample value 3, others return their own icon bitmap.
        if(wbRes instanceof  MemoryAwareImageRes){
            if (((MemoryAwareImageRes) wbRes).getImageType() == WBRes.LocationType.ASSERT) {
                return BitmapUtils.loadSampledAssetBitmap(((MemoryAwareImageRes) wbRes).getResources(), ((MemoryAwareImageRes) wbRes).getIconFileName(), 3);
            } else {
                return menuManager.getRes(position).getIconBitmap();
            }
        }else{
            return null;
        }

    }


    public void setOnItemClickListener(StickerSelectGridFragment.OnSelectItemListener onItemClickListener) {
        if(fragmentList != null){
            for(StickerSelectGridFragment fragment : fragmentList){
                fragment.setOnSelectItemListener(onItemClickListener);
            }
        }
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // Stored for getCurrentFragment, which returns null until the pager first sets a primary
        // page.
        currentFragment = (Fragment)object;
        super.setPrimaryItem(container, position, object);
    }
}

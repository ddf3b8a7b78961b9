package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.util.AttributeSet;

import mobi.alriro.newsticker.view.StickerPagerSlidingTabStrip;

/**
 * The tab strip of the editor's sticker pager; release drops the tabs of the previous adapter.
 */
public class StickerPagerTabStrip extends StickerPagerSlidingTabStrip {

    public interface IconTabProvider extends StickerTabIconProvider {
    }

    public StickerPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        reset();
    }
}

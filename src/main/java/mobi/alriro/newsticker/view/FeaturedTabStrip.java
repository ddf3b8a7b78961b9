package mobi.alriro.newsticker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the featured sticker pager; its adapter gives the tab icons.
 */
public class FeaturedTabStrip extends StickerPagerSlidingTabStrip {

    public interface FeaturedTabIconProvider extends StickerTabIconProvider {
    }

    public FeaturedTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

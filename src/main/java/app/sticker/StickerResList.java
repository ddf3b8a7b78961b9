package app.sticker;

import android.content.Context;

import mobi.alriro.newsticker.resources.manager.StickerManager;
import source.ItemSource;

/**
 * The stickers of one source as a page of a sticker pager, with its column count, and the member
 * stickers of the group icons.
 */
public class StickerResList extends StickerResManager {

    public StickerResList(Context context, ItemSource type) {
        super(context, type);
    }

    public int getSpanCount() {
        return 5;
    }

    public static String[] getPopularGroup(String groupName) {
        return StickerManager.getGroupResPath(groupName);
    }

    public static String[] getGroup(String groupName) {
        return StickerManager.getFaceGroupResPath(groupName);
    }
}

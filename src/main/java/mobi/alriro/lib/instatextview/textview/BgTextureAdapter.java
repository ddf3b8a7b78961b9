package mobi.alriro.lib.instatextview.textview;

import android.content.Context;

import mobi.alriro.lib.instatextview.resource.manager.BgTextureManager;

/**
 * The texture gallery of the text background: the rows of TxtTextureAdapter over the shared
 * BgTextureManager.
 */
public class BgTextureAdapter extends TxtTextureAdapter {

    public BgTextureAdapter(Context context) {
        super(context);
        manager = BgTextureManager.getInstance(context);
    }
}

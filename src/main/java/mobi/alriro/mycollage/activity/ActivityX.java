/*
 * Abstract base for the app's fragment activities: it carries an export-in-progress flag and
 * string keys for passing gallery video selections, and makes subclasses supply pausePlay; the
 * dialog overrides only delegate to the template.
 */
package mobi.alriro.mycollage.activity;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

public abstract class ActivityX extends FragmentActivityTemplate {

    /**
     * Only written through setInExport; subclasses read the field directly.
     */
    protected boolean isInExport = false;
    public static final String GALLERY_VIDEO_INFO_NUMBER_KEY = "gallery_video_info_number_key";
    public static final String GALLERY_SELECT_VIDEO_INFO_KEY = "gallery_select_video_info_key";
    public static final String GALLERY_VIDEO_INFO_NUMBER_KEY_1 = "gallery_video_info_number_key_1_";
    public static final String GALLERY_SELECT_VIDEO_INFO_KEY_1 = "gallery_select_video_info_key_1";

    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }


    @Override
    public void dismissProcessDialog() {
        super.dismissProcessDialog();
    }

    public abstract void pausePlay();

    public void setInExport(boolean inExport) {
        isInExport = inExport;
    }

}

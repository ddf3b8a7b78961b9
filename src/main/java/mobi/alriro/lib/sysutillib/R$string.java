/*
 * Maps each string name to a fixed int identifier, used where code needs a text entry such as a
 * dialog label or a warning message. Most fields have a literal initializer and so are
 * compile-time constants. Four are blank finals set in a static block, which changes how callers
 * see them. No instance is created, and nothing is written after class initialization.
 */
package mobi.alriro.lib.sysutillib;

public final class R$string {
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * Values ascend with the names but skip numbers, for example from 2131820570 to 2131820572
     * here, so identifiers cannot be derived from one another by arithmetic.
     */
    public static final int alert_dialog_cancel = 2131820572;
    public static final int alert_dialog_ok = 2131820573;
    /**
     * dlg_processing2 is 2131820653, one above dlg_processing, which is assigned separately in the
     * static block.
     */
    public static final int dlg_processing2 = 2131820653;
    public static final int menu_settings = 2131820856;
    public static final int search_menu_title = 2131820966;
    public static final int status_bar_notification_info_overflow = 2131820974;
    public static final int warning_failed_connectnet = 2131821132;
    public static final int warning_failed_download = 2131821133;
    public static final int warning_failed_save = 2131821134;
    public static final int warning_failed_wallpaper = 2131821135;
    public static final int warning_no_camera = 2131821136;
    public static final int warning_no_gallery = 2131821137;
    public static final int warning_no_memory = 2131821140;
    public static final int warning_no_sd = 2131821141;
    public static final int warning_no_sdmemory = 2131821142;
    /**
     * These four fields have no initializer, so they are not constant variables. Other classes
     * read them at run time instead of inlining the value, and they cannot appear as switch case
     * labels.
     */
    public static final int dlg_processing;
    public static final int tag_made_with;
    public static final int warning_no_image;
    public static final int warning_no_installed;

    static {
        // The static block runs once, at class initialization, and must assign each blank final
        // exactly once or the class does not compile.
        dlg_processing = 2131820652;
        tag_made_with = 2131820978;
        warning_no_image = 2131821138;
        warning_no_installed = 2131821139;
    }

    /**
     * Private, so the class cannot be instantiated.
     */
    private R$string() {
    }
}

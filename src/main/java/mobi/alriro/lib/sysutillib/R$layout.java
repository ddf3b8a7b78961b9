/*
 * Maps each layout name to a fixed int identifier, so code can refer to a layout through a named
 * constant instead of a literal number. Every field is a public static final int with a literal
 * initializer, which makes each one a compile-time constant that other classes inline and may use
 * as a switch case label. The class holds no state and has no methods; callers only read its
 * fields.
 */
package mobi.alriro.lib.sysutillib;

public final class R$layout {
    /**
     * The abc_ entries form a consecutive run from 2131492881 up to 2131492908, each value exactly
     * one above the previous.
     */
    public static final int abc_action_bar_title_item = 2131492881;
    public static final int abc_action_bar_up_container = 2131492882;
    public static final int abc_action_menu_item_layout = 2131492883;
    public static final int abc_action_menu_layout = 2131492884;
    public static final int abc_action_mode_bar = 2131492885;
    public static final int abc_action_mode_close_item_material = 2131492886;
    public static final int abc_activity_chooser_view = 2131492887;
    public static final int abc_activity_chooser_view_list_item = 2131492888;
    public static final int abc_alert_dialog_button_bar_material = 2131492889;
    public static final int abc_alert_dialog_material = 2131492890;
    public static final int abc_alert_dialog_title_material = 2131492891;
    public static final int abc_cascading_menu_item_layout = 2131492892;
    public static final int abc_dialog_title_material = 2131492893;
    public static final int abc_expanded_menu_layout = 2131492894;
    public static final int abc_list_menu_item_checkbox = 2131492895;
    public static final int abc_list_menu_item_icon = 2131492896;
    public static final int abc_list_menu_item_layout = 2131492897;
    public static final int abc_list_menu_item_radio = 2131492898;
    public static final int abc_popup_menu_header_item_layout = 2131492899;
    public static final int abc_popup_menu_item_layout = 2131492900;
    public static final int abc_screen_content_include = 2131492901;
    public static final int abc_screen_simple = 2131492902;
    public static final int abc_screen_simple_overlay_action_mode = 2131492903;
    public static final int abc_screen_toolbar = 2131492904;
    public static final int abc_search_dropdown_item_icons_2line = 2131492905;
    public static final int abc_search_view = 2131492906;
    public static final int abc_select_dialog_material = 2131492907;
    public static final int abc_tooltip = 2131492908;
    /**
     * Values are unique but not contiguous: custom_dialog jumps from 2131492908 to 2131492934, so
     * no identifier may be computed by adding an offset to another.
     */
    public static final int custom_dialog = 2131492934;
    public static final int notification_action = 2131493118;
    public static final int notification_action_tombstone = 2131493119;
    public static final int notification_template_custom_big = 2131493120;
    public static final int notification_template_icon_group = 2131493121;
    public static final int notification_template_part_chronometer = 2131493122;
    public static final int notification_template_part_time = 2131493123;
    public static final int select_dialog_item_material = 2131493130;
    public static final int select_dialog_multichoice_material = 2131493131;
    public static final int select_dialog_singlechoice_material = 2131493132;
    public static final int support_simple_spinner_dropdown_item = 2131493137;

    /**
     * The private constructor and the final class together keep the type from being instantiated
     * or subclassed; only its static fields are for use.
     */
    private R$layout() {
    }
}

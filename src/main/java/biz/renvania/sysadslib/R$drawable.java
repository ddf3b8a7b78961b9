/*
 * Holds a fixed table of named int constants, one per drawable name, which other code reads
 * directly as static fields; nothing is computed, stored or changed at run time. Every value has
 * the same upper half, 0x7f07. The values rise strictly from the first field to the last, in the
 * same order as the alphabetical order of the names, so no two fields share a value. Because each
 * field is a static final int with a constant initializer, the compiler copies the number into
 * every class that reads it, so a caller compiled against an older value keeps that old number
 * until it is recompiled.
 */
package biz.renvania.sysadslib;

/**
 * Declared final and given only a private constructor, so the class can be neither subclassed nor
 * instantiated from outside; its fields are reached only through the class name.
 */
public final class R$drawable {
  /**
   * Every value is written in hex with a top byte of 0x7f, below 0x80, so each one is a positive
   * int; comparing or sorting them as signed ints gives the same order as the field list.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070013;
  /**
   * Within a run, neighbouring fields differ by exactly one, as 0x7f070014 here follows 0x7f070013
   * above. Putting a new name inside such a run without moving every later value up would break
   * the strictly ascending order the table keeps.
   */
  public static final int abc_action_bar_item_background_material = 0x7f070014;
  public static final int abc_btn_borderless_material = 0x7f070015;
  public static final int abc_btn_check_material = 0x7f070016;
  public static final int abc_btn_check_material_anim = 0x7f070017;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070018;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070019;
  public static final int abc_btn_colored_material = 0x7f07001a;
  public static final int abc_btn_default_mtrl_shape = 0x7f07001b;
  public static final int abc_btn_radio_material = 0x7f07001c;
  public static final int abc_btn_radio_material_anim = 0x7f07001d;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07001e;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07001f;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070020;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070021;
  public static final int abc_cab_background_internal_bg = 0x7f070022;
  public static final int abc_cab_background_top_material = 0x7f070023;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070024;
  public static final int abc_control_background_material = 0x7f070025;
  public static final int abc_dialog_material_background = 0x7f070026;
  public static final int abc_edit_text_material = 0x7f070027;
  public static final int abc_ic_ab_back_material = 0x7f070028;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070029;
  public static final int abc_ic_clear_material = 0x7f07002a;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07002b;
  public static final int abc_ic_go_search_api_material = 0x7f07002c;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07002d;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07002e;
  public static final int abc_ic_menu_overflow_material = 0x7f07002f;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070030;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070031;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070032;
  public static final int abc_ic_search_api_material = 0x7f070033;
  public static final int abc_ic_voice_search_api_material = 0x7f070034;
  public static final int abc_item_background_holo_dark = 0x7f070035;
  public static final int abc_item_background_holo_light = 0x7f070036;
  public static final int abc_list_divider_material = 0x7f070037;
  public static final int abc_list_divider_mtrl_alpha = 0x7f070038;
  public static final int abc_list_focused_holo = 0x7f070039;
  public static final int abc_list_longpressed_holo = 0x7f07003a;
  public static final int abc_list_pressed_holo_dark = 0x7f07003b;
  public static final int abc_list_pressed_holo_light = 0x7f07003c;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f07003d;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f07003e;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f07003f;
  public static final int abc_list_selector_disabled_holo_light = 0x7f070040;
  public static final int abc_list_selector_holo_dark = 0x7f070041;
  public static final int abc_list_selector_holo_light = 0x7f070042;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070043;
  public static final int abc_popup_background_mtrl_mult = 0x7f070044;
  public static final int abc_ratingbar_indicator_material = 0x7f070045;
  public static final int abc_ratingbar_material = 0x7f070046;
  public static final int abc_ratingbar_small_material = 0x7f070047;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070048;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070049;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07004a;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07004b;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07004c;
  public static final int abc_seekbar_thumb_material = 0x7f07004d;
  public static final int abc_seekbar_tick_mark_material = 0x7f07004e;
  public static final int abc_seekbar_track_material = 0x7f07004f;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070050;
  public static final int abc_spinner_textfield_background_material = 0x7f070051;
  public static final int abc_star_black_48dp = 0x7f070052;
  public static final int abc_star_half_black_48dp = 0x7f070053;
  public static final int abc_switch_thumb_material = 0x7f070054;
  public static final int abc_switch_track_mtrl_alpha = 0x7f070055;
  public static final int abc_tab_indicator_material = 0x7f070056;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f070057;
  public static final int abc_text_cursor_material = 0x7f070058;
  public static final int abc_text_select_handle_left_mtrl = 0x7f070059;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f07005a;
  public static final int abc_text_select_handle_right_mtrl = 0x7f07005b;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07005c;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f07005d;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07005e;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f07005f;
  public static final int abc_textfield_search_material = 0x7f070060;
  public static final int abc_vector_test = 0x7f070061;
  /**
   * The value here does not continue the run before it: 0x7f070061 above is followed by
   * 0x7f070066. A field's value therefore cannot be worked out from its position in the list, only
   * read from the field itself.
   */
  public static final int admob_close_button_black_circle_white_cross = 0x7f070066;
  public static final int admob_close_button_white_circle_black_cross = 0x7f070067;
  public static final int admob_close_button_white_cross = 0x7f070068;
  public static final int applovin_creative_debugger_report_ad_rounded_button = 0x7f070069;
  public static final int applovin_ic_baseline_add_circle_outline = 0x7f07006a;
  public static final int applovin_ic_check_mark_bordered = 0x7f07006b;
  public static final int applovin_ic_check_mark_borderless = 0x7f07006c;
  public static final int applovin_ic_disclosure_arrow = 0x7f07006d;
  public static final int applovin_ic_mediation_adjoe = 0x7f07006e;
  public static final int applovin_ic_mediation_admob = 0x7f07006f;
  public static final int applovin_ic_mediation_amazon_marketplace = 0x7f070070;
  public static final int applovin_ic_mediation_applovin = 0x7f070071;
  public static final int applovin_ic_mediation_bidmachine = 0x7f070072;
  public static final int applovin_ic_mediation_bigo = 0x7f070073;
  public static final int applovin_ic_mediation_chartboost = 0x7f070074;
  public static final int applovin_ic_mediation_facebook = 0x7f070075;
  public static final int applovin_ic_mediation_fyber = 0x7f070076;
  public static final int applovin_ic_mediation_google_ad_manager = 0x7f070077;
  public static final int applovin_ic_mediation_inmobi = 0x7f070078;
  public static final int applovin_ic_mediation_ironsource = 0x7f070079;
  public static final int applovin_ic_mediation_line = 0x7f07007a;
  public static final int applovin_ic_mediation_mintegral = 0x7f07007b;
  public static final int applovin_ic_mediation_mobilefuse = 0x7f07007c;
  public static final int applovin_ic_mediation_moloco = 0x7f07007d;
  public static final int applovin_ic_mediation_mytarget = 0x7f07007e;
  public static final int applovin_ic_mediation_ogury_presage = 0x7f07007f;
  public static final int applovin_ic_mediation_pangle = 0x7f070080;
  public static final int applovin_ic_mediation_placeholder = 0x7f070081;
  public static final int applovin_ic_mediation_pubmatic = 0x7f070082;
  public static final int applovin_ic_mediation_smaato = 0x7f070083;
  public static final int applovin_ic_mediation_tiktok = 0x7f070084;
  public static final int applovin_ic_mediation_unity = 0x7f070085;
  public static final int applovin_ic_mediation_verve = 0x7f070086;
  public static final int applovin_ic_mediation_vungle = 0x7f070087;
  public static final int applovin_ic_mediation_yandex = 0x7f070088;
  public static final int applovin_ic_mediation_yso = 0x7f070089;
  public static final int applovin_ic_mute_to_unmute = 0x7f07008a;
  public static final int applovin_ic_pause_icon = 0x7f07008b;
  public static final int applovin_ic_play_icon = 0x7f07008c;
  public static final int applovin_ic_privacy_icon = 0x7f07008d;
  public static final int applovin_ic_privacy_icon_layered_list = 0x7f07008e;
  public static final int applovin_ic_replay_icon = 0x7f07008f;
  public static final int applovin_ic_unmute_to_mute = 0x7f070090;
  public static final int applovin_ic_warning = 0x7f070091;
  public static final int applovin_ic_warning_outline = 0x7f070092;
  public static final int applovin_ic_white_small = 0x7f070093;
  public static final int applovin_ic_x_mark = 0x7f070094;
  public static final int applovin_mediation_debugger_switch_thumb = 0x7f070095;
  public static final int applovin_mediation_debugger_switch_track = 0x7f070096;
  public static final int applovin_rounded_black_background = 0x7f070097;
  public static final int applovin_rounded_button = 0x7f070098;
  public static final int applovin_rounded_text_view_border = 0x7f070099;
  /**
   * The step jumps again, from 0x7f070099 above to 0x7f0700af here. The size of the step between
   * neighbours varies across the table, and only the ascending order holds from start to end.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0700af;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0700b0;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f0700b1;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700b2;
  public static final int btn_facebook_natvie_call_selector = 0x7f0700cc;
  public static final int btn_radio_off_mtrl = 0x7f0700de;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0700df;
  public static final int btn_radio_on_mtrl = 0x7f0700e0;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0700e1;
  /**
   * Code that matches on a value must use the exact constant, such as 0x7f070108 here. Since the
   * fields are compile-time constants, they can also serve as case labels in a switch, and there
   * the compiler rejects two labels that have the same value.
   */
  public static final int button_save_right = 0x7f070108;
  public static final int common_full_open_on_phone = 0x7f07010e;
  public static final int common_google_signin_btn_icon_dark = 0x7f07010f;
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f070110;
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f070111;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f070112;
  public static final int common_google_signin_btn_icon_disabled = 0x7f070113;
  public static final int common_google_signin_btn_icon_light = 0x7f070114;
  public static final int common_google_signin_btn_icon_light_focused = 0x7f070115;
  public static final int common_google_signin_btn_icon_light_normal = 0x7f070116;
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f070117;
  public static final int common_google_signin_btn_text_dark = 0x7f070118;
  public static final int common_google_signin_btn_text_dark_focused = 0x7f070119;
  public static final int common_google_signin_btn_text_dark_normal = 0x7f07011a;
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f07011b;
  public static final int common_google_signin_btn_text_disabled = 0x7f07011c;
  public static final int common_google_signin_btn_text_light = 0x7f07011d;
  public static final int common_google_signin_btn_text_light_focused = 0x7f07011e;
  public static final int common_google_signin_btn_text_light_normal = 0x7f07011f;
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f070120;
  /**
   * All names are lower case with digits and underscores, so plain string order and numeric order
   * agree; for example googleg_disabled_color_18 at 0x7f07015a sorts just before
   * googleg_standard_color_18 at 0x7f07015b.
   */
  public static final int googleg_disabled_color_18 = 0x7f07015a;
  public static final int googleg_standard_color_18 = 0x7f07015b;
  public static final int ic_call_answer = 0x7f070160;
  public static final int ic_call_answer_low = 0x7f070161;
  public static final int ic_call_answer_video = 0x7f070162;
  public static final int ic_call_answer_video_low = 0x7f070163;
  public static final int ic_call_decline = 0x7f070164;
  public static final int ic_call_decline_low = 0x7f070165;
  public static final int notification_action_background = 0x7f0701dc;
  public static final int notification_bg = 0x7f0701dd;
  public static final int notification_bg_low = 0x7f0701de;
  public static final int notification_bg_low_normal = 0x7f0701df;
  public static final int notification_bg_low_pressed = 0x7f0701e0;
  public static final int notification_bg_normal = 0x7f0701e1;
  public static final int notification_bg_normal_pressed = 0x7f0701e2;
  public static final int notification_icon_background = 0x7f0701e3;
  /**
   * This value steps by two from notification_icon_background at 0x7f0701e3 to 0x7f0701e5, not by
   * one as the neighbouring entries do.
   */
  public static final int notification_template_icon_bg = 0x7f0701e5;
  public static final int notification_template_icon_low_bg = 0x7f0701e6;
  public static final int notification_tile_bg = 0x7f0701e7;
  public static final int notify_panel_notification_icon_bg = 0x7f0701e8;
  public static final int offline_dialog_background = 0x7f0701e9;
  public static final int offline_dialog_default_icon_42dp = 0x7f0701ea;
  public static final int shape_green_action_bg = 0x7f070218;
  public static final int shape_share_ad_bg = 0x7f07022d;
  public static final int shape_share_ad_show_bg = 0x7f07022e;
  /**
   * From this field through the last one, the values run without a break, each exactly one above
   * the previous, from 0x7f070270 up to 0x7f0702d3.
   */
  public static final int tooltip_frame_dark = 0x7f070270;
  public static final int tooltip_frame_light = 0x7f070271;
  /**
   * The tt_ run holds 98 fields, from 0x7f070272 to 0x7f0702d3 with no gaps (0x2d3 minus 0x272
   * plus one is 98). A new name placed alphabetically inside this run would need every later value
   * moved up by one to keep the order.
   */
  public static final int tt_ad_arrow_backward = 0x7f070272;
  public static final int tt_ad_arrow_forward = 0x7f070273;
  public static final int tt_ad_arrow_right = 0x7f070274;
  public static final int tt_ad_bg_header_gradient = 0x7f070275;
  public static final int tt_ad_closed_background_300_250 = 0x7f070276;
  public static final int tt_ad_closed_background_320_50 = 0x7f070277;
  public static final int tt_ad_feedback = 0x7f070278;
  public static final int tt_ad_feedback_new = 0x7f070279;
  public static final int tt_ad_link = 0x7f07027a;
  public static final int tt_ad_logo = 0x7f07027b;
  public static final int tt_ad_refresh = 0x7f07027c;
  public static final int tt_ad_threedots = 0x7f07027d;
  public static final int tt_ad_xmark = 0x7f07027e;
  public static final int tt_ad_zoom_down = 0x7f07027f;
  public static final int tt_ad_zoom_up = 0x7f070280;
  public static final int tt_app_open_top_bg = 0x7f070281;
  public static final int tt_blue_hand = 0x7f070282;
  public static final int tt_button_back = 0x7f070283;
  public static final int tt_button_blue_back = 0x7f070284;
  public static final int tt_close_btn = 0x7f070285;
  public static final int tt_close_move_details_normal = 0x7f070286;
  public static final int tt_close_move_details_pressed = 0x7f070287;
  public static final int tt_dislike_icon = 0x7f070288;
  public static final int tt_dislike_icon2 = 0x7f070289;
  public static final int tt_dislike_toast = 0x7f07028a;
  public static final int tt_enlarge_video = 0x7f07028b;
  public static final int tt_item_background_material = 0x7f07028c;
  public static final int tt_lefterbackicon_titlebar = 0x7f07028d;
  public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f07028e;
  public static final int tt_lefterbackicon_titlebar_press = 0x7f07028f;
  public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f070290;
  public static final int tt_more_browser_icon = 0x7f070291;
  public static final int tt_more_copy_icon = 0x7f070292;
  public static final int tt_more_history_icon = 0x7f070293;
  public static final int tt_more_report_icon = 0x7f070294;
  public static final int tt_more_retry_icon = 0x7f070295;
  public static final int tt_mute = 0x7f070296;
  public static final int tt_new_pause_video = 0x7f070297;
  public static final int tt_new_pause_video_press = 0x7f070298;
  public static final int tt_new_play_video = 0x7f070299;
  public static final int tt_normalscreen_loading = 0x7f07029a;
  public static final int tt_pangle_ad_close_drawable = 0x7f07029b;
  public static final int tt_refreshing_video_textpage_normal = 0x7f07029c;
  public static final int tt_refreshing_video_textpage_pressed = 0x7f07029d;
  public static final int tt_report_ad_arrow = 0x7f07029e;
  public static final int tt_reward_full_feedback = 0x7f07029f;
  public static final int tt_reward_full_mute = 0x7f0702a0;
  public static final int tt_reward_full_unmute = 0x7f0702a1;
  public static final int tt_shadow_fullscreen_top = 0x7f0702a2;
  public static final int tt_shadow_lefterback_titlebar = 0x7f0702a3;
  public static final int tt_shadow_lefterback_titlebar_press = 0x7f0702a4;
  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f0702a5;
  public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f0702a6;
  public static final int tt_shrink_fullscreen = 0x7f0702a7;
  public static final int tt_shrink_video = 0x7f0702a8;
  public static final int tt_skip_btn = 0x7f0702a9;
  public static final int tt_splash_hand = 0x7f0702aa;
  public static final int tt_splash_hand2 = 0x7f0702ab;
  public static final int tt_splash_rock = 0x7f0702ac;
  public static final int tt_splash_shake_hand = 0x7f0702ad;
  public static final int tt_splash_slide_right_bg = 0x7f0702ae;
  public static final int tt_splash_slide_right_circle = 0x7f0702af;
  public static final int tt_splash_slide_up_10 = 0x7f0702b0;
  public static final int tt_splash_slide_up_arrow = 0x7f0702b1;
  public static final int tt_splash_slide_up_bg = 0x7f0702b2;
  public static final int tt_splash_slide_up_circle = 0x7f0702b3;
  public static final int tt_splash_slide_up_finger = 0x7f0702b4;
  public static final int tt_splash_twist = 0x7f0702b5;
  public static final int tt_splash_unlock_btn_bg = 0x7f0702b6;
  public static final int tt_splash_unlock_icon_empty = 0x7f0702b7;
  public static final int tt_splash_unlock_image_arrow = 0x7f0702b8;
  public static final int tt_splash_unlock_image_go = 0x7f0702b9;
  public static final int tt_star = 0x7f0702ba;
  public static final int tt_star_thick = 0x7f0702bb;
  public static final int tt_star_thick_dark = 0x7f0702bc;
  public static final int tt_suggestion_logo = 0x7f0702bd;
  public static final int tt_titlebar_backward = 0x7f0702be;
  public static final int tt_titlebar_close_drawable = 0x7f0702bf;
  public static final int tt_titlebar_close_for_dark = 0x7f0702c0;
  public static final int tt_titlebar_close_new = 0x7f0702c1;
  public static final int tt_titlebar_close_press = 0x7f0702c2;
  public static final int tt_titlebar_close_press_for_dark = 0x7f0702c3;
  public static final int tt_titlebar_forward = 0x7f0702c4;
  public static final int tt_titlebar_lock = 0x7f0702c5;
  public static final int tt_titlebar_more = 0x7f0702c6;
  public static final int tt_ugen_rating_star = 0x7f0702c7;
  public static final int tt_unmute = 0x7f0702c8;
  public static final int tt_up_slide = 0x7f0702c9;
  public static final int tt_user = 0x7f0702ca;
  public static final int tt_user_info = 0x7f0702cb;
  public static final int tt_video_close_drawable = 0x7f0702cc;
  public static final int tt_white_hand = 0x7f0702cd;
  public static final int tt_white_lefterbackicon_titlebar = 0x7f0702ce;
  public static final int tt_white_lefterbackicon_titlebar_press = 0x7f0702cf;
  public static final int tt_white_righterbackicon_titlebar = 0x7f0702d0;
  public static final int tt_white_slide_up = 0x7f0702d1;
  public static final int tt_wriggle_union = 0x7f0702d2;
  /**
   * Last and highest value in the table. A name that sorts after this one would take a larger
   * value to keep the ascending order.
   */
  public static final int tt_wriggle_union_white = 0x7f0702d3;

  /**
   * Private and empty, so no code outside the class can construct it. Because the class is also
   * final, no subclass can call this constructor either, and nothing in the class creates an
   * instance.
   */
  private R$drawable() {
  }
}

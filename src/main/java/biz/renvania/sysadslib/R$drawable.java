/*
 * Holds integer identifiers for drawable resources, one public static final int per name, for code
 * that loads images, shapes and selectors through the Android resource APIs. Nothing here runs:
 * callers only read the constants, and the class has no members besides the fields and a private
 * constructor. Read top to bottom, the names run in character order and the values rise in that
 * same order, all sharing the high bits 0x7f08, with gaps between some neighbours. Each value is a
 * compile-time constant, so the compiler copies it into any class that reads it, and a changed
 * value reaches those callers only once they are recompiled.
 */
package biz.renvania.sysadslib;

/**
 * A final class with a private constructor can be neither subclassed nor instantiated, so it
 * serves only as a home for constants. The $ is an ordinary identifier character in Java source,
 * so this is a top-level class named R$drawable, not a nested class of some other type.
 */
public final class R$drawable {
  /**
   * Starts an unbroken run that climbs by one per field, from 0x7f08004c here to 0x7f08009a on the
   * last abc_ field: 0x9a minus 0x4c is 78, plus one gives 79 values for the 79 names in the run.
   * The compiler checks none of this, so a renumbered or inserted field would only show up at run
   * time.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08004c;

  /**
   * The values are all distinct, so any of them can appear together as case labels in one switch.
   * Two equal values in the same switch would be a compile error, not a silent clash.
   */
  public static final int abc_action_bar_item_background_material = 0x7f08004d;

  public static final int abc_btn_borderless_material = 0x7f08004e;

  /**
   * The type is plain int, so nothing separates a drawable identifier from a layout, string or
   * colour identifier. Passing the wrong kind of constant compiles and fails only when the
   * resource is looked up.
   */
  public static final int abc_btn_check_material = 0x7f08004f;

  /**
   * Names ending in _anim are ints like their neighbours; nothing in this class marks which
   * drawables are animated, so the loading code has to know what kind of resource sits behind each
   * name.
   */
  public static final int abc_btn_check_material_anim = 0x7f080050;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080051;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080052;

  public static final int abc_btn_colored_material = 0x7f080053;

  public static final int abc_btn_default_mtrl_shape = 0x7f080054;

  public static final int abc_btn_radio_material = 0x7f080055;

  public static final int abc_btn_radio_material_anim = 0x7f080056;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080057;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080058;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080059;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08005a;

  public static final int abc_cab_background_internal_bg = 0x7f08005b;

  public static final int abc_cab_background_top_material = 0x7f08005c;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08005d;

  public static final int abc_control_background_material = 0x7f08005e;

  /**
   * A value means something only against the resource table it was built with. Passing an
   * identifier that the table lacks to Resources.getDrawable throws Resources.NotFoundException,
   * so each constant here must match an entry in the packaged resources.
   */
  public static final int abc_dialog_material_background = 0x7f08005f;

  public static final int abc_edit_text_material = 0x7f080060;

  public static final int abc_ic_ab_back_material = 0x7f080061;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080062;

  public static final int abc_ic_clear_material = 0x7f080063;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080064;

  public static final int abc_ic_go_search_api_material = 0x7f080065;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080066;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080067;

  public static final int abc_ic_menu_overflow_material = 0x7f080068;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080069;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08006a;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08006b;

  public static final int abc_ic_search_api_material = 0x7f08006c;

  public static final int abc_ic_voice_search_api_material = 0x7f08006d;

  public static final int abc_item_background_holo_dark = 0x7f08006e;

  public static final int abc_item_background_holo_light = 0x7f08006f;

  public static final int abc_list_divider_material = 0x7f080070;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080071;

  public static final int abc_list_focused_holo = 0x7f080072;

  public static final int abc_list_longpressed_holo = 0x7f080073;

  public static final int abc_list_pressed_holo_dark = 0x7f080074;

  public static final int abc_list_pressed_holo_light = 0x7f080075;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080076;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080077;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080078;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080079;

  public static final int abc_list_selector_holo_dark = 0x7f08007a;

  public static final int abc_list_selector_holo_light = 0x7f08007b;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08007c;

  public static final int abc_popup_background_mtrl_mult = 0x7f08007d;

  public static final int abc_ratingbar_indicator_material = 0x7f08007e;

  public static final int abc_ratingbar_material = 0x7f08007f;

  public static final int abc_ratingbar_small_material = 0x7f080080;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080081;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080082;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080083;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080084;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080085;

  public static final int abc_seekbar_thumb_material = 0x7f080086;

  public static final int abc_seekbar_tick_mark_material = 0x7f080087;

  public static final int abc_seekbar_track_material = 0x7f080088;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080089;

  public static final int abc_spinner_textfield_background_material = 0x7f08008a;

  public static final int abc_star_black_48dp = 0x7f08008b;

  public static final int abc_star_half_black_48dp = 0x7f08008c;

  public static final int abc_switch_thumb_material = 0x7f08008d;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08008e;

  public static final int abc_tab_indicator_material = 0x7f08008f;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080090;

  public static final int abc_text_cursor_material = 0x7f080091;

  public static final int abc_text_select_handle_left_mtrl = 0x7f080092;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080093;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080094;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080095;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080096;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080097;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080098;

  public static final int abc_textfield_search_material = 0x7f080099;

  /**
   * Closes the first run at 0x7f08009a, the highest value so far.
   */
  public static final int abc_vector_test = 0x7f08009a;

  /**
   * Jumps from 0x7f08009a to 0x7f08009d, skipping 0x7f08009b and 0x7f08009c. The name order still
   * holds across the gap, so no code should derive one identifier by adding an offset to another.
   */
  public static final int admob_close_button_black_circle_white_cross = 0x7f08009d;

  public static final int admob_close_button_white_circle_black_cross = 0x7f08009e;

  public static final int admob_close_button_white_cross = 0x7f08009f;

  /**
   * Begins the second unbroken run, 0x7f0800a0 through 0x7f0800d1 on the last field before
   * btn_checkbox_checked_mtrl. That is 0xd1 minus 0xa0, or 49, plus one: 50 values for 50 fields.
   */
  public static final int applovin_creative_debugger_report_ad_rounded_button = 0x7f0800a0;

  public static final int applovin_ic_baseline_add_circle_outline = 0x7f0800a1;

  public static final int applovin_ic_check_mark_bordered = 0x7f0800a2;

  public static final int applovin_ic_check_mark_borderless = 0x7f0800a3;

  public static final int applovin_ic_disclosure_arrow = 0x7f0800a4;

  public static final int applovin_ic_mediation_adjoe = 0x7f0800a5;

  public static final int applovin_ic_mediation_admob = 0x7f0800a6;

  public static final int applovin_ic_mediation_amazon_marketplace = 0x7f0800a7;

  public static final int applovin_ic_mediation_applovin = 0x7f0800a8;

  public static final int applovin_ic_mediation_bidmachine = 0x7f0800a9;

  public static final int applovin_ic_mediation_bigo = 0x7f0800aa;

  public static final int applovin_ic_mediation_chartboost = 0x7f0800ab;

  public static final int applovin_ic_mediation_facebook = 0x7f0800ac;

  public static final int applovin_ic_mediation_fyber = 0x7f0800ad;

  public static final int applovin_ic_mediation_google_ad_manager = 0x7f0800ae;

  public static final int applovin_ic_mediation_inmobi = 0x7f0800af;

  public static final int applovin_ic_mediation_ironsource = 0x7f0800b0;

  public static final int applovin_ic_mediation_line = 0x7f0800b1;

  public static final int applovin_ic_mediation_linkedin = 0x7f0800b2;

  public static final int applovin_ic_mediation_mintegral = 0x7f0800b3;

  public static final int applovin_ic_mediation_mobilefuse = 0x7f0800b4;

  public static final int applovin_ic_mediation_moloco = 0x7f0800b5;

  public static final int applovin_ic_mediation_mytarget = 0x7f0800b6;

  public static final int applovin_ic_mediation_ogury_presage = 0x7f0800b7;

  public static final int applovin_ic_mediation_pangle = 0x7f0800b8;

  public static final int applovin_ic_mediation_placeholder = 0x7f0800b9;

  public static final int applovin_ic_mediation_pubmatic = 0x7f0800ba;

  public static final int applovin_ic_mediation_smaato = 0x7f0800bb;

  public static final int applovin_ic_mediation_tiktok = 0x7f0800bc;

  public static final int applovin_ic_mediation_unity = 0x7f0800bd;

  public static final int applovin_ic_mediation_verve = 0x7f0800be;

  public static final int applovin_ic_mediation_vungle = 0x7f0800bf;

  public static final int applovin_ic_mediation_yandex = 0x7f0800c0;

  public static final int applovin_ic_mediation_yso = 0x7f0800c1;

  public static final int applovin_ic_mute_to_unmute = 0x7f0800c2;

  public static final int applovin_ic_pause_icon = 0x7f0800c3;

  public static final int applovin_ic_play_icon = 0x7f0800c4;

  public static final int applovin_ic_privacy_icon = 0x7f0800c5;

  public static final int applovin_ic_privacy_icon_layered_list = 0x7f0800c6;

  public static final int applovin_ic_replay_icon = 0x7f0800c7;

  public static final int applovin_ic_unmute_to_mute = 0x7f0800c8;

  public static final int applovin_ic_warning = 0x7f0800c9;

  public static final int applovin_ic_warning_outline = 0x7f0800ca;

  public static final int applovin_ic_white_small = 0x7f0800cb;

  public static final int applovin_ic_x_mark = 0x7f0800cc;

  public static final int applovin_mediation_debugger_switch_thumb = 0x7f0800cd;

  public static final int applovin_mediation_debugger_switch_track = 0x7f0800ce;

  public static final int applovin_rounded_black_background = 0x7f0800cf;

  public static final int applovin_rounded_button = 0x7f0800d0;

  public static final int applovin_rounded_text_view_border = 0x7f0800d1;

  /**
   * After 0x7f0800d1, which is 209 in decimal, the next value is 0x7f0800f9, 249 in decimal, so 39
   * identifiers in between are not declared in this class.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800f9;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800fa;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800fb;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800fc;

  /**
   * Follows 0x7f0800fc with 0x7f080120, a step of 0x24, or 36. The next field then steps again to
   * 0x7f080146, so this name has no consecutive neighbour on either side.
   */
  public static final int btn_facebook_natvie_call_selector = 0x7f080120;

  public static final int btn_radio_off_mtrl = 0x7f080146;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080147;

  public static final int btn_radio_on_mtrl = 0x7f080148;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080149;

  /**
   * Sits alone between 0x7f080149 and 0x7f08017a. button_ sorts after every btn_ name because the
   * second letter t comes before u, which matches its higher value.
   */
  public static final int button_save_right = 0x7f080175;

  public static final int common_full_open_on_phone = 0x7f08017a;

  /**
   * Opens a run of 18 consecutive values, 0x7f08017b through 0x7f08018c: 0x18c minus 0x17b is 17,
   * plus one gives 18 fields. Within the run, _dark and its suffixed forms come before _disabled
   * because a sorts before i, and _disabled comes before _light.
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f08017b;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f08017c;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f08017d;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08017e;

  public static final int common_google_signin_btn_icon_disabled = 0x7f08017f;

  public static final int common_google_signin_btn_icon_light = 0x7f080180;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f080181;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f080182;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080183;

  public static final int common_google_signin_btn_text_dark = 0x7f080184;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f080185;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f080186;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080187;

  public static final int common_google_signin_btn_text_disabled = 0x7f080188;

  public static final int common_google_signin_btn_text_light = 0x7f080189;

  public static final int common_google_signin_btn_text_light_focused = 0x7f08018a;

  public static final int common_google_signin_btn_text_light_normal = 0x7f08018b;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f08018c;

  /**
   * Steps from 0x7f08018c to 0x7f0801a2, and the following field takes the next value, 0x7f0801a3.
   */
  public static final int googleg_disabled_color_18 = 0x7f0801a2;

  public static final int googleg_standard_color_18 = 0x7f0801a3;

  /**
   * Six consecutive values, 0x7f0801db through 0x7f0801e0, each plain name directly followed by
   * its _low or _video form, since a shorter name sorts before any longer name that begins with
   * it.
   */
  public static final int ic_call_answer = 0x7f0801db;

  public static final int ic_call_answer_low = 0x7f0801dc;

  public static final int ic_call_answer_video = 0x7f0801dd;

  public static final int ic_call_answer_video_low = 0x7f0801de;

  public static final int ic_call_decline = 0x7f0801df;

  public static final int ic_call_decline_low = 0x7f0801e0;

  /**
   * The largest gap in the class, from 0x7f0801e0 to 0x7f080281: 0x281 minus 0x1e0 is 0xa1, or
   * 161.
   */
  public static final int notification_action_background = 0x7f080281;

  public static final int notification_bg = 0x7f080282;

  public static final int notification_bg_low = 0x7f080283;

  public static final int notification_bg_low_normal = 0x7f080284;

  public static final int notification_bg_low_pressed = 0x7f080285;

  public static final int notification_bg_normal = 0x7f080286;

  public static final int notification_bg_normal_pressed = 0x7f080287;

  public static final int notification_icon_background = 0x7f080288;

  /**
   * 0x7f080289 lies between the previous field's 0x7f080288 and this one's 0x7f08028a and is not
   * declared here, even though the names on both sides are adjacent in order.
   */
  public static final int notification_template_icon_bg = 0x7f08028a;

  public static final int notification_template_icon_low_bg = 0x7f08028b;

  public static final int notification_tile_bg = 0x7f08028c;

  /**
   * notify_ sorts after every notification_ name: the two agree through notif, and then y comes
   * after i. Its value, 0x7f08028d, is higher to match.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f08028d;

  public static final int offline_dialog_background = 0x7f08028e;

  public static final int offline_dialog_default_icon_42dp = 0x7f08028f;

  /**
   * Steps from 0x7f08028f to 0x7f0802ef, a gap of 0x60, or 96.
   */
  public static final int shape_green_action_bg = 0x7f0802ef;

  /**
   * Steps from 0x7f0802ef to 0x7f080336. The next field takes 0x7f080337, so the two shape_share_
   * names are consecutive.
   */
  public static final int shape_share_ad_bg = 0x7f080336;

  public static final int shape_share_ad_show_bg = 0x7f080337;

  /**
   * Steps from 0x7f080337 to 0x7f08036e. The pair ends at 0x7f08036f, directly below the first tt_
   * value.
   */
  public static final int tooltip_frame_dark = 0x7f08036e;

  public static final int tooltip_frame_light = 0x7f08036f;

  /**
   * Begins the final and longest unbroken run, 0x7f080370 through 0x7f0803c7: 0x3c7 minus 0x370 is
   * 87, plus one gives 88 values for the 88 tt_ fields. Each value is exactly one above the one
   * before.
   */
  public static final int tt_ad_arrow_backward = 0x7f080370;

  public static final int tt_ad_arrow_forward = 0x7f080371;

  public static final int tt_ad_arrow_right = 0x7f080372;

  public static final int tt_ad_bg_header_gradient = 0x7f080373;

  public static final int tt_ad_closed_background_300_250 = 0x7f080374;

  public static final int tt_ad_closed_background_320_50 = 0x7f080375;

  public static final int tt_ad_feedback = 0x7f080376;

  public static final int tt_ad_feedback_new = 0x7f080377;

  public static final int tt_ad_link = 0x7f080378;

  public static final int tt_ad_logo = 0x7f080379;

  public static final int tt_ad_refresh = 0x7f08037a;

  public static final int tt_ad_threedots = 0x7f08037b;

  public static final int tt_ad_xmark = 0x7f08037c;

  public static final int tt_ad_zoom_down = 0x7f08037d;

  public static final int tt_ad_zoom_up = 0x7f08037e;

  public static final int tt_app_open_top_bg = 0x7f08037f;

  public static final int tt_blue_hand = 0x7f080380;

  public static final int tt_button_back = 0x7f080381;

  public static final int tt_button_blue_back = 0x7f080382;

  public static final int tt_close_btn = 0x7f080383;

  public static final int tt_close_move_details_normal = 0x7f080384;

  public static final int tt_close_move_details_pressed = 0x7f080385;

  public static final int tt_dislike_icon = 0x7f080386;

  /**
   * Takes 0x7f080387, one above tt_dislike_icon, because a name that extends another sorts
   * directly after it.
   */
  public static final int tt_dislike_icon2 = 0x7f080387;

  public static final int tt_dislike_toast = 0x7f080388;

  public static final int tt_enlarge_video = 0x7f080389;

  public static final int tt_item_background_material = 0x7f08038a;

  public static final int tt_lefterbackicon_titlebar = 0x7f08038b;

  public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f08038c;

  public static final int tt_lefterbackicon_titlebar_press = 0x7f08038d;

  public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f08038e;

  public static final int tt_mute = 0x7f08038f;

  public static final int tt_new_pause_video = 0x7f080390;

  public static final int tt_new_pause_video_press = 0x7f080391;

  public static final int tt_new_play_video = 0x7f080392;

  public static final int tt_normalscreen_loading = 0x7f080393;

  public static final int tt_pangle_ad_close_drawable = 0x7f080394;

  public static final int tt_refreshing_video_textpage_normal = 0x7f080395;

  public static final int tt_refreshing_video_textpage_pressed = 0x7f080396;

  public static final int tt_report_ad_arrow = 0x7f080397;

  public static final int tt_reward_full_feedback = 0x7f080398;

  public static final int tt_reward_full_mute = 0x7f080399;

  public static final int tt_reward_full_unmute = 0x7f08039a;

  public static final int tt_shadow_fullscreen_top = 0x7f08039b;

  public static final int tt_shadow_lefterback_titlebar = 0x7f08039c;

  public static final int tt_shadow_lefterback_titlebar_press = 0x7f08039d;

  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f08039e;

  public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f08039f;

  public static final int tt_shrink_fullscreen = 0x7f0803a0;

  public static final int tt_shrink_video = 0x7f0803a1;

  public static final int tt_skip_btn = 0x7f0803a2;

  public static final int tt_splash_hand = 0x7f0803a3;

  public static final int tt_splash_hand2 = 0x7f0803a4;

  public static final int tt_splash_rock = 0x7f0803a5;

  public static final int tt_splash_shake_hand = 0x7f0803a6;

  public static final int tt_splash_slide_right_bg = 0x7f0803a7;

  public static final int tt_splash_slide_right_circle = 0x7f0803a8;

  /**
   * Digits sort before letters, so _up_10 comes before _up_arrow and takes the lower value,
   * 0x7f0803a9 against 0x7f0803aa.
   */
  public static final int tt_splash_slide_up_10 = 0x7f0803a9;

  public static final int tt_splash_slide_up_arrow = 0x7f0803aa;

  public static final int tt_splash_slide_up_bg = 0x7f0803ab;

  public static final int tt_splash_slide_up_circle = 0x7f0803ac;

  public static final int tt_splash_slide_up_finger = 0x7f0803ad;

  public static final int tt_splash_twist = 0x7f0803ae;

  public static final int tt_splash_unlock_btn_bg = 0x7f0803af;

  public static final int tt_splash_unlock_icon_empty = 0x7f0803b0;

  public static final int tt_splash_unlock_image_arrow = 0x7f0803b1;

  public static final int tt_splash_unlock_image_go = 0x7f0803b2;

  public static final int tt_star = 0x7f0803b3;

  /**
   * Sits between tt_star at 0x7f0803b3 and tt_star_thick_dark at 0x7f0803b5, following the same
   * rule that an extended name sorts after its shorter prefix.
   */
  public static final int tt_star_thick = 0x7f0803b4;

  public static final int tt_star_thick_dark = 0x7f0803b5;

  public static final int tt_suggestion_logo = 0x7f0803b6;

  public static final int tt_titlebar_close_drawable = 0x7f0803b7;

  public static final int tt_titlebar_close_for_dark = 0x7f0803b8;

  public static final int tt_titlebar_close_press = 0x7f0803b9;

  public static final int tt_titlebar_close_press_for_dark = 0x7f0803ba;

  public static final int tt_ugen_rating_star = 0x7f0803bb;

  public static final int tt_unmute = 0x7f0803bc;

  public static final int tt_up_slide = 0x7f0803bd;

  /**
   * Takes 0x7f0803be, and tt_user_info takes the next value, 0x7f0803bf. Earlier in the run,
   * tt_ugen_, tt_unmute and tt_up_ come before these because g, n and p all sort before s.
   */
  public static final int tt_user = 0x7f0803be;

  public static final int tt_user_info = 0x7f0803bf;

  public static final int tt_video_close_drawable = 0x7f0803c0;

  public static final int tt_white_hand = 0x7f0803c1;

  public static final int tt_white_lefterbackicon_titlebar = 0x7f0803c2;

  public static final int tt_white_lefterbackicon_titlebar_press = 0x7f0803c3;

  public static final int tt_white_righterbackicon_titlebar = 0x7f0803c4;

  public static final int tt_white_slide_up = 0x7f0803c5;

  public static final int tt_wriggle_union = 0x7f0803c6;

  /**
   * The last field and the highest value in the class, 0x7f0803c7. The run climbs by one up to
   * this point.
   */
  public static final int tt_wriggle_union_white = 0x7f0803c7;

  /**
   * Private and empty: nothing outside can create an instance, and nothing inside does, so this
   * class is used only through static field reads.
   */
  private R$drawable() {}
}

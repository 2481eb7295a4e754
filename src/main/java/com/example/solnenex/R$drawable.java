/*
 * Maps drawable names to fixed integer resource identifiers, one public static final int per
 * drawable, so other code can name an image or shape through a field instead of a raw number. Most
 * fields get their value inline, which makes them compile-time constants that the Java compiler
 * copies into any class that reads them. Nine fields are blank finals filled by the static
 * initializer at the bottom, so readers fetch those at run time once the class has been
 * initialized. Nothing here holds mutable state, and the private constructor leaves the class as a
 * plain namespace for these values.
 */
package com.example.solnenex;

/**
 * Declared final and given only a private constructor, so it can neither be subclassed nor
 * instantiated, and every member is reached statically as R$drawable.name. The dollar sign is a
 * legal identifier character in Java, so as written this is a top-level class whose name contains
 * it.
 */
public final class R$drawable {
    /**
     * Each inline-initialized field is a constant variable: a class that reads it stores the
     * literal, here 2131230796, in its own bytecode. Changing the number later therefore has no
     * effect on classes compiled earlier until they are rebuilt, and old and new copies can
     * disagree without any error at run time. The same property lets these names appear in switch
     * case labels and annotation arguments.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230796;
    public static final int abc_action_bar_item_background_material = 2131230797;
    public static final int abc_btn_borderless_material = 2131230798;
    public static final int abc_btn_check_material = 2131230799;
    public static final int abc_btn_check_material_anim = 2131230800;
    /**
     * Neighbouring names in this block differ by exactly one in value: abc_btn_check_material_anim
     * is 2131230800 and the next entry is 2131230801. When adding a name, reusing a number already
     * held by another field compiles without complaint but makes two names resolve to the same
     * identifier.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230801;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230802;
    public static final int abc_btn_colored_material = 2131230803;
    public static final int abc_btn_default_mtrl_shape = 2131230804;
    public static final int abc_btn_radio_material = 2131230805;
    public static final int abc_btn_radio_material_anim = 2131230806;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230807;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230808;
    /**
     * Within this run the values rise in the same order as the names sort, so
     * abc_btn_switch_to_on_mtrl_00001 (2131230809) comes before abc_btn_switch_to_on_mtrl_00012
     * (2131230810). Keeping that order makes a misplaced or duplicated value easy to spot.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230809;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230810;
    public static final int abc_cab_background_internal_bg = 2131230811;
    public static final int abc_cab_background_top_material = 2131230812;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230813;
    public static final int abc_control_background_material = 2131230814;
    public static final int abc_dialog_material_background = 2131230815;
    public static final int abc_edit_text_material = 2131230816;
    public static final int abc_ic_ab_back_material = 2131230817;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230818;
    public static final int abc_ic_clear_material = 2131230819;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230820;
    public static final int abc_ic_go_search_api_material = 2131230821;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230822;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230823;
    public static final int abc_ic_menu_overflow_material = 2131230824;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230825;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230826;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230827;
    public static final int abc_ic_search_api_material = 2131230828;
    public static final int abc_ic_voice_search_api_material = 2131230829;
    public static final int abc_item_background_holo_dark = 2131230830;
    public static final int abc_item_background_holo_light = 2131230831;
    public static final int abc_list_divider_material = 2131230832;
    public static final int abc_list_divider_mtrl_alpha = 2131230833;
    public static final int abc_list_focused_holo = 2131230834;
    public static final int abc_list_longpressed_holo = 2131230835;
    public static final int abc_list_pressed_holo_dark = 2131230836;
    public static final int abc_list_pressed_holo_light = 2131230837;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230838;
    public static final int abc_list_selector_background_transition_holo_light = 2131230839;
    public static final int abc_list_selector_disabled_holo_dark = 2131230840;
    public static final int abc_list_selector_disabled_holo_light = 2131230841;
    public static final int abc_list_selector_holo_dark = 2131230842;
    public static final int abc_list_selector_holo_light = 2131230843;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230844;
    public static final int abc_popup_background_mtrl_mult = 2131230845;
    public static final int abc_ratingbar_indicator_material = 2131230846;
    public static final int abc_ratingbar_material = 2131230847;
    public static final int abc_ratingbar_small_material = 2131230848;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230849;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230850;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230851;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230852;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230853;
    public static final int abc_seekbar_thumb_material = 2131230854;
    public static final int abc_seekbar_tick_mark_material = 2131230855;
    public static final int abc_seekbar_track_material = 2131230856;
    public static final int abc_spinner_mtrl_am_alpha = 2131230857;
    public static final int abc_spinner_textfield_background_material = 2131230858;
    public static final int abc_star_black_48dp = 2131230859;
    public static final int abc_star_half_black_48dp = 2131230860;
    public static final int abc_switch_thumb_material = 2131230861;
    public static final int abc_switch_track_mtrl_alpha = 2131230862;
    public static final int abc_tab_indicator_material = 2131230863;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230864;
    public static final int abc_text_cursor_material = 2131230865;
    public static final int abc_text_select_handle_left_mtrl = 2131230866;
    public static final int abc_text_select_handle_middle_mtrl = 2131230867;
    public static final int abc_text_select_handle_right_mtrl = 2131230868;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230869;
    public static final int abc_textfield_default_mtrl_alpha = 2131230870;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230871;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230872;
    public static final int abc_textfield_search_material = 2131230873;
    public static final int abc_vector_test = 2131230874;
    /**
     * The values jump here from 2131230874 on the previous line to 2131230877, so 2131230875 and
     * 2131230876 belong to no field in this class. The field list need not cover every integer in
     * the range, and nothing in this class relies on the values being contiguous.
     */
    public static final int admob_close_button_black_circle_white_cross = 2131230877;
    public static final int admob_close_button_white_circle_black_cross = 2131230878;
    public static final int admob_close_button_white_cross = 2131230879;
    /**
     * The applovin_ prefixed run that starts here holds 50 fields, from this line down to
     * applovin_rounded_text_view_border. It covers the 50 consecutive values 2131230880 through
     * 2131230929 with no gap, one value per name in sorted order.
     */
    public static final int applovin_creative_debugger_report_ad_rounded_button = 2131230880;
    public static final int applovin_ic_baseline_add_circle_outline = 2131230881;
    public static final int applovin_ic_check_mark_bordered = 2131230882;
    public static final int applovin_ic_check_mark_borderless = 2131230883;
    public static final int applovin_ic_disclosure_arrow = 2131230884;
    public static final int applovin_ic_mediation_adjoe = 2131230885;
    public static final int applovin_ic_mediation_admob = 2131230886;
    public static final int applovin_ic_mediation_amazon_marketplace = 2131230887;
    public static final int applovin_ic_mediation_applovin = 2131230888;
    public static final int applovin_ic_mediation_bidmachine = 2131230889;
    public static final int applovin_ic_mediation_bigo = 2131230890;
    public static final int applovin_ic_mediation_chartboost = 2131230891;
    public static final int applovin_ic_mediation_facebook = 2131230892;
    public static final int applovin_ic_mediation_fyber = 2131230893;
    public static final int applovin_ic_mediation_google_ad_manager = 2131230894;
    public static final int applovin_ic_mediation_inmobi = 2131230895;
    public static final int applovin_ic_mediation_ironsource = 2131230896;
    public static final int applovin_ic_mediation_line = 2131230897;
    public static final int applovin_ic_mediation_linkedin = 2131230898;
    public static final int applovin_ic_mediation_mintegral = 2131230899;
    public static final int applovin_ic_mediation_mobilefuse = 2131230900;
    public static final int applovin_ic_mediation_moloco = 2131230901;
    public static final int applovin_ic_mediation_mytarget = 2131230902;
    public static final int applovin_ic_mediation_ogury_presage = 2131230903;
    public static final int applovin_ic_mediation_pangle = 2131230904;
    /**
     * applovin_ic_mediation_placeholder sorts between the pangle and pubmatic entries and takes
     * the value between theirs, 2131230905. This shows that a value's place in the sequence
     * follows the sorted name, not the meaning of the entry.
     */
    public static final int applovin_ic_mediation_placeholder = 2131230905;
    public static final int applovin_ic_mediation_pubmatic = 2131230906;
    public static final int applovin_ic_mediation_smaato = 2131230907;
    public static final int applovin_ic_mediation_tiktok = 2131230908;
    public static final int applovin_ic_mediation_unity = 2131230909;
    public static final int applovin_ic_mediation_verve = 2131230910;
    public static final int applovin_ic_mediation_vungle = 2131230911;
    public static final int applovin_ic_mediation_yandex = 2131230912;
    public static final int applovin_ic_mediation_yso = 2131230913;
    public static final int applovin_ic_mute_to_unmute = 2131230914;
    public static final int applovin_ic_pause_icon = 2131230915;
    public static final int applovin_ic_play_icon = 2131230916;
    public static final int applovin_ic_privacy_icon = 2131230917;
    public static final int applovin_ic_privacy_icon_layered_list = 2131230918;
    public static final int applovin_ic_replay_icon = 2131230919;
    public static final int applovin_ic_unmute_to_mute = 2131230920;
    public static final int applovin_ic_warning = 2131230921;
    public static final int applovin_ic_warning_outline = 2131230922;
    public static final int applovin_ic_white_small = 2131230923;
    public static final int applovin_ic_x_mark = 2131230924;
    public static final int applovin_mediation_debugger_switch_thumb = 2131230925;
    public static final int applovin_mediation_debugger_switch_track = 2131230926;
    public static final int applovin_rounded_black_background = 2131230927;
    public static final int applovin_rounded_button = 2131230928;
    public static final int applovin_rounded_text_view_border = 2131230929;
    public static final int avd_hide_password = 2131230930;
    public static final int avd_show_password = 2131230931;
    /**
     * basic_selector_color is 2131230933 while avd_show_password above it is 2131230931, so
     * 2131230932 is not held by any field in this class.
     */
    public static final int basic_selector_color = 2131230933;
    public static final int bg_grid_item = 2131230935;
    public static final int bg_ripple = 2131230940;
    public static final int bg_title_group = 2131230943;
    public static final int blackimg = 2131230944;
    public static final int brvah_sample_footer_loading = 2131230945;
    public static final int brvah_sample_footer_loading_progress = 2131230946;
    /**
     * The numbers jump from 2131230946 on the line above to 2131230969, leaving 22 values unused
     * by any field here. The btn_checkbox_ entries that follow then resume single steps,
     * 2131230969 through 2131230972.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230969;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230970;
    public static final int btn_checkbox_unchecked_mtrl = 2131230971;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230972;
    public static final int btn_facebook_natvie_call_selector = 2131231008;
    public static final int btn_icon_selected = 2131231024;
    public static final int btn_label_label = 2131231025;
    public static final int btn_label_love = 2131231026;
    public static final int btn_label_new_year = 2131231027;
    public static final int btn_labels_bg = 2131231028;
    public static final int btn_left_dot_selector = 2131231029;
    public static final int btn_radio_off_mtrl = 2131231046;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231047;
    public static final int btn_radio_on_mtrl = 2131231048;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231049;
    public static final int btn_right_dot_selector = 2131231050;
    public static final int button_bg_switch_selecter = 2131231092;
    public static final int button_save_right = 2131231093;
    public static final int button_selector_basic_switch = 2131231094;
    public static final int button_selector_ll_back = 2131231095;
    public static final int button_selector_ll_ok = 2131231096;
    public static final int c_seekbar = 2131231097;
    /**
     * The common_google_signin_btn_ entries on the next 18 lines take the 18 consecutive values
     * 2131231099 through 2131231116. Light and dark variants interleave only because their names
     * sort that way.
     */
    public static final int common_full_open_on_phone = 2131231098;
    public static final int common_google_signin_btn_icon_dark = 2131231099;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231100;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231101;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231102;
    public static final int common_google_signin_btn_icon_disabled = 2131231103;
    public static final int common_google_signin_btn_icon_light = 2131231104;
    public static final int common_google_signin_btn_icon_light_focused = 2131231105;
    public static final int common_google_signin_btn_icon_light_normal = 2131231106;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231107;
    public static final int common_google_signin_btn_text_dark = 2131231108;
    public static final int common_google_signin_btn_text_dark_focused = 2131231109;
    public static final int common_google_signin_btn_text_dark_normal = 2131231110;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231111;
    public static final int common_google_signin_btn_text_disabled = 2131231112;
    public static final int common_google_signin_btn_text_light = 2131231113;
    public static final int common_google_signin_btn_text_light_focused = 2131231114;
    public static final int common_google_signin_btn_text_light_normal = 2131231115;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231116;
    public static final int design_fab_background = 2131231118;
    public static final int design_ic_visibility = 2131231119;
    public static final int design_ic_visibility_off = 2131231120;
    public static final int design_password_eye = 2131231121;
    public static final int design_snackbar_background = 2131231122;
    public static final int download = 2131231132;
    public static final int edit_ok_btn = 2131231134;
    public static final int googleg_disabled_color_18 = 2131231138;
    public static final int googleg_standard_color_18 = 2131231139;
    /**
     * The six ic_call_ entries form one unbroken run, 2131231195 through 2131231200.
     * ic_free_btn_bg then jumps to 2131231207.
     */
    public static final int ic_call_answer = 2131231195;
    public static final int ic_call_answer_low = 2131231196;
    public static final int ic_call_answer_video = 2131231197;
    public static final int ic_call_answer_video_low = 2131231198;
    public static final int ic_call_decline = 2131231199;
    public static final int ic_call_decline_low = 2131231200;
    public static final int ic_free_btn_bg = 2131231207;
    public static final int ic_mtrl_checked_circle = 2131231216;
    public static final int ic_mtrl_chip_checked_black = 2131231217;
    public static final int ic_mtrl_chip_checked_circle = 2131231218;
    public static final int ic_mtrl_chip_close_circle = 2131231219;
    public static final int icon_alpha = 2131231227;
    public static final int icon_indicator = 2131231228;
    public static final int img_btn_clear = 2131231241;
    public static final int img_close = 2131231245;
    public static final int img_color = 2131231247;
    public static final int img_color_select = 2131231248;
    public static final int img_confirm = 2131231249;
    public static final int img_edit = 2131231254;
    public static final int img_edit_select = 2131231255;
    public static final int img_gradient_change = 2131231259;
    public static final int img_item_select = 2131231261;
    public static final int img_keyboard = 2131231262;
    public static final int img_keyboard_select = 2131231263;
    public static final int img_open = 2131231266;
    public static final int img_setting = 2131231274;
    public static final int img_setting_select = 2131231275;
    public static final int img_square_alpha = 2131231277;
    public static final int img_text = 2131231281;
    public static final int img_text_alpha = 2131231282;
    public static final int img_text_fonts = 2131231283;
    public static final int img_text_select = 2131231284;
    public static final int imgnew = 2131231285;
    public static final int iv_image_color_selector = 2131231286;
    public static final int iv_image_key_selector = 2131231287;
    public static final int iv_image_setting_selector = 2131231288;
    public static final int iv_image_typeface_selector = 2131231289;
    public static final int labels_bg_ripple = 2131231290;
    public static final int layer_list_progress_drawable = 2131231291;
    public static final int layout_item_bg_select = 2131231294;
    /**
     * Short names such as mask, download and blackimg are ordinary fields, and a field's name is
     * its only link to its drawable. Renaming one means renaming every reference, yet a caller
     * that inlined the old constant keeps its old number until it is recompiled, even if the field
     * has since been removed.
     */
    public static final int mask = 2131231310;
    public static final int mtrl_dialog_background = 2131231332;
    public static final int mtrl_dropdown_arrow = 2131231333;
    public static final int mtrl_ic_arrow_drop_down = 2131231334;
    public static final int mtrl_ic_arrow_drop_up = 2131231335;
    public static final int mtrl_ic_cancel = 2131231336;
    public static final int mtrl_ic_error = 2131231340;
    public static final int mtrl_popupmenu_background = 2131231343;
    public static final int mtrl_tabs_default_indicator = 2131231357;
    public static final int navigation_empty_icon = 2131231359;
    public static final int network_retry = 2131231360;
    /**
     * The notification_ entries run from 2131231361 to 2131231368. notification_template_icon_bg
     * then skips to 2131231370, so 2131231369 belongs to no field in this class.
     */
    public static final int notification_action_background = 2131231361;
    public static final int notification_bg = 2131231362;
    public static final int notification_bg_low = 2131231363;
    public static final int notification_bg_low_normal = 2131231364;
    public static final int notification_bg_low_pressed = 2131231365;
    public static final int notification_bg_normal = 2131231366;
    public static final int notification_bg_normal_pressed = 2131231367;
    public static final int notification_icon_background = 2131231368;
    public static final int notification_template_icon_bg = 2131231370;
    public static final int notification_template_icon_low_bg = 2131231371;
    public static final int notification_tile_bg = 2131231372;
    public static final int notify_panel_notification_icon_bg = 2131231373;
    public static final int offline_dialog_background = 2131231374;
    public static final int offline_dialog_default_icon_42dp = 2131231375;
    public static final int po_seekbar = 2131231379;
    public static final int res_tranparent = 2131231384;
    public static final int seek_bar_white_bg = 2131231390;
    public static final int seek_progress_bg = 2131231391;
    public static final int seekbar_cicler_white_sel = 2131231392;
    public static final int seekbar_cicler_wihte_none = 2131231393;
    public static final int seekbar_thumb = 2131231395;
    public static final int seekbar_thumb_normal = 2131231396;
    public static final int seekbar_thumb_pressed = 2131231397;
    public static final int seekbar_white_color = 2131231398;
    public static final int seekbar_white_none = 2131231399;
    public static final int seekbar_white_select = 2131231400;
    public static final int seerbar_thumb_progress = 2131231401;
    public static final int shadow_alpha_seekbar = 2131231408;
    public static final int shadow_alpha_seekbar_color = 2131231409;
    public static final int shape_btn_clear = 2131231427;
    public static final int shape_btn_clear_bg = 2131231428;
    public static final int shape_dot_white = 2131231445;
    public static final int shape_down_btn_bg = 2131231446;
    /**
     * A blank static final like this one has no value at its declaration, so the static block
     * below must assign it exactly once. Leaving it unassigned, or assigning it twice, is a
     * compile error, so any new field of this kind needs a matching line in that block.
     */
    public static final int shape_down_load;
    public static final int shape_down_loading;
    /**
     * shape_download_dialog_bg keeps its inline constant 2131231450, while its neighbours
     * shape_down_load (2131231447) and shape_down_loading (2131231448) are blank finals. The two
     * kinds can sit side by side because declaration order does not affect how a name maps to its
     * value.
     */
    public static final int shape_download_dialog_bg = 2131231450;
    public static final int shape_frame_buttons_bg_select = 2131231458;
    public static final int shape_green_action_bg = 2131231471;
    public static final int shape_material_bg = 2131231490;
    public static final int shape_material_down_progress_bg = 2131231491;
    /**
     * This field and the next are not constant expressions, so neither can serve as a switch case
     * label or an annotation value. Code that needs them in such a place has to compare them with
     * if statements instead.
     */
    public static final int shape_material_label_def_bg;
    public static final int shape_material_label_sel_bg;
    public static final int shape_material_price_bg = 2131231494;
    public static final int shape_progressbar_bg = 2131231511;
    public static final int shape_progressbar_progress = 2131231512;
    /**
     * Reading shape_re_load_bg from another class compiles to a field access, which first forces
     * R$drawable to be initialized and so runs the static block once. After that the read returns
     * 2131231526, and a later change to that value reaches callers without recompiling them.
     */
    public static final int shape_re_load_bg;
    public static final int shape_share_ad_bg = 2131231542;
    public static final int shape_share_ad_show_bg = 2131231543;
    public static final int shape_show_ = 2131231546;
    public static final int shape_sticker_bar_shaow = 2131231550;
    /**
     * The three shape_sticker_ blank finals on this and the next two lines receive 2131231552,
     * 2131231554 and 2131231555 in the static block. 2131231553 is not held by any field here, so
     * the group is not one contiguous run.
     */
    public static final int shape_sticker_def_bg;
    public static final int shape_sticker_neon_def_bg;
    public static final int shape_sticker_select_bg;
    public static final int shape_white_bg_select = 2131231569;
    /**
     * sticker_loading_bg is declared ahead of spot_mask even though its name sorts after
     * sticker_del. Its value, 2131231579 from the static block, falls between sticker_del
     * (2131231576) and sticker_mirror (2131231580), so the number follows the name's sorted place,
     * not its position in the file. Field order in a Java class has no effect on these values.
     */
    public static final int sticker_loading_bg;
    public static final int spot_mask = 2131231574;
    public static final int sticker_copy = 2131231575;
    public static final int sticker_del = 2131231576;
    /**
     * sticker_mirror jumps to 2131231580 after sticker_del at 2131231576. 2131231579 is held by
     * sticker_loading_bg, and 2131231577 and 2131231578 belong to no field in this class.
     */
    public static final int sticker_mirror = 2131231580;
    public static final int sticker_zoom = 2131231581;
    public static final int tab_indicator_bg = 2131231586;
    public static final int tag_left = 2131231588;
    public static final int tag_left_pressed = 2131231589;
    public static final int tag_right = 2131231590;
    public static final int tag_right_pressed = 2131231591;
    public static final int text_select_color_border = 2131231594;
    public static final int text_tool_bar_shape = 2131231595;
    public static final int toast_shape = 2131231597;
    public static final int tooltip_frame_dark = 2131231598;
    public static final int tooltip_frame_light = 2131231599;
    /**
     * The tt_ prefixed run from here to the end of the field list holds 88 fields. It covers the
     * 88 consecutive values 2131231600 through 2131231687 with no gap.
     */
    public static final int tt_ad_arrow_backward = 2131231600;
    public static final int tt_ad_arrow_forward = 2131231601;
    public static final int tt_ad_arrow_right = 2131231602;
    public static final int tt_ad_bg_header_gradient = 2131231603;
    public static final int tt_ad_closed_background_300_250 = 2131231604;
    public static final int tt_ad_closed_background_320_50 = 2131231605;
    public static final int tt_ad_feedback = 2131231606;
    public static final int tt_ad_feedback_new = 2131231607;
    public static final int tt_ad_link = 2131231608;
    public static final int tt_ad_logo = 2131231609;
    public static final int tt_ad_refresh = 2131231610;
    public static final int tt_ad_threedots = 2131231611;
    public static final int tt_ad_xmark = 2131231612;
    public static final int tt_ad_zoom_down = 2131231613;
    public static final int tt_ad_zoom_up = 2131231614;
    public static final int tt_app_open_top_bg = 2131231615;
    public static final int tt_blue_hand = 2131231616;
    public static final int tt_button_back = 2131231617;
    public static final int tt_button_blue_back = 2131231618;
    public static final int tt_close_btn = 2131231619;
    public static final int tt_close_move_details_normal = 2131231620;
    public static final int tt_close_move_details_pressed = 2131231621;
    public static final int tt_dislike_icon = 2131231622;
    public static final int tt_dislike_icon2 = 2131231623;
    public static final int tt_dislike_toast = 2131231624;
    public static final int tt_enlarge_video = 2131231625;
    public static final int tt_item_background_material = 2131231626;
    public static final int tt_lefterbackicon_titlebar = 2131231627;
    public static final int tt_lefterbackicon_titlebar_for_dark = 2131231628;
    public static final int tt_lefterbackicon_titlebar_press = 2131231629;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131231630;
    public static final int tt_mute = 2131231631;
    public static final int tt_new_pause_video = 2131231632;
    public static final int tt_new_pause_video_press = 2131231633;
    public static final int tt_new_play_video = 2131231634;
    public static final int tt_normalscreen_loading = 2131231635;
    public static final int tt_pangle_ad_close_drawable = 2131231636;
    public static final int tt_refreshing_video_textpage_normal = 2131231637;
    public static final int tt_refreshing_video_textpage_pressed = 2131231638;
    public static final int tt_report_ad_arrow = 2131231639;
    public static final int tt_reward_full_feedback = 2131231640;
    public static final int tt_reward_full_mute = 2131231641;
    public static final int tt_reward_full_unmute = 2131231642;
    public static final int tt_shadow_fullscreen_top = 2131231643;
    public static final int tt_shadow_lefterback_titlebar = 2131231644;
    public static final int tt_shadow_lefterback_titlebar_press = 2131231645;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131231646;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131231647;
    public static final int tt_shrink_fullscreen = 2131231648;
    public static final int tt_shrink_video = 2131231649;
    public static final int tt_skip_btn = 2131231650;
    public static final int tt_splash_hand = 2131231651;
    public static final int tt_splash_hand2 = 2131231652;
    public static final int tt_splash_rock = 2131231653;
    public static final int tt_splash_shake_hand = 2131231654;
    public static final int tt_splash_slide_right_bg = 2131231655;
    public static final int tt_splash_slide_right_circle = 2131231656;
    public static final int tt_splash_slide_up_10 = 2131231657;
    public static final int tt_splash_slide_up_arrow = 2131231658;
    public static final int tt_splash_slide_up_bg = 2131231659;
    public static final int tt_splash_slide_up_circle = 2131231660;
    public static final int tt_splash_slide_up_finger = 2131231661;
    public static final int tt_splash_twist = 2131231662;
    public static final int tt_splash_unlock_btn_bg = 2131231663;
    public static final int tt_splash_unlock_icon_empty = 2131231664;
    public static final int tt_splash_unlock_image_arrow = 2131231665;
    public static final int tt_splash_unlock_image_go = 2131231666;
    public static final int tt_star = 2131231667;
    public static final int tt_star_thick = 2131231668;
    public static final int tt_star_thick_dark = 2131231669;
    public static final int tt_suggestion_logo = 2131231670;
    public static final int tt_titlebar_close_drawable = 2131231671;
    public static final int tt_titlebar_close_for_dark = 2131231672;
    public static final int tt_titlebar_close_press = 2131231673;
    public static final int tt_titlebar_close_press_for_dark = 2131231674;
    public static final int tt_ugen_rating_star = 2131231675;
    public static final int tt_unmute = 2131231676;
    public static final int tt_up_slide = 2131231677;
    public static final int tt_user = 2131231678;
    public static final int tt_user_info = 2131231679;
    public static final int tt_video_close_drawable = 2131231680;
    public static final int tt_white_hand = 2131231681;
    public static final int tt_white_lefterbackicon_titlebar = 2131231682;
    public static final int tt_white_lefterbackicon_titlebar_press = 2131231683;
    public static final int tt_white_righterbackicon_titlebar = 2131231684;
    public static final int tt_white_slide_up = 2131231685;
    public static final int tt_wriggle_union = 2131231686;
    /**
     * 2131231687 is the largest value in the class and leaves 2147483647 − 2131231687 = 16251960
     * before the int maximum. An int literal beyond that maximum would not compile, so any larger
     * value would need a wider field type.
     */
    public static final int tt_wriggle_union_white = 2131231687;

    // Assigned here rather than inline, so these are not compile-time constants.
    static {
        // The static initializer runs once, when the class is first initialized, for example on
        // the first read of one of these nine fields. Reads of the inline constants from other
        // classes are compiled to literals and do not trigger it. Each line here assigns a plain
        // literal, so the nine assignments depend on nothing else and can be reordered freely.
        shape_down_load = 2131231447;
        shape_down_loading = 2131231448;
        shape_material_label_def_bg = 2131231492;
        shape_material_label_sel_bg = 2131231493;
        shape_re_load_bg = 2131231526;
        shape_sticker_def_bg = 2131231552;
        shape_sticker_neon_def_bg = 2131231554;
        shape_sticker_select_bg = 2131231555;
        // Together with the eight lines above, this gives each of the nine blank finals its single
        // assignment. Removing this line would leave sticker_loading_bg unassigned and stop the
        // class from compiling.
        sticker_loading_bg = 2131231579;
    }

    /**
     * Declaring this private constructor suppresses the default public one, so no code outside the
     * class can create an instance. Together with the final modifier, this leaves the static
     * fields as the only usable members.
     */
    private R$drawable() {
    }
}

/*
 * Defines named int constants, one public static final int per drawable name, with no methods, no
 * instance state and no call order to respect. Other code reads a field such as mini_sdk_close and
 * passes its value on; nothing here computes or checks anything. Down the listed order the values
 * strictly increase, from 2131165190 at the top to 2131166435 at the bottom, so no two fields
 * share an id. They rise by one between neighbors except at a handful of gaps, so an id must never
 * be derived arithmetically from another field's id.
 */
package com.tencent.qqmini;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so callers read
 * fields through the class name and never need an instance. The names appear in sorted text order
 * and the values rise with that order. Searching by name or by value therefore walks the fields in
 * the same sequence.
 */
public final class R$drawable {
    /**
     * Each field is a compile-time constant, being a static final int with a literal initializer,
     * so Java copies the value into every class compiled against it. Changing a number here leaves
     * already compiled callers holding the old value until they are rebuilt. Being constants,
     * these fields can also serve as case labels in a switch over an id, for example a case on
     * R$drawable.mini_sdk_close, which matches 2131166127.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    /**
     * The ids are not contiguous across the class. This entry holds 2131165252, and the next one,
     * abc_switch_thumb_material, holds 2131165255, skipping two values. Code that finds one id by
     * adding an offset to a neighbor can land on a value that no field here holds, so reference
     * the field itself.
     */
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    /**
     * Another skip follows this field. It holds 2131165259, and abc_textfield_activated_mtrl_alpha
     * holds 2131165263, leaving three values between them that belong to no field in this class.
     */
    public static final int abc_text_cursor_material = 2131165259;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    /**
     * The largest jump in the class comes after this field. It holds 2131165268, and
     * btn_checkbox_checked_mtrl holds 2131165605, so the 336 values in between belong to no field
     * listed here.
     */
    public static final int abc_vector_test = 2131165268;
    public static final int btn_checkbox_checked_mtrl = 2131165605;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165606;
    public static final int btn_checkbox_unchecked_mtrl = 2131165607;
    /**
     * The four checkbox entries run from 2131165605 to 2131165608. The radio entries below start
     * at 2131165612, after three unused values, so the two groups cannot be walked as one block.
     */
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165608;
    public static final int btn_radio_off_mtrl = 2131165612;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165613;
    public static final int btn_radio_on_mtrl = 2131165614;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165615;
    /**
     * Twelve frame entries, 00000 through 00011, hold the consecutive ids 2131166061 through
     * 2131166072. The zero padding makes text order match numeric order, so within this block the
     * id minus 2131166061 equals the frame number: for 00007, 2131166068 minus 2131166061 gives 7.
     * That arithmetic holds only inside this block and only while the values stay as written.
     */
    public static final int mini_app_loading_00000 = 2131166061;
    public static final int mini_app_loading_00001 = 2131166062;
    public static final int mini_app_loading_00002 = 2131166063;
    public static final int mini_app_loading_00003 = 2131166064;
    public static final int mini_app_loading_00004 = 2131166065;
    public static final int mini_app_loading_00005 = 2131166066;
    public static final int mini_app_loading_00006 = 2131166067;
    public static final int mini_app_loading_00007 = 2131166068;
    public static final int mini_app_loading_00008 = 2131166069;
    public static final int mini_app_loading_00009 = 2131166070;
    public static final int mini_app_loading_00010 = 2131166071;
    public static final int mini_app_loading_00011 = 2131166072;
    /**
     * Numbering continues straight on from the last frame, going from 2131166072 to 2131166073
     * here. It then stays consecutive, with no gaps, through mini_sdk_home at 2131166195.
     */
    public static final int mini_game_exit_btn_bg = 2131166073;
    public static final int mini_game_progress_dot_icon = 2131166074;
    public static final int mini_game_use_mobile_btn_bg = 2131166075;
    public static final int mini_sdk_about = 2131166076;
    public static final int mini_sdk_actionsheet_bg = 2131166077;
    public static final int mini_sdk_actionsheet_bg_normal = 2131166078;
    public static final int mini_sdk_actionsheet_bg_pressed = 2131166079;
    public static final int mini_sdk_actionsheet_bottom = 2131166080;
    public static final int mini_sdk_actionsheet_bottom_bg_normal = 2131166081;
    public static final int mini_sdk_actionsheet_bottom_bg_pressed = 2131166082;
    public static final int mini_sdk_actionsheet_bottom_normal = 2131166083;
    public static final int mini_sdk_actionsheet_bottom_radius = 2131166084;
    public static final int mini_sdk_actionsheet_bottom_radius_bg_normal = 2131166085;
    public static final int mini_sdk_actionsheet_bottom_radius_bg_pressed = 2131166086;
    public static final int mini_sdk_actionsheet_middle = 2131166087;
    public static final int mini_sdk_actionsheet_middle_normal = 2131166088;
    public static final int mini_sdk_actionsheet_middle_pressed = 2131166089;
    public static final int mini_sdk_actionsheet_single = 2131166090;
    public static final int mini_sdk_actionsheet_single_normal = 2131166091;
    public static final int mini_sdk_actionsheet_single_pressed = 2131166092;
    public static final int mini_sdk_actionsheet_top = 2131166093;
    public static final int mini_sdk_actionsheet_top_normal = 2131166094;
    public static final int mini_sdk_actionsheet_top_pressed = 2131166095;
    public static final int mini_sdk_ad_banner_popup_close = 2131166096;
    public static final int mini_sdk_ad_banner_popup_icon = 2131166097;
    public static final int mini_sdk_add_phone_number_commit_bg = 2131166098;
    public static final int mini_sdk_add_phone_number_commit_bg_disable = 2131166099;
    public static final int mini_sdk_add_phone_number_commit_bg_enable = 2131166100;
    public static final int mini_sdk_add_phone_number_smcode_btn_bg = 2131166101;
    public static final int mini_sdk_alert_icon = 2131166102;
    public static final int mini_sdk_apollo_game_play_ad = 2131166103;
    public static final int mini_sdk_app_close_dialog_background = 2131166104;
    public static final int mini_sdk_arrow_right_gray = 2131166105;
    public static final int mini_sdk_auth_dialog_back_icon = 2131166106;
    public static final int mini_sdk_auth_dialog_bg = 2131166107;
    public static final int mini_sdk_auth_dialog_btn_left_bg = 2131166108;
    public static final int mini_sdk_auth_dialog_btn_right_bg = 2131166109;
    public static final int mini_sdk_auth_dialog_info_icon = 2131166110;
    public static final int mini_sdk_auth_dialog_info_icon_gray = 2131166111;
    public static final int mini_sdk_auth_dialog_select_icon = 2131166112;
    public static final int mini_sdk_auth_dialog_solid_circle = 2131166113;
    public static final int mini_sdk_back_arrow_black = 2131166114;
    public static final int mini_sdk_back_btn = 2131166115;
    public static final int mini_sdk_bg_float_game_name = 2131166116;
    public static final int mini_sdk_black_tips_icon_caution = 2131166117;
    public static final int mini_sdk_black_tips_icon_info = 2131166118;
    public static final int mini_sdk_black_tips_icon_success = 2131166119;
    public static final int mini_sdk_blue_bg_btn = 2131166120;
    public static final int mini_sdk_blue_pressed = 2131166121;
    public static final int mini_sdk_browser_report = 2131166122;
    public static final int mini_sdk_channel_qq = 2131166123;
    public static final int mini_sdk_channel_qzone = 2131166124;
    public static final int mini_sdk_channel_wx_friend = 2131166125;
    public static final int mini_sdk_channel_wx_moment = 2131166126;
    public static final int mini_sdk_close = 2131166127;
    public static final int mini_sdk_cm_blue_check_bg = 2131166128;
    public static final int mini_sdk_cm_blue_check_checked = 2131166129;
    public static final int mini_sdk_cm_blue_check_uncheck = 2131166130;
    public static final int mini_sdk_common_alert_btn_left_pressed = 2131166131;
    public static final int mini_sdk_common_alert_btn_right_pressed = 2131166132;
    public static final int mini_sdk_common_bottom_dialog_checked_icon = 2131166133;
    public static final int mini_sdk_common_dialog_brand = 2131166134;
    public static final int mini_sdk_common_dialog_btn_left = 2131166135;
    public static final int mini_sdk_common_dialog_btn_right = 2131166136;
    public static final int mini_sdk_common_dialog_forward_edit_bg = 2131166137;
    /**
     * mini_sdk_common_loading and mini_sdk_common_loading2 are separate fields with their own ids,
     * 2131166138 and 2131166139. Because of text sorting, mini_sdk_common_loading2_0 (2131166140)
     * sits between them and the numbered mini_sdk_common_loading_ entries that start at
     * 2131166141.
     */
    public static final int mini_sdk_common_loading = 2131166138;
    public static final int mini_sdk_common_loading2 = 2131166139;
    public static final int mini_sdk_common_loading2_0 = 2131166140;
    /**
     * Unlike the padded frames above, these twelve suffixes are not zero padded, so the names sort
     * as text and the ids follow that text order. The _0 entry is 2131166141, _1 is 2131166142,
     * _10 is 2131166143, _11 is 2131166144 and _2 is 2131166145. Adding a frame index to the _0 id
     * therefore goes wrong from index 2 onward: 2131166141 plus 2 gives 2131166143, which is _10.
     * Look up each frame by its own field, for instance through an array that lists the fields in
     * numeric order.
     */
    public static final int mini_sdk_common_loading_0 = 2131166141;
    public static final int mini_sdk_common_loading_1 = 2131166142;
    public static final int mini_sdk_common_loading_10 = 2131166143;
    public static final int mini_sdk_common_loading_11 = 2131166144;
    public static final int mini_sdk_common_loading_2 = 2131166145;
    public static final int mini_sdk_common_loading_3 = 2131166146;
    public static final int mini_sdk_common_loading_4 = 2131166147;
    public static final int mini_sdk_common_loading_5 = 2131166148;
    public static final int mini_sdk_common_loading_6 = 2131166149;
    public static final int mini_sdk_common_loading_7 = 2131166150;
    public static final int mini_sdk_common_loading_8 = 2131166151;
    /**
     * The last of the numbered set, _9, holds 2131166152. That is the highest id among the twelve,
     * even though 11 is the highest suffix, which is the text-order effect described above.
     */
    public static final int mini_sdk_common_loading_9 = 2131166152;
    public static final int mini_sdk_custom_dialog_list_item_bg_selector = 2131166153;
    public static final int mini_sdk_custom_dialog_list_item_down_bg_selector = 2131166154;
    public static final int mini_sdk_custom_dialog_list_item_single_bg_selector = 2131166155;
    public static final int mini_sdk_custom_dialog_list_item_up_bg_selector = 2131166156;
    public static final int mini_sdk_custom_progress_bg = 2131166157;
    public static final int mini_sdk_custom_progress_loading = 2131166158;
    public static final int mini_sdk_default_icon = 2131166159;
    public static final int mini_sdk_developer_info_index = 2131166160;
    public static final int mini_sdk_dialog_list = 2131166161;
    public static final int mini_sdk_dialog_list_down = 2131166162;
    public static final int mini_sdk_dialog_list_down_pressed = 2131166163;
    public static final int mini_sdk_dialog_list_middle = 2131166164;
    public static final int mini_sdk_dialog_list_middle_pressed = 2131166165;
    public static final int mini_sdk_dialog_list_pressed = 2131166166;
    public static final int mini_sdk_dialog_list_up = 2131166167;
    public static final int mini_sdk_dialog_list_up_pressed = 2131166168;
    public static final int mini_sdk_dialog_movie_icon = 2131166169;
    public static final int mini_sdk_favorite = 2131166170;
    public static final int mini_sdk_float_game_close = 2131166171;
    public static final int mini_sdk_float_game_dec = 2131166172;
    public static final int mini_sdk_forward_frame2pics = 2131166173;
    public static final int mini_sdk_forward_frame3pics = 2131166174;
    public static final int mini_sdk_game_back_bkg = 2131166175;
    public static final int mini_sdk_game_box_bg_rectangle = 2131166176;
    public static final int mini_sdk_game_box_icon = 2131166177;
    public static final int mini_sdk_game_keyboard_confirm_btn_bg = 2131166178;
    public static final int mini_sdk_game_keyboard_confirm_btn_normal = 2131166179;
    public static final int mini_sdk_game_keyboard_confirm_btn_press = 2131166180;
    public static final int mini_sdk_game_keyboard_editext_bg = 2131166181;
    /**
     * mini_sdk_game_loading holds 2131166182, and its suffixed entries _1 to _4 follow as
     * 2131166183 to 2131166186. With single-digit suffixes and no _0, text order and numeric order
     * agree here, so each suffix equals its id minus 2131166182; for _3 that is 2131166185 minus
     * 2131166182, giving 3.
     */
    public static final int mini_sdk_game_loading = 2131166182;
    public static final int mini_sdk_game_loading_1 = 2131166183;
    public static final int mini_sdk_game_loading_2 = 2131166184;
    public static final int mini_sdk_game_loading_3 = 2131166185;
    public static final int mini_sdk_game_loading_4 = 2131166186;
    public static final int mini_sdk_game_vconsole = 2131166187;
    public static final int mini_sdk_group_add_checkbox_selector = 2131166188;
    public static final int mini_sdk_guide_bubble_rectangle = 2131166189;
    public static final int mini_sdk_guide_bubble_rectangle_dark = 2131166190;
    public static final int mini_sdk_guide_bubble_triangle_down = 2131166191;
    public static final int mini_sdk_guide_bubble_triangle_down_dark = 2131166192;
    public static final int mini_sdk_guide_bubble_triangle_up = 2131166193;
    public static final int mini_sdk_guide_bubble_triangle_up_dark = 2131166194;
    /**
     * mini_sdk_home holds 2131166195, and the next field, mini_sdk_icon_loading_default, holds
     * 2131166202. That skips the six values 2131166196 to 2131166201, so the consecutive run that
     * began at 2131166073 ends at this field.
     */
    public static final int mini_sdk_home = 2131166195;
    public static final int mini_sdk_icon_loading_default = 2131166202;
    public static final int mini_sdk_like_button = 2131166203;
    public static final int mini_sdk_list_checkbox_multi = 2131166204;
    public static final int mini_sdk_list_checkbox_selected = 2131166205;
    public static final int mini_sdk_list_checkbox_selected_nopress = 2131166206;
    public static final int mini_sdk_list_item_bg = 2131166207;
    public static final int mini_sdk_loading_dialog_bg = 2131166208;
    public static final int mini_sdk_loading_drawable = 2131166209;
    public static final int mini_sdk_loading_toast_bg = 2131166210;
    public static final int mini_sdk_loading_toast_img = 2131166211;
    /**
     * This field holds 2131166212, and mini_sdk_logout holds 2131166217. The four values
     * 2131166213 to 2131166216 in between belong to no field in this class.
     */
    public static final int mini_sdk_loading_toast_progress = 2131166212;
    public static final int mini_sdk_logout = 2131166217;
    public static final int mini_sdk_main_page_back_button = 2131166218;
    public static final int mini_sdk_main_page_blue_button = 2131166219;
    public static final int mini_sdk_main_page_more_button = 2131166220;
    public static final int mini_sdk_main_page_white_button = 2131166221;
    public static final int mini_sdk_midas_dialog_bg_corner = 2131166222;
    public static final int mini_sdk_monitor_bg = 2131166223;
    public static final int mini_sdk_more_fragment_background = 2131166224;
    public static final int mini_sdk_nav_bar_title_back_img = 2131166225;
    public static final int mini_sdk_nav_bar_title_back_img_white = 2131166226;
    public static final int mini_sdk_not_like_button = 2131166227;
    public static final int mini_sdk_permission_dialog_btn_left_bg = 2131166228;
    public static final int mini_sdk_permission_dialog_btn_right_bg = 2131166229;
    public static final int mini_sdk_phone_number_manager_go = 2131166230;
    public static final int mini_sdk_phone_nuumber_back_icon = 2131166231;
    public static final int mini_sdk_player_barrage_close = 2131166232;
    public static final int mini_sdk_player_barrage_open = 2131166233;
    public static final int mini_sdk_player_pause = 2131166234;
    public static final int mini_sdk_player_progress_layer = 2131166235;
    public static final int mini_sdk_player_resume = 2131166236;
    public static final int mini_sdk_player_seek_thumb = 2131166237;
    public static final int mini_sdk_player_shrink_back = 2131166238;
    public static final int mini_sdk_player_stretch_back = 2131166239;
    public static final int mini_sdk_qzone_miniapp_more_button = 2131166240;
    public static final int mini_sdk_rectangle_gap = 2131166241;
    public static final int mini_sdk_red_badge = 2131166242;
    public static final int mini_sdk_red_dot = 2131166243;
    public static final int mini_sdk_redpacket_webview = 2131166244;
    public static final int mini_sdk_restart_miniapp = 2131166245;
    public static final int mini_sdk_right_arrow = 2131166246;
    public static final int mini_sdk_screen_record_remove = 2131166247;
    public static final int mini_sdk_screen_recorder_camera = 2131166248;
    public static final int mini_sdk_screen_recorder_drag_background = 2131166249;
    public static final int mini_sdk_screen_recorder_init_left_background = 2131166250;
    public static final int mini_sdk_screen_recorder_init_right_background = 2131166251;
    public static final int mini_sdk_scrollbar_handle_vertical = 2131166252;
    public static final int mini_sdk_shape_bg_hotchat_dialog_newcreated = 2131166253;
    public static final int mini_sdk_shape_minigame_fakecover_progress = 2131166254;
    public static final int mini_sdk_shape_minigame_fakecover_rect = 2131166255;
    public static final int mini_sdk_shortcut = 2131166256;
    public static final int mini_sdk_skin_header_bar_bg = 2131166257;
    public static final int mini_sdk_skin_header_btn_back_normal = 2131166258;
    public static final int mini_sdk_skin_header_btn_back_press = 2131166259;
    public static final int mini_sdk_skin_setting_strip_bg_unpressed = 2131166260;
    public static final int mini_sdk_skin_switch_thumb_activited = 2131166261;
    public static final int mini_sdk_skin_switch_thumb_activited_pressed = 2131166262;
    public static final int mini_sdk_skin_switch_thumb_disabled = 2131166263;
    public static final int mini_sdk_skin_switch_thumb_disabled_pressed = 2131166264;
    public static final int mini_sdk_skin_switch_track = 2131166265;
    public static final int mini_sdk_skin_switch_track_activited = 2131166266;
    public static final int mini_sdk_skin_tips_newmessage = 2131166267;
    /**
     * These three ids sit in a row: the plain name at 2131166268, then the _normal and _pressed
     * variants at 2131166269 and 2131166270. Each is an independent constant, so code that needs a
     * particular variant must name that field rather than step from the plain one.
     */
    public static final int mini_sdk_splash_ad_jumpbtn = 2131166268;
    public static final int mini_sdk_splash_ad_jumpbtn_normal = 2131166269;
    public static final int mini_sdk_splash_ad_jumpbtn_pressed = 2131166270;
    public static final int mini_sdk_sub_auth_confirm_btn_bg = 2131166271;
    public static final int mini_sdk_swipe_shadow_left = 2131166272;
    public static final int mini_sdk_switch_inner = 2131166273;
    public static final int mini_sdk_switch_track = 2131166274;
    public static final int mini_sdk_timing_background = 2131166275;
    public static final int mini_sdk_tips_popup_win_bg = 2131166276;
    public static final int mini_sdk_toast_and_dialog_background = 2131166277;
    public static final int mini_sdk_top_back_left_selector = 2131166278;
    public static final int mini_sdk_top_btns_close_bg = 2131166279;
    public static final int mini_sdk_top_btns_close_normal = 2131166280;
    public static final int mini_sdk_top_btns_close_press = 2131166281;
    public static final int mini_sdk_top_btns_close_white_bg = 2131166282;
    public static final int mini_sdk_top_btns_close_white_normal = 2131166283;
    public static final int mini_sdk_top_btns_close_white_press = 2131166284;
    public static final int mini_sdk_top_btns_more_bg = 2131166285;
    public static final int mini_sdk_top_btns_more_normal = 2131166286;
    public static final int mini_sdk_top_btns_more_press = 2131166287;
    public static final int mini_sdk_top_btns_more_white_bg = 2131166288;
    public static final int mini_sdk_top_btns_more_white_normal = 2131166289;
    public static final int mini_sdk_top_btns_more_white_press = 2131166290;
    public static final int mini_sdk_video_brightness = 2131166291;
    public static final int mini_sdk_video_mute = 2131166292;
    public static final int mini_sdk_video_progress_ff = 2131166293;
    public static final int mini_sdk_video_progress_fr = 2131166294;
    public static final int mini_sdk_video_progress_scl = 2131166295;
    public static final int mini_sdk_video_unmute = 2131166296;
    public static final int mini_sdk_video_volume_higher = 2131166297;
    public static final int mini_sdk_video_volume_lower = 2131166298;
    public static final int mini_sdk_video_volume_off = 2131166299;
    public static final int mini_sdk_white_bg_btn = 2131166300;
    public static final int mini_sdk_white_pressed = 2131166301;
    public static final int mini_sdk_ys_huangzuan = 2131166302;
    public static final int mini_sdk_yungame_loadding_tip_bg = 2131166303;
    public static final int mini_sdk_yungame_loading_progress = 2131166304;
    public static final int mini_sdk_yungame_loading_progress_bg = 2131166305;
    public static final int mini_sdk_yungame_mobile_network_icon = 2131166306;
    public static final int mini_sdk_yungame_mobile_network_tip_bg = 2131166307;
    public static final int mini_sdk_yungame_network_dialog_setting_icon = 2131166308;
    public static final int mini_sdk_yungame_no_wifi_alert_icon = 2131166309;
    public static final int mini_sdk_yungame_no_wifi_tip_background = 2131166310;
    public static final int mini_sdk_yungame_setting_control_close = 2131166311;
    public static final int mini_sdk_yungame_setting_control_resolution_checked = 2131166312;
    public static final int mini_sdk_yungame_setting_expand_view_bg = 2131166313;
    public static final int mini_sdk_yungame_setting_menu_half = 2131166314;
    public static final int mini_sdk_yungame_setting_menu_min = 2131166315;
    public static final int mini_sdk_yungame_setting_menu_normal = 2131166316;
    /**
     * This field ends the long consecutive run that starts at mini_sdk_logout, covering 2131166217
     * to 2131166317. The notification entries below begin at 2131166329, after eleven unused
     * values.
     */
    public static final int mini_sdk_yungame_wifi_disconnect_tip_background = 2131166317;
    public static final int notification_action_background = 2131166329;
    public static final int notification_bg = 2131166330;
    public static final int notification_bg_low = 2131166331;
    public static final int notification_bg_low_normal = 2131166332;
    public static final int notification_bg_low_pressed = 2131166333;
    public static final int notification_bg_normal = 2131166334;
    public static final int notification_bg_normal_pressed = 2131166335;
    public static final int notification_icon_background = 2131166336;
    public static final int notification_template_icon_bg = 2131166337;
    public static final int notification_template_icon_low_bg = 2131166338;
    public static final int notification_tile_bg = 2131166339;
    /**
     * The notification group ends here at 2131166340, after twelve consecutive ids starting at
     * 2131166329. The two raffle entries below jump to 2131166372 and 2131166373.
     */
    public static final int notify_panel_notification_icon_bg = 2131166340;
    public static final int raffle_game_fail_close = 2131166372;
    public static final int raffle_game_prize_close = 2131166373;
    /**
     * The final three fields resume at 2131166433, after 59 unused values following 2131166373.
     * This field and the two tooltip entries hold the three highest ids in the class, ending at
     * 2131166435 with no field after it.
     */
    public static final int toast_and_dialog_background = 2131166433;
    public static final int tooltip_frame_dark = 2131166434;
    public static final int tooltip_frame_light = 2131166435;
}

/*
 * Maps string-resource names to int identifiers, one public static final field per name, and holds
 * no behavior beyond these values. The 172 fields fall into two groups that Java treats
 * differently: those given a literal where they are declared are constant variables, while the 141
 * declared without a value are blank finals that the static block assigns when the class is first
 * initialized. Callers only read the fields; nothing writes them after initialization, and the
 * constructor does nothing, so there is no instance state and no call order to respect.
 */
package com.tencent.qqmini;

/**
 * Declared final so no subclass can add to or hide these names; every field is static, so callers
 * read them as R$string.name rather than through an object.
 */
public final class R$string {
    /**
     * A field with a literal initializer like this is a compile-time constant: other classes that
     * read it get the literal copied into their own code when they are compiled, so changing the
     * number here has no effect on them until they are recompiled too. Reading such a field also
     * does not trigger this class's initialization, and it may be used in switch case labels and
     * annotation values.
     */
    public static final int abc_action_bar_home_description = 2131623942;
    public static final int abc_action_bar_up_description = 2131623943;
    public static final int abc_action_menu_overflow_description = 2131623944;
    public static final int abc_action_mode_done = 2131623945;
    public static final int abc_activity_chooser_view_see_all = 2131623946;
    public static final int abc_activitychooserview_choose_application = 2131623947;
    public static final int abc_capital_off = 2131623948;
    public static final int abc_capital_on = 2131623949;
    public static final int abc_menu_alt_shortcut_label = 2131623950;
    public static final int abc_menu_ctrl_shortcut_label = 2131623951;
    public static final int abc_menu_delete_shortcut_label = 2131623952;
    public static final int abc_menu_enter_shortcut_label = 2131623953;
    public static final int abc_menu_function_shortcut_label = 2131623954;
    public static final int abc_menu_meta_shortcut_label = 2131623955;
    public static final int abc_menu_shift_shortcut_label = 2131623956;
    public static final int abc_menu_space_shortcut_label = 2131623957;
    public static final int abc_menu_sym_shortcut_label = 2131623958;
    public static final int abc_prepend_shortcut_label = 2131623959;
    public static final int abc_search_hint = 2131623960;
    public static final int abc_searchview_description_clear = 2131623961;
    public static final int abc_searchview_description_query = 2131623962;
    public static final int abc_searchview_description_search = 2131623963;
    public static final int abc_searchview_description_submit = 2131623964;
    public static final int abc_searchview_description_voice = 2131623965;
    public static final int abc_shareactionprovider_share_with = 2131623966;
    public static final int abc_shareactionprovider_share_with_application = 2131623967;
    public static final int abc_toolbar_collapse_description = 2131623968;
    /**
     * aar_package is 2131623941, one below the first abc_ field's 2131623942, so declaration order
     * does not follow numeric order. The 27 abc_ fields above run without gaps from 2131623942 to
     * 2131623968.
     */
    public static final int aar_package = 2131623941;
    /**
     * app_name, 2131624029, stands alone between the abc_ range and the values set in the static
     * block. Like the other literal-initialized fields, it is inlined into callers and can serve
     * as a case label.
     */
    public static final int app_name = 2131624029;
    /**
     * From here through picture_save_failed the fields are blank finals: the declaration gives no
     * value, and Java requires each one to be definitely assigned exactly once in the static
     * block. Adding a field here without a matching assignment, or assigning one twice, fails to
     * compile. These fields are not constant variables, so callers read their values at run time,
     * and the names cannot appear as switch case labels or annotation values.
     */
    public static final int lib_minigame;
    public static final int lib_minilauncher;
    public static final int mini_game_export_log_to;
    public static final int mini_game_join_group_allow;
    public static final int mini_game_join_group_confirm_tip;
    public static final int mini_game_join_group_refuse;
    public static final int mini_game_log_file_invalid;
    public static final int mini_game_record_close_error;
    public static final int mini_game_record_do_not_start;
    public static final int mini_game_record_encode_error;
    public static final int mini_game_record_encode_thread;
    public static final int mini_game_record_error;
    public static final int mini_game_record_failed;
    public static final int mini_game_record_file_output_stream_error;
    public static final int mini_game_record_init_error;
    public static final int mini_game_record_is_recording_now;
    public static final int mini_game_record_microphone_forbidden;
    public static final int mini_game_record_no_sdcard;
    public static final int mini_game_record_sample_rate_error;
    public static final int mini_game_record_sdcard_full;
    public static final int mini_game_record_so_load_error;
    public static final int mini_game_record_too_short;
    public static final int mini_game_record_write_file_error;
    public static final int mini_game_screen_record_at_least_3s;
    public static final int mini_game_screen_record_max_time_3min;
    public static final int mini_game_screen_record_once_again;
    public static final int mini_qqauthorization_apply_info;
    public static final int mini_qqauthorization_bottom_text;
    public static final int mini_qqauthorization_hint_content;
    public static final int mini_qqauthorization_manage_phone;
    public static final int mini_qqauthorization_user_other_phone;
    public static final int mini_sdk_agree;
    public static final int mini_sdk_apply_add_to_my_app_list_content;
    public static final int mini_sdk_apply_add_to_my_app_list_title;
    public static final int mini_sdk_camera_can_not_start;
    public static final int mini_sdk_cancel;
    public static final int mini_sdk_cant_create_file;
    public static final int mini_sdk_cant_open_file_chooser;
    public static final int mini_sdk_cant_open_sound_recorder;
    public static final int mini_sdk_content_desc_button;
    public static final int mini_sdk_content_desc_dialog_hint;
    public static final int mini_sdk_content_desc_selected;
    public static final int mini_sdk_content_desc_unselected;
    public static final int mini_sdk_disagree;
    public static final int mini_sdk_exit_game;
    public static final int mini_sdk_file_browser_title;
    public static final int mini_sdk_game_close_confirm_hint;
    public static final int mini_sdk_game_close_persistent_debug_version;
    public static final int mini_sdk_game_instructions;
    public static final int mini_sdk_game_leave_battle_game;
    public static final int mini_sdk_game_leave_battle_game_message;
    public static final int mini_sdk_game_open_persistent_debug_version;
    public static final int mini_sdk_game_open_sdk_re_login;
    public static final int mini_sdk_game_raffle_again;
    public static final int mini_sdk_game_raffle_fail;
    public static final int mini_sdk_game_raffle_fail_ad_fail_twice_auto_reward;
    public static final int mini_sdk_game_raffle_fail_ad_load_fail;
    public static final int mini_sdk_game_raffle_fail_image_load_fail;
    public static final int mini_sdk_game_raffle_fail_watch_ad_success;
    public static final int mini_sdk_game_raffle_know;
    public static final int mini_sdk_game_raffle_limited;
    public static final int mini_sdk_game_raffle_no_network;
    public static final int mini_sdk_game_raffle_out_of_time;
    public static final int mini_sdk_game_raffle_share_success;
    public static final int mini_sdk_game_raffle_success_close_hint;
    public static final int mini_sdk_game_raffle_success_close_left_btn;
    public static final int mini_sdk_game_raffle_success_close_right_btn;
    public static final int mini_sdk_game_raffle_success_image_load_fail;
    public static final int mini_sdk_game_str;
    public static final int mini_sdk_game_version;
    public static final int mini_sdk_guard_force_logout;
    public static final int mini_sdk_guide_show_pc_instruction_bubble;
    public static final int mini_sdk_keyboard_go;
    public static final int mini_sdk_keyboard_next;
    public static final int mini_sdk_keyboard_ok;
    public static final int mini_sdk_keyboard_search;
    public static final int mini_sdk_keyboard_send;
    public static final int mini_sdk_kingcard_tip;
    public static final int mini_sdk_lite_open;
    public static final int mini_sdk_more_privacy_title;
    public static final int mini_sdk_msg_unsupport_i_know;
    public static final int mini_sdk_ok;
    /**
     * The eighteen perm_desc fields and the seventeen perm_name fields that follow do not pair one
     * to one. Only the desc group has default_reject and subscribe_reject, and only the name group
     * has get_phone_number, so code that builds one name from another by swapping desc and name
     * has no match for those three.
     */
    public static final int mini_sdk_perm_desc_add_friend;
    public static final int mini_sdk_perm_desc_address;
    public static final int mini_sdk_perm_desc_builtin_call_phone;
    public static final int mini_sdk_perm_desc_builtin_camera;
    public static final int mini_sdk_perm_desc_builtin_location;
    public static final int mini_sdk_perm_desc_builtin_record_audio;
    public static final int mini_sdk_perm_desc_builtin_rw_external_storage;
    public static final int mini_sdk_perm_desc_camera;
    public static final int mini_sdk_perm_desc_default_reject;
    public static final int mini_sdk_perm_desc_invoice;
    public static final int mini_sdk_perm_desc_personalize;
    public static final int mini_sdk_perm_desc_photo_album;
    public static final int mini_sdk_perm_desc_record_audio;
    public static final int mini_sdk_perm_desc_step_stats;
    public static final int mini_sdk_perm_desc_subscribe;
    public static final int mini_sdk_perm_desc_subscribe_reject;
    public static final int mini_sdk_perm_desc_user_info;
    public static final int mini_sdk_perm_desc_user_location;
    public static final int mini_sdk_perm_name_add_friend;
    public static final int mini_sdk_perm_name_address;
    public static final int mini_sdk_perm_name_builtin_call_phone;
    public static final int mini_sdk_perm_name_builtin_camera;
    public static final int mini_sdk_perm_name_builtin_location;
    public static final int mini_sdk_perm_name_builtin_record_audio;
    public static final int mini_sdk_perm_name_builtin_rw_external_storage;
    public static final int mini_sdk_perm_name_camera;
    public static final int mini_sdk_perm_name_get_phone_number;
    public static final int mini_sdk_perm_name_invoice;
    public static final int mini_sdk_perm_name_personalize;
    public static final int mini_sdk_perm_name_photo_album;
    public static final int mini_sdk_perm_name_record_audio;
    public static final int mini_sdk_perm_name_step_stats;
    public static final int mini_sdk_perm_name_subscribe;
    public static final int mini_sdk_perm_name_user_info;
    public static final int mini_sdk_perm_name_user_location;
    public static final int mini_sdk_permission_allow;
    public static final int mini_sdk_permission_allowed_items;
    public static final int mini_sdk_permission_dialog_use_audio_content;
    public static final int mini_sdk_permission_dialog_use_audio_title;
    public static final int mini_sdk_permission_dialog_write_album_content;
    public static final int mini_sdk_permission_dialog_write_album_title;
    public static final int mini_sdk_permission_modify_guide_tips;
    public static final int mini_sdk_permission_refuse;
    public static final int mini_sdk_pretty_number_cancel;
    public static final int mini_sdk_privacy_content;
    public static final int mini_sdk_privacy_link_complain;
    public static final int mini_sdk_qb_tenpay_tenpay_shiming_title;
    public static final int mini_sdk_read_clipboard_warning;
    public static final int mini_sdk_real_name_toast_desc;
    public static final int mini_sdk_record_guide_click_2_stop_record;
    public static final int mini_sdk_record_guide_show_entry;
    public static final int mini_sdk_record_guide_show_record_result;
    public static final int mini_sdk_record_sound;
    public static final int mini_sdk_retry;
    public static final int mini_sdk_send_video_by_camera;
    public static final int mini_sdk_take_a_picture;
    public static final int mini_sdk_tip;
    public static final int pic_edit_save;
    public static final int picture_save_failed;
    /**
     * search_menu_title (2131624837) and status_bar_notification_info_overflow (2131624877) return
     * to literal initializers after the blank-final group, so the inlining rule for constant
     * fields applies to them again. Both values are higher than every value assigned in the static
     * block.
     */
    public static final int search_menu_title = 2131624837;
    public static final int status_bar_notification_info_overflow = 2131624877;

    static {
        // The block runs once, when the class is initialized. That happens the first time code
        // reads one of the blank-final fields, such as mini_sdk_ok, or creates an instance;
        // reading only the literal-initialized fields does not run it. No assignment reads another
        // field, so the order of these lines does not affect any result. Its 141 assignments match
        // the 141 blank finals one for one. lib_minigame and lib_minilauncher take the adjacent
        // values 2131624313 and 2131624314, which sit 101 below the next value used.
        lib_minigame = 2131624313;
        lib_minilauncher = 2131624314;
        // From here to mini_sdk_tip, each assignment is exactly one more than the one before, from
        // 2131624415 to 2131624551, which is 137 values for 137 fields. For example,
        // mini_sdk_agree is the thirtieth assignment in this run, so it gets 2131624415 + 29 =
        // 2131624444. No two fields anywhere in the class share a value, so any one of these ints
        // names exactly one field.
        mini_game_export_log_to = 2131624415;
        mini_game_join_group_allow = 2131624416;
        mini_game_join_group_confirm_tip = 2131624417;
        mini_game_join_group_refuse = 2131624418;
        mini_game_log_file_invalid = 2131624419;
        mini_game_record_close_error = 2131624420;
        mini_game_record_do_not_start = 2131624421;
        mini_game_record_encode_error = 2131624422;
        mini_game_record_encode_thread = 2131624423;
        mini_game_record_error = 2131624424;
        mini_game_record_failed = 2131624425;
        mini_game_record_file_output_stream_error = 2131624426;
        mini_game_record_init_error = 2131624427;
        mini_game_record_is_recording_now = 2131624428;
        mini_game_record_microphone_forbidden = 2131624429;
        mini_game_record_no_sdcard = 2131624430;
        mini_game_record_sample_rate_error = 2131624431;
        mini_game_record_sdcard_full = 2131624432;
        mini_game_record_so_load_error = 2131624433;
        mini_game_record_too_short = 2131624434;
        mini_game_record_write_file_error = 2131624435;
        mini_game_screen_record_at_least_3s = 2131624436;
        mini_game_screen_record_max_time_3min = 2131624437;
        mini_game_screen_record_once_again = 2131624438;
        mini_qqauthorization_apply_info = 2131624439;
        mini_qqauthorization_bottom_text = 2131624440;
        mini_qqauthorization_hint_content = 2131624441;
        mini_qqauthorization_manage_phone = 2131624442;
        mini_qqauthorization_user_other_phone = 2131624443;
        // Because the run has no gaps, the position of a field within it fixes its value.
        // mini_sdk_ok, 50 steps after mini_sdk_agree, is 2131624444 + 50 = 2131624494, which
        // matches its assignment below.
        mini_sdk_agree = 2131624444;
        mini_sdk_apply_add_to_my_app_list_content = 2131624445;
        mini_sdk_apply_add_to_my_app_list_title = 2131624446;
        mini_sdk_camera_can_not_start = 2131624447;
        mini_sdk_cancel = 2131624448;
        mini_sdk_cant_create_file = 2131624449;
        mini_sdk_cant_open_file_chooser = 2131624450;
        mini_sdk_cant_open_sound_recorder = 2131624451;
        mini_sdk_content_desc_button = 2131624452;
        mini_sdk_content_desc_dialog_hint = 2131624453;
        mini_sdk_content_desc_selected = 2131624454;
        mini_sdk_content_desc_unselected = 2131624455;
        mini_sdk_disagree = 2131624456;
        mini_sdk_exit_game = 2131624457;
        mini_sdk_file_browser_title = 2131624458;
        mini_sdk_game_close_confirm_hint = 2131624459;
        mini_sdk_game_close_persistent_debug_version = 2131624460;
        mini_sdk_game_instructions = 2131624461;
        mini_sdk_game_leave_battle_game = 2131624462;
        mini_sdk_game_leave_battle_game_message = 2131624463;
        mini_sdk_game_open_persistent_debug_version = 2131624464;
        mini_sdk_game_open_sdk_re_login = 2131624465;
        mini_sdk_game_raffle_again = 2131624466;
        mini_sdk_game_raffle_fail = 2131624467;
        mini_sdk_game_raffle_fail_ad_fail_twice_auto_reward = 2131624468;
        mini_sdk_game_raffle_fail_ad_load_fail = 2131624469;
        mini_sdk_game_raffle_fail_image_load_fail = 2131624470;
        mini_sdk_game_raffle_fail_watch_ad_success = 2131624471;
        mini_sdk_game_raffle_know = 2131624472;
        mini_sdk_game_raffle_limited = 2131624473;
        mini_sdk_game_raffle_no_network = 2131624474;
        mini_sdk_game_raffle_out_of_time = 2131624475;
        mini_sdk_game_raffle_share_success = 2131624476;
        mini_sdk_game_raffle_success_close_hint = 2131624477;
        mini_sdk_game_raffle_success_close_left_btn = 2131624478;
        mini_sdk_game_raffle_success_close_right_btn = 2131624479;
        mini_sdk_game_raffle_success_image_load_fail = 2131624480;
        mini_sdk_game_str = 2131624481;
        mini_sdk_game_version = 2131624482;
        mini_sdk_guard_force_logout = 2131624483;
        mini_sdk_guide_show_pc_instruction_bubble = 2131624484;
        mini_sdk_keyboard_go = 2131624485;
        mini_sdk_keyboard_next = 2131624486;
        mini_sdk_keyboard_ok = 2131624487;
        mini_sdk_keyboard_search = 2131624488;
        mini_sdk_keyboard_send = 2131624489;
        mini_sdk_kingcard_tip = 2131624490;
        mini_sdk_lite_open = 2131624491;
        mini_sdk_more_privacy_title = 2131624492;
        mini_sdk_msg_unsupport_i_know = 2131624493;
        mini_sdk_ok = 2131624494;
        mini_sdk_perm_desc_add_friend = 2131624495;
        mini_sdk_perm_desc_address = 2131624496;
        mini_sdk_perm_desc_builtin_call_phone = 2131624497;
        mini_sdk_perm_desc_builtin_camera = 2131624498;
        mini_sdk_perm_desc_builtin_location = 2131624499;
        mini_sdk_perm_desc_builtin_record_audio = 2131624500;
        mini_sdk_perm_desc_builtin_rw_external_storage = 2131624501;
        mini_sdk_perm_desc_camera = 2131624502;
        mini_sdk_perm_desc_default_reject = 2131624503;
        mini_sdk_perm_desc_invoice = 2131624504;
        mini_sdk_perm_desc_personalize = 2131624505;
        mini_sdk_perm_desc_photo_album = 2131624506;
        mini_sdk_perm_desc_record_audio = 2131624507;
        mini_sdk_perm_desc_step_stats = 2131624508;
        mini_sdk_perm_desc_subscribe = 2131624509;
        mini_sdk_perm_desc_subscribe_reject = 2131624510;
        mini_sdk_perm_desc_user_info = 2131624511;
        mini_sdk_perm_desc_user_location = 2131624512;
        mini_sdk_perm_name_add_friend = 2131624513;
        mini_sdk_perm_name_address = 2131624514;
        mini_sdk_perm_name_builtin_call_phone = 2131624515;
        mini_sdk_perm_name_builtin_camera = 2131624516;
        mini_sdk_perm_name_builtin_location = 2131624517;
        mini_sdk_perm_name_builtin_record_audio = 2131624518;
        mini_sdk_perm_name_builtin_rw_external_storage = 2131624519;
        mini_sdk_perm_name_camera = 2131624520;
        mini_sdk_perm_name_get_phone_number = 2131624521;
        mini_sdk_perm_name_invoice = 2131624522;
        mini_sdk_perm_name_personalize = 2131624523;
        mini_sdk_perm_name_photo_album = 2131624524;
        mini_sdk_perm_name_record_audio = 2131624525;
        mini_sdk_perm_name_step_stats = 2131624526;
        mini_sdk_perm_name_subscribe = 2131624527;
        mini_sdk_perm_name_user_info = 2131624528;
        mini_sdk_perm_name_user_location = 2131624529;
        mini_sdk_permission_allow = 2131624530;
        mini_sdk_permission_allowed_items = 2131624531;
        mini_sdk_permission_dialog_use_audio_content = 2131624532;
        mini_sdk_permission_dialog_use_audio_title = 2131624533;
        mini_sdk_permission_dialog_write_album_content = 2131624534;
        mini_sdk_permission_dialog_write_album_title = 2131624535;
        mini_sdk_permission_modify_guide_tips = 2131624536;
        mini_sdk_permission_refuse = 2131624537;
        mini_sdk_pretty_number_cancel = 2131624538;
        mini_sdk_privacy_content = 2131624539;
        mini_sdk_privacy_link_complain = 2131624540;
        mini_sdk_qb_tenpay_tenpay_shiming_title = 2131624541;
        mini_sdk_read_clipboard_warning = 2131624542;
        mini_sdk_real_name_toast_desc = 2131624543;
        mini_sdk_record_guide_click_2_stop_record = 2131624544;
        mini_sdk_record_guide_show_entry = 2131624545;
        mini_sdk_record_guide_show_record_result = 2131624546;
        mini_sdk_record_sound = 2131624547;
        mini_sdk_retry = 2131624548;
        mini_sdk_send_video_by_camera = 2131624549;
        mini_sdk_take_a_picture = 2131624550;
        mini_sdk_tip = 2131624551;
        // pic_edit_save and picture_save_failed, 2131624664 and 2131624665, are the last two
        // assignments. They follow the 2131624551 that ends the run above after a gap of 113, and
        // stay below the literal values of search_menu_title and
        // status_bar_notification_info_overflow.
        pic_edit_save = 2131624664;
        picture_save_failed = 2131624665;
    }

    /**
     * The public no-argument constructor does nothing, and an instance carries no fields of its
     * own, so it offers nothing that static access does not. Creating one still initializes the
     * class first if that has not happened yet, which runs the static block.
     */
    public R$string() {
    }
}

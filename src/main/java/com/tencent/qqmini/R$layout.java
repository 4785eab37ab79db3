/*
 * Maps layout names to fixed int identifiers, with one public static final int per layout and no
 * methods or mutable state. Callers read a field by name and pass the number on; nothing here
 * checks or resolves the value. Names are sorted alphabetically and the values rise with them, but
 * with gaps. Each field is a compile-time constant, so it can serve as a switch case label and
 * never changes while the program runs.
 */
package com.tencent.qqmini;

/**
 * Being final, the class cannot be subclassed, and every member is static, so the constants are
 * read through the class name without creating an instance.
 */
public final class R$layout {

    /**
     * Constant initializers are copied into referencing code when that code is compiled, so
     * editing a value here leaves already compiled callers holding the old number until they are
     * rebuilt.
     */
    public static final int abc_action_bar_title_item = 2131427345;
    public static final int abc_action_bar_up_container = 2131427346;
    public static final int abc_action_menu_item_layout = 2131427347;
    public static final int abc_action_menu_layout = 2131427348;
    public static final int abc_action_mode_bar = 2131427349;
    public static final int abc_action_mode_close_item_material = 2131427350;
    public static final int abc_activity_chooser_view = 2131427351;
    public static final int abc_activity_chooser_view_list_item = 2131427352;
    public static final int abc_alert_dialog_button_bar_material = 2131427353;
    public static final int abc_alert_dialog_material = 2131427354;
    public static final int abc_alert_dialog_title_material = 2131427355;
    public static final int abc_cascading_menu_item_layout = 2131427356;
    public static final int abc_dialog_title_material = 2131427357;
    public static final int abc_expanded_menu_layout = 2131427358;
    public static final int abc_list_menu_item_checkbox = 2131427359;
    public static final int abc_list_menu_item_icon = 2131427360;
    public static final int abc_list_menu_item_layout = 2131427361;
    public static final int abc_list_menu_item_radio = 2131427362;
    public static final int abc_popup_menu_header_item_layout = 2131427363;
    public static final int abc_popup_menu_item_layout = 2131427364;
    public static final int abc_screen_content_include = 2131427365;
    public static final int abc_screen_simple = 2131427366;
    public static final int abc_screen_simple_overlay_action_mode = 2131427367;
    public static final int abc_screen_toolbar = 2131427368;
    public static final int abc_search_dropdown_item_icons_2line = 2131427369;
    public static final int abc_search_view = 2131427370;
    public static final int abc_select_dialog_material = 2131427371;
    public static final int abc_tooltip = 2131427372;
    /**
     * The next value jumps from 2131427372 to 2131427460, so neighbouring names are not guaranteed
     * neighbouring values; never compute one identifier by adding an offset to another.
     */
    public static final int custom_dialog = 2131427460;
    /**
     * Every value in this class is distinct and strictly larger than the one above it, which keeps
     * switch statements over these constants free of duplicate case labels.
     */
    public static final int mini_game_automotive_qrcode_dialog = 2131427744;
    public static final int mini_sdk_action_sheet = 2131427745;
    public static final int mini_sdk_action_sheet_base = 2131427746;
    public static final int mini_sdk_action_sheet_cancel_button = 2131427747;
    public static final int mini_sdk_action_sheet_common_button = 2131427748;
    public static final int mini_sdk_action_sheet_title = 2131427749;
    /**
     * No constant here takes 2131427750, so the step from the line above is 2 rather than 1.
     */
    public static final int mini_sdk_ad_banner_popup_dialog = 2131427751;
    public static final int mini_sdk_add_phone_number = 2131427752;
    public static final int mini_sdk_app_close_dialog = 2131427753;
    public static final int mini_sdk_appinfo_loading_layout = 2131427754;
    public static final int mini_sdk_apply_add_to_my_app_layout = 2131427755;
    public static final int mini_sdk_auth_detail_dialog = 2131427756;
    public static final int mini_sdk_auth_detail_dialog_center = 2131427757;
    public static final int mini_sdk_auth_detail_dialog_item_layout = 2131427758;
    public static final int mini_sdk_auth_dialog = 2131427759;
    public static final int mini_sdk_auth_more_privacy_dialog = 2131427760;
    public static final int mini_sdk_custom_commen_title = 2131427761;
    public static final int mini_sdk_custom_dialog_for_delphonenumber = 2131427762;
    public static final int mini_sdk_custom_dialog_list_item = 2131427763;
    public static final int mini_sdk_custom_dialog_temp = 2131427764;
    public static final int mini_sdk_debug_fragment = 2131427765;
    public static final int mini_sdk_default_navigation_bar = 2131427766;
    /**
     * Values 2131427767 and 2131427768 are skipped between the default navigation bar above and
     * this float box view.
     */
    public static final int mini_sdk_float_box_view = 2131427769;
    public static final int mini_sdk_float_game_view = 2131427770;
    public static final int mini_sdk_fragment_activity = 2131427771;
    public static final int mini_sdk_fragment_browser = 2131427772;
    public static final int mini_sdk_full_screen_loading_bar = 2131427773;
    public static final int mini_sdk_game_back_layout = 2131427774;
    public static final int mini_sdk_game_debugger_layout = 2131427775;
    public static final int mini_sdk_game_layout = 2131427776;
    public static final int mini_sdk_game_loading_layout = 2131427777;
    public static final int mini_sdk_guide_bubble = 2131427778;
    public static final int mini_sdk_half_navigation_bar = 2131427779;
    public static final int mini_sdk_half_navigation_mask = 2131427780;
    public static final int mini_sdk_join_group_confirm_layout = 2131427781;
    public static final int mini_sdk_keyboard_confirm = 2131427782;
    /**
     * The step from keyboard confirm (2131427782) to this layout is 2, leaving 2131427783 unused
     * in this class.
     */
    public static final int mini_sdk_loading_layout = 2131427784;
    public static final int mini_sdk_loading_toast = 2131427785;
    /**
     * Likewise 2131427786 is skipped between loading toast and this dialog layout.
     */
    public static final int mini_sdk_main_page_dialog_layout = 2131427787;
    public static final int mini_sdk_main_page_layout = 2131427788;
    public static final int mini_sdk_midas_dialog_bg_corner = 2131427789;
    public static final int mini_sdk_mini_loading_layout = 2131427790;
    public static final int mini_sdk_more_actionsheet_layout = 2131427791;
    public static final int mini_sdk_more_item_view = 2131427792;
    public static final int mini_sdk_once_sub_auth_dialog = 2131427793;
    public static final int mini_sdk_once_sub_item_switcher = 2131427794;
    public static final int mini_sdk_once_sub_item_title = 2131427795;
    public static final int mini_sdk_permission_confirm_layout = 2131427796;
    public static final int mini_sdk_permission_setting_layout = 2131427797;
    public static final int mini_sdk_phone_number_auth_dialog = 2131427798;
    public static final int mini_sdk_phone_number_manager = 2131427799;
    public static final int mini_sdk_player_view = 2131427800;
    public static final int mini_sdk_popup_monitor_layout = 2131427801;
    public static final int mini_sdk_progress_dialog = 2131427802;
    /**
     * Each landscape variant sits exactly one above its base name, for example 2131427804 and
     * 2131427805, but they remain separate identifiers that a caller must choose between.
     */
    public static final int mini_sdk_raffle_fail_dialog = 2131427804;
    public static final int mini_sdk_raffle_fail_dialog_landscape = 2131427805;
    public static final int mini_sdk_raffle_success_dialog = 2131427806;
    public static final int mini_sdk_raffle_success_dialog_landscape = 2131427807;
    public static final int mini_sdk_screen_recorder_drag_view = 2131427808;
    public static final int mini_sdk_screen_recorder_preview_normal = 2131427809;
    public static final int mini_sdk_screen_recorder_preview_overtime = 2131427810;
    public static final int mini_sdk_submsg_permission_setting_layout = 2131427811;
    public static final int mini_sdk_subscribe_permission_setting_layout = 2131427812;
    public static final int mini_sdk_toast_main_layout = 2131427813;
    public static final int mini_sdk_vconsole_layout = 2131427814;
    public static final int mini_sdk_video_gesture_layout = 2131427815;
    /**
     * The mobile network dialog and its portrait variant follow as 2131427817 and 2131427818;
     * choosing between them is left to the caller.
     */
    public static final int mini_sdk_yungame_loading_layout = 2131427816;
    public static final int mini_sdk_yungame_mobile_network_dialog = 2131427817;
    public static final int mini_sdk_yungame_mobile_network_dialog_portrait = 2131427818;
    public static final int mini_sdk_yungame_mobile_network_tips_layout = 2131427819;
    public static final int mini_sdk_yungame_mobile_slow_tips_layout = 2131427820;
    public static final int mini_sdk_yungame_no_wifi_tips_layout = 2131427821;
    public static final int mini_sdk_yungame_settting_control_expand_view = 2131427822;
    public static final int mini_sdk_yungame_wifi_disconnect_layout = 2131427823;
    /**
     * The values jump from 2131427823 on the line above to 2131427854 here, a gap of 31, before
     * the notification group begins.
     */
    public static final int notification_action = 2131427854;
    public static final int notification_action_tombstone = 2131427855;
    public static final int notification_media_action = 2131427856;
    public static final int notification_media_cancel_action = 2131427857;
    /**
     * The four big media templates run from 2131427858 through 2131427861, one value apart, in
     * alphabetical order of the plain, custom, narrow and narrow custom names.
     */
    public static final int notification_template_big_media = 2131427858;
    public static final int notification_template_big_media_custom = 2131427859;
    public static final int notification_template_big_media_narrow = 2131427860;
    public static final int notification_template_big_media_narrow_custom = 2131427861;
    public static final int notification_template_custom_big = 2131427862;
    public static final int notification_template_icon_group = 2131427863;
    public static final int notification_template_lines_media = 2131427864;
    public static final int notification_template_media = 2131427865;
    public static final int notification_template_media_custom = 2131427866;
    public static final int notification_template_part_chronometer = 2131427867;
    public static final int notification_template_part_time = 2131427868;
    /**
     * After 2131427868 the values resume at 2131427887, and the three select dialog layouts occupy
     * 2131427887 through 2131427889.
     */
    public static final int select_dialog_item_material = 2131427887;
    public static final int select_dialog_multichoice_material = 2131427888;
    public static final int select_dialog_singlechoice_material = 2131427889;
    /**
     * The last constant, 2131427893, is the largest value in the class, so any range check over
     * these identifiers must include it as its upper bound.
     */
    public static final int support_simple_spinner_dropdown_item = 2131427893;
}

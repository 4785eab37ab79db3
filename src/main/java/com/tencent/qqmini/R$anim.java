/*
 * Holds compile-time int constants that stand for this package's animation resources, so other
 * code can name each animation by a field instead of a raw number. Nothing here runs; the class
 * only supplies values that callers pass wherever an animation resource ID is expected.
 */
package com.tencent.qqmini;

/**
 * Because every field is static final with a constant initializer, Java inlines these values into
 * calling classes at compile time, so changing a number here has no effect on already compiled
 * callers until they are rebuilt too.
 */
public final class R$anim
{
  /**
   * The entries from here through accelerate_cubic_interpolator rise by exactly one each, from
   * 2130771968 to 2130771980.
   */
  public static final int abc_fade_in = 2130771968;
  public static final int abc_fade_out = 2130771969;
  public static final int abc_grow_fade_in_from_bottom = 2130771970;
  public static final int abc_popup_enter = 2130771971;
  public static final int abc_popup_exit = 2130771972;
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;
  public static final int abc_slide_in_bottom = 2130771974;
  public static final int abc_slide_in_top = 2130771975;
  public static final int abc_slide_out_bottom = 2130771976;
  public static final int abc_slide_out_top = 2130771977;
  public static final int abc_tooltip_enter = 2130771978;
  public static final int abc_tooltip_exit = 2130771979;
  public static final int accelerate_cubic_interpolator = 2130771980;
  /**
   * The sequence jumps from 2130771980 to 2130771986 here, so the values are ascending but not
   * contiguous, and no ID may be derived from another by adding an offset.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771986;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771987;
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771988;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771989;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771990;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771991;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771992;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771993;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771994;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771995;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771996;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771997;
  public static final int decelerate_cubic_interpolator = 2130771998;
  /**
   * Another gap appears here, from 2130771998 on the previous line to 2130772005.
   */
  public static final int dialog_enter = 2130772005;
  public static final int dialog_exit = 2130772006;
  public static final int inner_shake = 2130772008;
  /**
   * The mini_sdk_ entries from here to mini_sdk_up_to_down step by one, from 2130772012 to
   * 2130772039.
   */
  public static final int mini_sdk_actionsheet_enter = 2130772012;
  public static final int mini_sdk_actionsheet_exit = 2130772013;
  public static final int mini_sdk_activity_slide_in_from_bottom = 2130772014;
  public static final int mini_sdk_activity_slide_in_from_right = 2130772015;
  public static final int mini_sdk_activity_slide_out_to_back = 2130772016;
  public static final int mini_sdk_activity_slide_out_to_bottom = 2130772017;
  public static final int mini_sdk_activity_stay = 2130772018;
  public static final int mini_sdk_close_enter = 2130772019;
  public static final int mini_sdk_close_exit = 2130772020;
  public static final int mini_sdk_decelerate_cubic = 2130772021;
  public static final int mini_sdk_dialog_enter = 2130772022;
  public static final int mini_sdk_dialog_exit = 2130772023;
  public static final int mini_sdk_enter_exit = 2130772024;
  public static final int mini_sdk_open_enter = 2130772025;
  public static final int mini_sdk_page_slide_in_from_right = 2130772026;
  public static final int mini_sdk_page_slide_out_to_right = 2130772027;
  public static final int mini_sdk_slide_in_down = 2130772028;
  public static final int mini_sdk_slide_in_from_bottom = 2130772029;
  public static final int mini_sdk_slide_in_left = 2130772030;
  public static final int mini_sdk_slide_in_right = 2130772031;
  public static final int mini_sdk_slide_in_up = 2130772032;
  public static final int mini_sdk_slide_out_down = 2130772033;
  public static final int mini_sdk_slide_out_left = 2130772034;
  public static final int mini_sdk_slide_out_right = 2130772035;
  public static final int mini_sdk_slide_out_up = 2130772036;
  public static final int mini_sdk_toast_enter_anim = 2130772037;
  public static final int mini_sdk_toast_exit_anim = 2130772038;
  public static final int mini_sdk_up_to_down = 2130772039;
  /**
   * The last entry follows a gap from 2130772039 to 2130772044. Every value in the class is
   * distinct, so any two fields can be used together as case labels in one switch.
   */
  public static final int shake = 2130772044;
}

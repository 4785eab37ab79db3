/*
 * A bottom bar of alternative login entries whose visibility depends on the
 * InitManager.bannerConfig module list, the ButtonConfig mode, the product type and a flag from
 * XXInitUserInfo. Nothing is configured until setData stores the config and runs updateVisibility.
 * That method picks between the default and alternate mode entries, then calls bindButtons to
 * attach the shared listener and hide the float and channel entries. Both methods dereference data
 * with !!, so passing null to setData throws.
 */
package com.ll.llgame.module.account.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ll.llgame.databinding.WidgetLoginBottomLayoutBinding
import proto.PlatformType
import base.app.common.net.api.init.XXInitUserInfo
import app.channel.AdConfig
import app.init.InitManager

class LoginBottomLayout(context: Context, attrs: AttributeSet?) :
  FrameLayout(context, attrs) {

  private lateinit var binding: WidgetLoginBottomLayoutBinding

  init {
    initBinding()
  }

  private fun initBinding() {
    binding = WidgetLoginBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)
  }

  /**
   * Module 0 sets hasCustomer and module 1 sets hasAll; the loop stops once both are seen, so for
   * moduleList [1, 0, 2] it ends after the second element.
   */
  private fun updateVisibility() {
    var hasAll = false
    var hasCustomer = false
    val modules = InitManager.bannerConfig
    if (modules != null) {
      for (type in modules.moduleList) {
        when (type) {
          0 -> {
            hasCustomer = true
          }
          1 -> {
            hasAll = true
          }
        }

        if (hasAll && hasCustomer) {
          // 如果已经是全部的权限，那么就跳出来吧
          break
        }
      }
    }

    // Mode 100001 always hides the alternate entry and hides the default entry only when module 0
    // is present; mode 100002 mirrors this using module 1. Any other mode leaves both entries as
    // the layout sets them. Example: mode 100002 with modules [0] hides the default entry and
    // shows the alternate one.
    if (data!!.mode == 100001) {
      binding.alternateModeEntry.visibility = View.GONE

      if (hasCustomer) {
        binding.defaultModeEntry.visibility = View.GONE
      } else {
        // 显示
        binding.defaultModeEntry.visibility = View.VISIBLE
      }
    } else if (data!!.mode == 100002) {
      binding.defaultModeEntry.visibility = View.GONE
      if (hasAll) {
        binding.alternateModeEntry.visibility = View.GONE
      } else {
        // 显示
        binding.alternateModeEntry.visibility = View.VISIBLE
      }
    }
    bindButtons()
  }

  private fun bindButtons() {
    // The same kind of scan as in updateVisibility, this time for module 2 (hides the float entry)
    // and module 3 (may hide the channel entry).
    var btnHasAll = false
    var hasFloatView = false
    val modules = InitManager.bannerConfig
    if (modules != null) {
      for (type in modules.moduleList) {
        when (type) {
          2 -> {
            hasFloatView = true
          }
          3 -> {
            btnHasAll = true
          }
        }

        if (hasFloatView && btnHasAll) {
          break
        }
      }
    }

    // Every entry shares one listener, so that listener has to tell the entries apart by the View
    // it receives.
    binding.channelLoginEntry.setOnClickListener(data!!.clickListener)

    binding.alternateModeEntry.setOnClickListener(data!!.clickListener)

    binding.defaultModeEntry.setOnClickListener(data!!.clickListener)
    // The float entry appears only when the XXInitUserInfo flag is on and module 2 is absent;
    // otherwise its divider is hidden as well.
    if (XXInitUserInfo.getInstance().isQQShowLoginFloatEntrance && !hasFloatView) {
      binding.floatLoginEntry.visibility = View.VISIBLE
      binding.floatLoginEntry.setOnClickListener(data!!.clickListener)
    } else {
      binding.floatLoginDivider.visibility = View.GONE
      binding.floatLoginEntry.visibility = View.GONE
    }

    // The channel entry and its divider are hidden for PI_XXAppStore with a non-empty device
    // token, or for PI_LiuLiu_APP with module 3. Nothing here makes them visible again, so a later
    // setData call cannot restore them.
    if (AdConfig.productType === PlatformType.PI_XXAppStore) {
      if (!TextUtils.isEmpty(AdConfig.deviceToken)) {
        binding.channelLoginEntry.visibility = View.GONE
        binding.channelLoginDivider.visibility = View.GONE
      }
    }

    if(AdConfig.productType === PlatformType.PI_LiuLiu_APP){
      if(btnHasAll){
        binding.channelLoginEntry.visibility = View.GONE
        binding.channelLoginDivider.visibility = View.GONE
      }
    }
  }

  /**
   * Defaults to mode 100001 with no listener; with a null listener, tapping an entry does nothing.
   */
  class ButtonConfig {
    var mode: Int = 100001

    var clickListener: View.OnClickListener? = null
  }

  // 设置数据
  private var data: ButtonConfig? = null

  fun setData(data: ButtonConfig?) {
    this.data = data
    updateVisibility()
  }
}

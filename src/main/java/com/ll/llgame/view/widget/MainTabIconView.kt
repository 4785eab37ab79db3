package com.ll.llgame.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.ll.llgame.databinding.ViewMainTabIconBinding
import com.shengxin.sxgame.R
import common.app.main.module.event.model.HideRedDotEvent
import common.app.main.module.message.listener.MessageCountListener
import common.app.main.module.message.manager.MessageCountManager
import common.app.main.module.tab.data.MainTabData
import common.app.main.module.tab.data.style.MainTabStyleManager
import common.base.message.observer.UnreadCountObserver
import app.base.util.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTabIconView constructor(context: Context) : FrameLayout(context), UnreadCountObserver,
    MessageCountListener {
    val binding: ViewMainTabIconBinding =
        ViewMainTabIconBinding.inflate(LayoutInflater.from(getContext()), this, true)
    var tabData: MainTabData? = null
    private var messageHandler: Handler? = null

    fun bindData(mainTabData: MainTabData): MainTabIconView {
        tabData = mainTabData
        binding.tabTitle.text = mainTabData.getTitle()

        //网络获取图片
        if (mainTabData.getIconUrl() != null && mainTabData.getIconUrl().isNotEmpty()) {
            val colorStateList =
                createColorStateList(mainTabData.getSelectedTextColor(), mainTabData.getNormalTextColor())
            binding.tabTitle.setTextColor(colorStateList)

            if (messageHandler == null) {
                val mainLooper = context.mainLooper

                messageHandler = object : Handler(mainLooper) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)

                        when (msg.what) {
                            101 -> {
                                val drawable = msg.obj as Drawable
                                binding.tabTitle.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    drawable,
                                    null,
                                    null
                                )
                            }
                            102 -> {
                                binding.tabTitle.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    mainTabData.getDefaultIconRes(),
                                    0,
                                    0
                                )
                            }
                            else -> {
                                binding.tabTitle.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    mainTabData.getDefaultIconRes(),
                                    0,
                                    0
                                )
                            }
                        }
                    }
                }
            }

            val threadName = if (mainTabData.getTitle().isEmpty()) "MainTabIconView" else mainTabData.getTitle()
            Thread({
                loadTabIcon(this, mainTabData)
            }, threadName).start()
        } else {
            binding.tabTitle.setCompoundDrawablesWithIntrinsicBounds(0, mainTabData.getDefaultIconRes(), 0, 0)
        }

        //对消息球的特别处理
        if (mainTabData.getTabType() == 3) {
            EventBus.getDefault().register(this)
            MessageCountManager.getInstance().addListener(this)
        }

        return this
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideRedDotEvent(event: HideRedDotEvent) {
        //隐藏掉消息球
        if (tabData != null && tabData!!.getTabType() == 3 && event.getTabType() == 3) {
            if (binding.tabBadge.visibility == View.VISIBLE) {
                binding.tabBadge.visibility = View.GONE
            }
        }
    }


    fun createColorStateList(selectedColor: Int, normalColor: Int): ColorStateList {
        val colors = intArrayOf(selectedColor, normalColor)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled)
        states[1] = intArrayOf(android.R.attr.state_enabled)

        return ColorStateList(states, colors)
    }

    override fun showRedDot(visible: Boolean) {
        if (visible) {
            binding.tabBadge.width = DensityUtils.dpToPxInt(binding.tabBadge.context, 7f)
            binding.tabBadge.height = DensityUtils.dpToPxInt(binding.tabBadge.context, 7f)
            val lp =
                binding.tabBadge.layoutParams as FrameLayout.LayoutParams
            if (MainTabStyleManager.getInstance().isV2Style()) {
                lp.leftMargin = DensityUtils.dpToPxInt(binding.tabBadge.context, 18f)
                binding.tabBadge.background =
                    binding.tabBadge.context.resources.getDrawable(R.drawable.bg_main_tab_message_count_v2)
            } else {
                lp.leftMargin = DensityUtils.dpToPxInt(binding.tabBadge.context, 15f)
                lp.topMargin = DensityUtils.dpToPxInt(binding.tabBadge.context, 3f)
                binding.tabBadge.background =
                    binding.tabBadge.context.resources.getDrawable(R.drawable.bg_main_tab_message_count)
            }
            binding.tabBadge.layoutParams = lp

            binding.tabBadge.visibility = View.VISIBLE
        } else {
            binding.tabBadge.visibility = View.GONE
        }
    }

    override fun showUnreadCount(count: Int) {
        if (count > 0) {
            var text = count.toString()
            val max = 99
            if (count > max) {
                text = max.toString() + "+"
            }

            if (count >= 10) {
                binding.tabBadge.width = DensityUtils.dpToPxInt(context, 25f)
                binding.tabBadge.height = DensityUtils.dpToPxInt(context, 16f)
            } else {
                binding.tabBadge.width = DensityUtils.dpToPxInt(context, 15f)
                binding.tabBadge.height = DensityUtils.dpToPxInt(context, 15f)
            }
            val lp =
                binding.tabBadge.layoutParams as FrameLayout.LayoutParams
            if (MainTabStyleManager.getInstance().isV2Style()) {
                lp.leftMargin = DensityUtils.dpToPxInt(context, 18f)
                binding.tabBadge.background =
                    context.resources.getDrawable(R.drawable.bg_main_tab_message_count_v2)
            } else {
                lp.leftMargin = DensityUtils.dpToPxInt(context, 15f)
                lp.topMargin = DensityUtils.dpToPxInt(context, 3f)
                binding.tabBadge.background =
                    context.resources.getDrawable(R.drawable.bg_main_tab_message_count)
            }
            binding.tabBadge.layoutParams = lp

            binding.tabBadge.visibility = View.VISIBLE
            binding.tabBadge.text = text
        } else {
            binding.tabBadge.visibility = View.INVISIBLE
        }
    }

    companion object {
        fun loadTabIcon(
            view: MainTabIconView,
            mainTabData: MainTabData
        ) {
            val future = Glide.with(view.getContext())
                .asDrawable()
                .load(mainTabData.getIconUrl())
                .submit(
                    DensityUtils.dpToPxInt(
                        view.getContext(),
                        34f
                    ), DensityUtils.dpToPxInt(view.getContext(), 34f)
                )
            try {
                val drawable = future.get()
                val handler = view.messageHandler ?: return

                val message = handler.obtainMessage(101, drawable)
                handler.sendMessage(message)
            } catch (e: Exception) {
                val handler = view.messageHandler
                if (handler != null) {
                    val message = handler.obtainMessage(102, mainTabData.getDefaultIconRes())
                    handler.sendMessage(message)
                }
                e.printStackTrace()
            }
        }
    }
}

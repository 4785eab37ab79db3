/*
 * Compound view that shows a group's flag switch and two mutually exclusive reminder options, and
 * sends changes to SessionManager's remote update calls. It registers as a message and unread
 * listener when it is constructed and unregisters when it is detached. Click listeners and the
 * group id only exist after bind, and every click records a tracking event with the group name and
 * page label.
 */
package com.galrirex.module.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.chat.core.listener.MessageListener
import app.chat.core.listener.UnreadListener
import im.session.manager.SessionManager
import app.chat.router.ChatRouter
import com.veltevio.chat_v2.databinding.ViewGroupSettingBinding

class GroupSettingView(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs), MessageListener, UnreadListener {
    private lateinit var binding: ViewGroupSettingBinding
    private var groupId: Long = 0

    init {
        bindView()
    }

    /**
     * Action 0 selects the "all" option, and any other value selects the "at" option; for example,
     * 2 selects "at".
     */
    private fun selectTab(action: Int) {
        if (action == 0) {
            binding.ivRemindAllCheck.isSelected = true
            binding.ivRemindAtCheck.isSelected = false
        } else {
            binding.ivRemindAllCheck.isSelected = false
            binding.ivRemindAtCheck.isSelected = true
        }
    }

    /**
     * Listeners are added before inflation and removed in onDetachedFromWindow.
     */
    private fun bindView() {
        SessionManager.getInstance().addMessageListener(this)
        SessionManager.getInstance().addUnreadListener(this)
        binding = ViewGroupSettingBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    override fun setSwitchState(state: Int) {
        // Only state 1 marks the switch as selected.
        binding.ivFlagSwitch.isSelected = state == 1
    }

    private fun updateSetting(action: Int) {
        SessionManager.getInstance().updateSessionUnreadRemote(groupId, 0L, action)
    }

    /**
     * Sets groupId first, since the listeners below and updateSetting read it.
     */
    fun bind(groupId: Long, groupName: String, fromPage: String) {
        this.groupId = groupId
        binding.ivFlagSwitch.isSelected = SessionManager.getInstance().isSessionFlagged(groupId)
        // The new flag is the inverse of the current selection and is sent as 1 or 0; this
        // listener does not change isSelected, so the branch below sees the old state, and a
        // selected switch records 2818 while an unselected one records 2817.
        binding.ivFlagSwitch.setOnClickListener { v: View? ->
            val updateFlag = !binding.ivFlagSwitch.isSelected
            SessionManager.getInstance().updateSessionFlagRemote(groupId, if (updateFlag) 1 else 0)

            if (binding.ivFlagSwitch.isSelected) {
                ChatRouter.getInstance().createBuilder().apply {
                    addParam("groupName", groupName)
                    addParam("page", fromPage)
                    send(2818)
                }
            } else {
                ChatRouter.getInstance().createBuilder().apply {
                    addParam("groupName", groupName)
                    addParam("page", fromPage)
                    send(2817)
                }
            }
        }
        // The value returned for this group picks the first option shown: 0 shows "all", anything
        // else shows "at".
        val currentState = SessionManager.getInstance().getUnreadCount(groupId)
        selectTab(currentState)
        // These clicks only send the remote update and an event; the shown selection changes only
        // when selectTab runs from a callback.
        binding.layoutRemindAll.setOnClickListener { v: View? ->
            this@GroupSettingView.updateSetting(0)
            ChatRouter.getInstance().createBuilder().apply {
                addParam("groupName", groupName)
                addParam("page", fromPage)
                send(2819)
            }
        }
        binding.layoutRemindAt.setOnClickListener { v: View? ->
            this@GroupSettingView.updateSetting(1)
            ChatRouter.getInstance().createBuilder().apply {
                addParam("groupName", groupName)
                addParam("page", fromPage)
                send(2820)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SessionManager.getInstance().removeMessageListener(this)
        SessionManager.getInstance().removeUnreadListener(this)
    }

    override fun onGroupStatusChanged(groupId: Long, status: Int) {
        // The groupId argument is not compared, so a notice for any group moves the selection:
        // status 0 shows "all" and other values show "at".
        selectTab(status)
    }
}

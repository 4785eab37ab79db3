/*
 * Binds one recent group-chat session row in the contact list and handles taps on it. The override
 * of m fills the icon, name, tag, last message, time, reply or mention tip, flag, red dot and
 * unread badge from a RecentSession, and hides the message details when there is no last message.
 * A tap opens ContactActivity with the group's ids in an Intent and sends a tracking event. A long
 * press opens GroupSettingBottomPopUp with the group's id and name. Both listeners are set once in
 * init and read the session fields through g.
 */
package com.galrirex.module.contact_list.view.holder

import android.content.Intent
import android.view.View
import app.chat.router.ChatRouter
import app.friendshare.AccountShareHelper
import app.time.TimeFormatter
import app.chat.feature.contactlist.model.GroupSettingParams
import app.chat.entity.RecentSession
import app.base.util.DensityUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.galrirex.module.contact.view.ContactActivity
import com.galrirex.module.contact_list.view.pop_up.GroupSettingBottomPopUp
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.HolderContactListItemBinding
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup

class HolderContactListItem(itemView: View) : BaseViewHolder<RecentSession>(itemView) {

    /**
     * Bound once per holder, so the child views are looked up a single time and the same binding
     * serves every later call to m.
     */
    private val binding = HolderContactListItemBinding.bind(itemView)

    init {
        itemView.setOnClickListener {
            // 非法群聊判定
            if (g.gameId == 0L) {
                // Returning here also skips clearing unread state and the tracking event, so a row
                // with game id 0 does nothing when tapped.
                return@setOnClickListener
            }
            // Unread state is cleared and the tip and red dot are hidden right away, before
            // navigation, so the row looks read without waiting for a rebind.
            g.clearUnread()
            binding.tvTip.visibility = View.GONE
            binding.redDotView.visibility = View.GONE
            // These extra keys have to match what ContactActivity reads; openContactActivity in
            // RedPackageGroupActivity sends GROUP_GAME_ID under the same key.
            val intent = Intent()
            intent.putExtra("GROUP_CHAT_GROUP_ID", g.groupId)
            intent.putExtra("GROUP_GAME_ID", g.gameId)
            intent.putExtra(
                "GROUP_CHAT_GROUP_ANCHOR",
                g.groupAnchor
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Called after the extras and flag are set and before ContactActivity.start, so
            // anything it adds to the intent for this session id goes along with the launch.
            AccountShareHelper.getInstance().attachPendingShare(intent, g.sessionId)
            ContactActivity.start(mContext, intent)
            // Tracking event 2810 carries the game and group names and is sent after the launch
            // call.
            ChatRouter.newInstance()
                .createBuilder()
                .apply {
                    addParam("gameName", g.gameName)
                    addParam("groupName", g.groupName)
                    send(2810)
                }
        }

        itemView.setOnLongClickListener {
            // The settings popup gets the group id, the group name as its anchor (not groupAnchor)
            // and a fixed source label that reads 'group chat list'.
            val params = GroupSettingParams().apply {
                id = g.groupId
                anchor = g.groupName
                game = "群聊列表"
            }
            val builder = XPopup.Builder(mContext)
            builder.d(true)
            builder.h(true)
            val popupView: BasePopupView = GroupSettingBottomPopUp(mContext, params)
            builder.a(popupView)
            popupView.N()
            ChatRouter.newInstance()
                .createBuilder()
                .send(2816)
            // Returning true consumes the long press, so the click listener above does not also
            // fire.
            true
        }
    }

    /**
     * Icon, name and tag are set on every bind, with R.drawable.ic_chat_default_image passed along
     * with groupIcon; everything else depends on whether lastMessage is empty.
     */
    override fun m(data: RecentSession) {
        super.m(data)
        binding.ivGroupIcon.loadImage(data.groupIcon, R.drawable.ic_chat_default_image)
        binding.tvGroupName.text = data.groupName
        binding.tagView.visibility = if (data.showTag) View.VISIBLE else View.GONE
        // With no last message, the message block, time, red dot and unread badge are all hidden.
        if (data.lastMessage.isEmpty()) {
            binding.messageLayout.visibility = View.GONE
            binding.tvTime.visibility = View.GONE
            binding.redDotView.visibility = View.GONE
            binding.tvUnreadCount.visibility = View.GONE
        } else {
            binding.messageLayout.visibility = View.VISIBLE
            binding.tvLastMessage.text = data.lastMessage
            binding.tvTip.visibility = View.VISIBLE
            // The tip is hidden when neither count is positive; otherwise replies win ties: reply
            // 2 and at 2 shows the reply tip, while reply 0 and at 1 shows the mention tip.
            if (data.replyCount <= 0 && data.atCount <= 0) {
                binding.tvTip.visibility = View.GONE
            } else {
                if (data.replyCount >= data.atCount) {
                    binding.tvTip.text = mContext.resources.getString(R.string.chat_list_item_reply_tip)
                } else {
                    binding.tvTip.text = mContext.resources.getString(R.string.chat_list_item_at_tip)
                }
            }

            if (data.showFlag) binding.flagView.visibility = View.VISIBLE
            else binding.flagView.visibility = View.GONE

            if (data.showRedDot) binding.redDotView.visibility = View.VISIBLE
            else binding.redDotView.visibility = View.GONE
            binding.tvTime.apply {
                text = TimeFormatter.formatTime(data.lastMessageTime)
                visibility = View.VISIBLE
            }
            // The numeric badge appears only while the red dot is off, so the two never show
            // together here; a count of 0 or less hides the badge.
            if (data.unreadCount > 0 && !data.showRedDot) {
                binding.tvUnreadCount.apply {
                    visibility = View.VISIBLE
                    // Counts above 99 are capped to "99+", three characters, so the widest badge
                    // is 18 + 2 × 8 = 34dp; a count of 7 gives 18dp and a count of 42 gives 26dp.
                    text = if (data.unreadCount > 99) "99+" else data.unreadCount.toString()
                    if (data.isUnreadHighlight) {
                        setBackgroundResource(R.drawable.bg_chat_unread_count_on)
                    } else {
                        setBackgroundResource(R.drawable.bg_chat_unread_count_off)
                    }
                    // Badge grows by 8dp for every character beyond the first
                    width =
                        DensityUtils.dp2px(mContext, 18f + (binding.tvUnreadCount.text.length - 1) * 8f)
                    height = DensityUtils.dp2px(mContext, 18f)
                }
            } else {
                binding.tvUnreadCount.visibility = View.GONE
            }
        }
    }
}

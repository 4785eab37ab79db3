package app.chat.message.holder

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserService
import com.veltevio.chat_v2.R

/** The sender's picture beside a chat message (holder_message_item_base). */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** Shows the default picture, then the sender's own ("avatar" of their profile) once loaded. */
    fun loadAvatar(message: IMMessage) = loadAvatar(message.fromAccount)

    /** The same for an IM account (the @ member picker). */
    fun loadAvatar(account: String?) {
        visibility = VISIBLE
        Glide.with(context).clear(this)
        setImageResource(R.drawable.chat_default_head)
        val url = NIMClient.getService(UserService::class.java).getUserInfo(account)
            ?.extensionMap?.get("avatar")?.toString()
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).placeholder(R.drawable.chat_default_head).into(this)
        }
    }
}

/*
 * Holds a shared post as a chat attachment and converts it to and from fastjson. toJsonObject
 * stores the post fields and the game fields as JSON text under strategy_info and game_info, and
 * parseJson reads that text back with org.json through parsePostInfo and parseGameInfo. Parsing
 * the post info ends by starting a background thread that fetches pic with Glide. The result is
 * swapped into icon under the object's lock, and getIconDrawable takes the same lock, returning a
 * default drawable until a load has finished.
 */
package app.chat.message.share

import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.chat.attachment.BaseAttachment
import app.chat.sdk.ChatSdk
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.veltevio.chat_v2.R
import java.util.concurrent.ExecutionException

/**
 * 帖子消息
 */
class PostShareMessage : BaseAttachment("6") {

    /**
     * Null until the first getIconDrawable or a finished load; both writes happen under this
     * object's monitor, and a later load can replace the default drawable at any time.
     */
    private var icon: Drawable? = null
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0

    /**
     * time and extraInfo are not written by toJsonObject, read by parseJson or copied by copyFrom.
     */
    var time: Long = 0
    var postType: Int = 0

    var replyCount: Int = 0
    var extraInfo: String = ""

    var msg: String = ""

    var tag: String = ""
    var title: String = ""
    var content: String = ""
    var pic: String = ""
    var url: String = ""

    var name: String = ""
    var gameIcon: String = ""
    var localPostId: Long = 0

    /**
     * These key names are the wire format, so the build and parse methods must use the same
     * strings; local_post_id is written both at the top level and inside the post object.
     */
    private val msgKey: String = "msg"
    private val strategyInfoKey: String = "strategy_info"
    private val gameInfoKey: String = "game_info"
    private val postTypeKey: String = "post_type"

    private val tagKey: String = "tag"
    private val titleKey: String = "title"
    private val contentKey: String = "content"
    private val picKey: String = "pic"
    private val replyCountKey: String = "reply_count"
    private val urlKey: String = "url"

    private val nameKey: String = "name"
    private val iconKey: String = "icon"
    private val localPostIdKey: String = "local_post_id"

    /**
     * strategy_info and game_info hold strings containing JSON rather than nested objects, so a
     * reader has to parse them a second time, as parseJson does.
     */
    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put(msgKey, msg)

        val postJsonStr = buildPostJson()
        json.put(strategyInfoKey, postJsonStr)
        val gameJsonStr = buildGameInfoJson()
        json.put(gameInfoKey, gameJsonStr)
        json.put(localPostIdKey, localPostId)
        return  json
    }

    /**
     * Every key is optional: a missing one leaves its field unchanged, so parsing into a reused
     * instance can mix old and new values.
     */
    override fun parseJson(json: JSONObject?) {
        if (json == null) {
            return
        }

        if (json.containsKey(msgKey)) {
            msg = json.getString(msgKey)
        }

        if (json.containsKey(strategyInfoKey)) {
            val postJsonStr = json.getString(strategyInfoKey)
            parsePostInfo(postJsonStr)
        }

        if (json.containsKey(gameInfoKey)) {
            val gameJsonStr = json.getString(gameInfoKey)
            parseGameInfo(gameJsonStr)
        }


        // Only the top-level local_post_id is read; parsePostInfo ignores the copy inside
        // strategy_info.
        if(json.containsKey(localPostIdKey)) {
            localPostId = json.getLong(localPostIdKey)
        }
    }


    private fun buildGameInfoJson():String {
        // 由 JSONObject 生成，字段值会被正确转义
        val gameJson = JSONObject(true)
        gameJson.put(nameKey, name)
        gameJson.put(iconKey, gameIcon)
        return gameJson.toJSONString()
    }

    private fun buildPostJson():String {
        // 由 JSONObject 生成，字段值会被正确转义
        val postJson = JSONObject(true)
        postJson.put(tagKey, tag)
        postJson.put(titleKey, title)
        postJson.put(contentKey, content)
        postJson.put(picKey, pic)
        postJson.put(replyCountKey, replyCount)
        postJson.put(urlKey, url)
        postJson.put(postTypeKey, postType)
        postJson.put(localPostIdKey, localPostId)
        return postJson.toJSONString()
    }

    /**
     * Copies the serialized fields only; icon and its sizes are not copied, so the copy shows the
     * default icon until its own startIconLoad runs.
     */
    fun copyFrom(origin: PostShareMessage) {
        postType = origin.postType

        msg = origin.msg
        tag = origin.tag
        title = origin.title
        content = origin.content
        pic = origin.pic
        replyCount = origin.replyCount
        url = origin.url

        name = origin.name
        gameIcon = origin.gameIcon

        localPostId = origin.localPostId
    }

    /**
     * Synchronized with the block in loadIcon, so the caller gets either the default drawable or a
     * fully stored loaded one.
     */
    @Synchronized
    fun getIconDrawable(): Drawable {
        if(icon == null) {
            icon = ChatSdk.instance.context.resources.getDrawable(R.drawable.chat_default_icon)
        }
        return icon!!
    }



    /**
     * Malformed text is only printed; a name read before the error keeps its new value.
     */
    fun parseGameInfo(jsonString: String) {
        try {
            val jsonObject = org.json.JSONObject(jsonString)
            if (jsonObject.has(nameKey)) {
                name = jsonObject.getString(nameKey)
            }
            if(jsonObject.has(iconKey)) {
                gameIcon = jsonObject.getString(iconKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun parsePostInfo(jsonString:String) {

        try {
            val jsonObject = org.json.JSONObject(jsonString)

            if (jsonObject.has(tagKey)) {
                tag = jsonObject.getString(tagKey)
            }

            if (jsonObject.has(titleKey)) {
                title = jsonObject.getString(titleKey)
            }

            if (jsonObject.has(contentKey)) {
                content = jsonObject.getString(contentKey)
            }
            if (jsonObject.has(picKey)) {
                pic = jsonObject.getString(picKey)
            }

            if (jsonObject.has(replyCountKey)) {
                replyCount = jsonObject.getInt(replyCountKey)
            }

            if (jsonObject.has(urlKey)) {
                url = jsonObject.getString(urlKey)
            }

            if(jsonObject.has(postTypeKey)) {
                postType = jsonObject.getInt(postTypeKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even when parsing failed, so a pic left from an earlier parse or copyFrom is still
        // loaded.
        startIconLoad()
    }

    /**
     * Each call with a non-empty pic starts a new thread; with an empty pic, icon stays as it is.
     */
    fun startIconLoad() {
        if(!TextUtils.isEmpty(pic)) {
            Thread {
                loadIcon(this)
            }.start()
        }
    }

    private fun loadIcon(message: PostShareMessage) {
        // submit().get() blocks until Glide finishes, which is why this runs only on the thread
        // started by startIconLoad.
        val glideBuilder = Glide.with(ChatSdk.instance.context).asDrawable().load(message!!.pic)
        val gambleDrawable = glideBuilder.submit()
        try {
            val loaded = gambleDrawable.get()
            // Takes the same monitor as getIconDrawable. A null result sets icon back to null, and
            // the next getIconDrawable then falls back to the default drawable.
            synchronized(message) {
                message.iconWidth = loaded?.intrinsicWidth ?: 0
                message.iconHeight = loaded?.intrinsicHeight ?: 0
                message.icon = loaded
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
    }

}

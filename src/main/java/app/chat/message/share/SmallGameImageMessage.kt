/*
 * Carries an image attachment that stores only an image URL and loads a drawable for it. parseJson
 * and refresh both go through startLoad, which uses an atomic state to let only one load run at a
 * time. startLoad installs a default drawable, then a background thread blocks on Glide and stores
 * the result and its size.
 */
package app.chat.message.share

import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.chat.attachment.BaseAttachment
import app.chat.sdk.ChatSdk
import app.base.util.DensityUtils
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.veltevio.chat_v2.R
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicInteger

class SmallGameImageMessage : BaseAttachment("7"){

    private var icon: Drawable? = null
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0


    /**
     * Only state 3 lets startLoad begin. A running load is 1 and a successful load is 2; startLoad
     * also refuses 0, which this class never sets.
     */
    private var loadState: AtomicInteger = AtomicInteger(3)
    private val imgKey: String = "img"
    var imageUrl: String = ""

    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put(imgKey, imageUrl)
        return  json
    }

    override fun parseJson(json: JSONObject?) {
        if (json == null) {
            return
        }

        if(json.containsKey(imgKey)) {
           imageUrl = json.getString(imgKey)
        }

        startLoad()
    }

    /**
     * Copies only the URL, while the load state and icon stay. A fresh instance starts in state 3,
     * so refresh then loads the copied image.
     */
    fun copyFrom(origin: SmallGameImageMessage) {
        imageUrl = origin.imageUrl
    }

    fun startLoad() {
        if(loadState.get() == 2 || loadState.get() == 1 || loadState.get() == 0) {
            return
        }

        // With an empty imageUrl no thread starts, so the state returns to 3 and a later startLoad
        // can try again.
        loadState.getAndSet(1)

        setDefaultIcon()
        if(!TextUtils.isEmpty(imageUrl)) {
            Thread {
                loadImage(this)
            }.start()
        } else {
            loadState.getAndSet(3)
        }
    }

    fun refresh() {
        startLoad()
    }

    /**
     * Runs on every load start, so an image loaded earlier is replaced by the placeholder until
     * the new one arrives.
     */
    fun setDefaultIcon() {
        val width = DensityUtils.dp2px(ChatSdk.instance.context, 110f)
        val height = DensityUtils.dp2px(ChatSdk.instance.context, 140f)
        icon = ChatSdk.instance.context.resources.getDrawable(R.drawable.chat_default_icon)
    }

    private fun loadImage(message: SmallGameImageMessage) {
        val glideBuilder = Glide.with(ChatSdk.instance.context).asDrawable().load(message!!.imageUrl)
        val gambleDrawable = glideBuilder.submit()
        try {
            // get() blocks, which is why this runs on the thread from startLoad; state 2
            // afterwards makes further startLoad and refresh calls return at once.
            message.icon = gambleDrawable.get()
            message.iconWidth = message.icon?.intrinsicWidth ?: 0
            message.iconHeight = message.icon?.intrinsicHeight ?: 0

            loadState.getAndSet(2)
        } catch (e: ExecutionException) {
            // Resetting to 3 lets a later refresh retry after a failed load.
            loadState.getAndSet(3)
            e.printStackTrace()
        }
    }

}

/*
 * Image message attachment that finds a picture in one of three places (a local original file, a
 * remote URL or a local thumbnail file) and loads it into a Drawable on a background thread. The
 * three locations live in imageInfo. setPaths and parseJson change them and then call startLoad.
 * startLoad marks the attachment as loading and starts a thread running loadImageTask, which shows
 * a placeholder, picks a source and lets the file or URL loader block on Glide, store the GIF or
 * plain drawable with its size, and record the result in loadState.
 */
package app.chat.attachment

import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.chat.gallery.model.ImageItem
import app.chat.sdk.ChatSdk as ChatEngine
import app.base.util.DensityUtils
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.veltevio.chat_v2.R
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicInteger

abstract class ImageAttachment(type: String) : BaseAttachment(type) {
    private val picKey: String = "pic"
    private val localPicKey: String = "pic_local"
    private val messageKey: String = "msg"
    var drawable: Drawable? = null
    private var gifDrawable: GifDrawable? = null
    var width: Int = 0
    var height: Int = 0
    var message: String = ""
    var imageInfo = ImageItem()

    // 加载状态：0 无图片资源，1 加载中，2 已加载，3 未加载或加载失败
    var loadState = AtomicInteger(3)

    /**
     * Alias for imageInfo.displayName, the remote address that is tried as the second load source.
     */
    var picUrl: String
        get() = imageInfo.displayName
        set(value) {
            imageInfo.displayName = value
        }

    val displayDrawable: Drawable
        get() {
            //开始请求数据
            if (drawable == null && gifDrawable == null)
                startLoad()
            // A GIF takes priority over a static drawable; if neither exists yet, the placeholder
            // is installed, so drawable is non-null at the final return.
            when {
                gifDrawable != null -> {
                    return gifDrawable!!
                }
                drawable != null -> {
                    return drawable!!
                }
                else -> {
                    setDefaultDrawable()
                }
            }
            return drawable!!
        }

    val originPath: String
        get() = imageInfo.path

    /**
     * 查看是否存在图片资源
     */
    fun hasPath(): Boolean {
        // True when any of the three sources that loadImageTask can try is non-empty.
        return !TextUtils.isEmpty(imageInfo.path)
                || !TextUtils.isEmpty(imageInfo.displayName)
                || !TextUtils.isEmpty(imageInfo.uri)
    }

    //设置不同种类资源的path
    fun setPaths(originPath: String, thumbnailPath: String, picUrl: String) {
        var hasDif = false
        if (originPath != this.imageInfo.path) {
            this.imageInfo.path = originPath
            hasDif = true
        }
        if (thumbnailPath != this.imageInfo.uri) {
            this.imageInfo.uri = thumbnailPath
            hasDif = true
        }
        if (picUrl != this.imageInfo.displayName) {
            this.imageInfo.displayName = picUrl
            hasDif = true
        }
        // A reload is attempted only when some path changed. State 0 is reset to 3 first because
        // startLoad ignores 0; for example, an attachment with no paths that now receives a URL
        // goes 0 → 3 → 1.
        if (hasDif) {
            this.loadState.compareAndSet(0, 3)
            startLoad()
        }
    }

    /**
     * 从文本本地读取图片资源
     */
    private fun loadFromFile(path: String?) {
        // A missing path or file means there is nothing to load and is recorded as 0, while a
        // Glide failure records 3 so a later startLoad can retry.
        if (path == null || TextUtils.isEmpty(path)) {
            this.loadState.getAndSet(0)
            return
        }
        val image = File(path)
        if (image.exists()) {
            //打开本地gif
            if (path.endsWith(".gif")) {
                try {
                    // submit().get() blocks until Glide finishes, which is why this code runs on
                    // the thread that startLoad starts; width and height then replace the
                    // placeholder size with the image's intrinsic size.
                    gifDrawable = Glide.with(ChatEngine.instance.getContext()).asGif().load(image).submit().get()
                    this.width = gifDrawable?.intrinsicWidth ?: 0
                    this.height = gifDrawable?.intrinsicHeight ?: 0
                    this.loadState.getAndSet(2)
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                    this.loadState.getAndSet(3)
                }

            }
            //打开加载本地图片
            else {
                try {
                    drawable = Glide.with(ChatEngine.instance.getContext()).asDrawable().load(image).submit().get()
                    this.width = drawable?.intrinsicWidth ?: 0
                    this.height = this.drawable?.intrinsicHeight ?: 0
                    this.loadState.getAndSet(2)
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                    this.loadState.getAndSet(3)
                }

            }
        } else {
            this.loadState.getAndSet(0)
        }
    }

    /**
     * 从服务器读取数据
     */
    private fun loadFromUrl(url: String?) {
        // Same flow as loadFromFile but for a network address, without an existence check.
        if (url == null || TextUtils.isEmpty(url)) {
            this.loadState.getAndSet(0)
            return
        }
        //打开网络的gif
        if (url.endsWith(".gif")) {
            try {
                gifDrawable = Glide.with(ChatEngine.instance.getContext()).asGif().load(url).submit().get()
                this.width = gifDrawable?.intrinsicWidth ?: 0
                this.height = gifDrawable?.intrinsicHeight ?: 0
                this.loadState.getAndSet(2)
            } catch (e: ExecutionException) {
                e.printStackTrace()
                this.loadState.getAndSet(3)
            }

        }
        //打开网路图片
        else {
            try {
                drawable = Glide.with(ChatEngine.instance.getContext()).asDrawable().load(url).submit().get()
                this.width = drawable?.intrinsicWidth ?: 0
                this.height = this.drawable?.intrinsicHeight ?: 0
                this.loadState.getAndSet(2)
            } catch (e: ExecutionException) {
                e.printStackTrace()
                this.loadState.getAndSet(3)
            }

        }

    }

    private fun loadImageTask(att: ImageAttachment) {
        // The placeholder goes up first so that displayDrawable has something to return while the
        // blocking load runs.
        att.setDefaultDrawable()
        // Sources are tried in a fixed order (original file, then URL, then thumbnail file), and
        // only the first non-empty one is used, with no fallback if it fails.
        when {
            !TextUtils.isEmpty(att.imageInfo.path) -> {
                att.loadFromFile(att.imageInfo.path)
            }
            !TextUtils.isEmpty(att.imageInfo.displayName) -> {
                att.loadFromUrl(att.imageInfo.displayName)
            }
            !TextUtils.isEmpty(att.imageInfo.uri) -> {
                att.loadFromFile(att.imageInfo.uri)
            }
            else -> {
                att.loadState.getAndSet(0)
            }
        }

    }

    /**
     * 从出始状态到开始加载
     */
    fun startLoad() {
        // Only state 3 starts a load; attachments that are loaded, loading or without a resource
        // return at once.
        if (this.loadState.get() == 2
                || this.loadState.get() == 1
                || this.loadState.get() == 0) {
            return
        }
        this.loadState.getAndSet(1)//修改为加载状态

        Thread(Runnable { this.loadImageTask(this@ImageAttachment) }).start()
    }

    fun setDefaultDrawable() {
        // The placeholder is 140dp square, converted to pixels for the device's density.
        this.width = DensityUtils.dp2px(ChatEngine.instance.getContext(), 140f)
        this.height = DensityUtils.dp2px(ChatEngine.instance.getContext(), 140f)
        this.drawable = ChatEngine.instance.getContext().getResources().getDrawable(R.drawable.chat_default_icon)
    }

    val thumbnailPath: String
        get() = imageInfo.uri

    override fun toJsonObject(): JSONObject {
        val ret = JSONObject()
        // Only the remote URL, the thumbnail path and the message are serialized; the original
        // file path is not included.
        ret[picKey] = imageInfo.displayName
        ret[localPicKey] = imageInfo.uri
        ret[messageKey] = this.message
        return ret
    }

    /**
     * 解析自定义消息Json
     */
    override fun parseJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        // Keys missing from the JSON keep their current values, and a key holding null becomes the
        // text "null" through toString; startLoad then begins loading the received image if the
        // state is 3.
        if (jsonObject.containsKey(picKey))
            imageInfo.displayName = jsonObject[picKey].toString()
        if (jsonObject.containsKey(localPicKey))
            imageInfo.uri = jsonObject[localPicKey].toString()
        if (jsonObject.containsKey(messageKey))
            message = jsonObject[messageKey].toString()
        //开始请求数据
        startLoad()

    }
}

/*
 * Caches chat bubble images by URL, keeping a disk copy named by the URL's MD5 and an in-memory
 * nine-patch drawable per key. loadBubble is the entry point: it returns the MD5 key at once and
 * starts a thread that either decodes the saved file or downloads it. Both paths end in
 * cacheBubble, which fills one of two maps. getBubble and getLeftBubble read those maps with the
 * same key, so callers get null until the worker finishes. The maps and template bitmaps live in
 * the companion but are filled by the instance initializer, so ChatSdk must have a context before
 * getInstance is first reached.
 */
package app.chat.bubble

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.NinePatch
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextUtils
import app.chat.sdk.ChatSdk
import app.base.util.DensityUtils
import app.utils.Md5Utils
import com.veltevio.chat_v2.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class BubbleCache {

    companion object {

        @get:JvmName("instance") private val instance: BubbleCache by lazy {
            BubbleCache()
        }

        /**
         * Template bitmaps supply both the nine-patch chunk and the target width for downloaded
         * images.
         */
        private lateinit var bubbleBitmap: Bitmap
        private lateinit var leftBubbleBitmap: Bitmap
        private var cacheDir: String = ""
        /**
         * A key mapped to null marks a download already started for that variant.
         */
        private var bubbleDrawables: HashMap<String, Drawable?>? = null
        private var leftBubbleDrawables: HashMap<String, Drawable?>? = null

        fun getInstance(): BubbleCache {
            return instance
        }

        /**
         * If the file cannot be decoded to a bitmap, the map is left as it was.
         */
        fun decodeBubbleFile(localFilePath:String, bubbleCache: BubbleCache, bubbleUrlMd5:String, useMask: Boolean) {
            try {
                val bitmap = BitmapFactory.decodeFile(localFilePath)
                if (bitmap != null) {
                    bubbleCache.cacheBubble(bubbleUrlMd5, bitmap, useMask)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }



        /**
         * Runs on a worker thread. The response is copied into the file and into memory in one
         * pass, and the bitmap is decoded from the memory copy, so the file is not read back. On
         * IOException the partial file is deleted, so a later file check in loadBubble downloads
         * again instead of decoding it. The connection is disconnected in every case.
         */
        fun downloadBubble(connection: HttpURLConnection?, saveFilePath:String, bubbleCache: BubbleCache, bubbleUrlMd5:String, useMask:Boolean) {
            if (connection != null) {
                connection.requestMethod = "GET"

                val buffer = ByteArray(1024)
                //文件输出
                try {
                    // Append mode is used, but loadBubble has just created the file empty, so
                    // writing starts at its beginning.
                    connection.inputStream.use { inputStream ->
                    FileOutputStream(File(saveFilePath), true).use { fileOutputStream ->
                    //内存输出
                    val baos = ByteArrayOutputStream()
                    var len: Int

                    // read returns the number of bytes read, or -1 at end of stream; each chunk
                    // goes to both outputs.
                    while ((kotlin.run {
                            len = inputStream.read(buffer)
                            len
                        } != -1)) {
                        fileOutputStream.write(buffer, 0, len)
                        baos.write(buffer, 0, len)
                    }

                    baos.flush()
                    val bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size())
                    if (bitmap != null) {
                        bubbleCache.cacheBubble(bubbleUrlMd5, bitmap, useMask)
                    }

                    fileOutputStream.flush()
                    fileOutputStream.close()
                    inputStream.close()
                    }
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                    File(saveFilePath).delete()
                } finally {
                    connection.disconnect()
                }
            }
        }
    }

    init {
        // The bubble folder sits beside the private "images" directory, under that directory's
        // parent.
        cacheDir = ChatSdk.getInstance().context.getDir("images", Context.MODE_PRIVATE).parentFile.absolutePath + File.separator + "user_bubble_image"
        bubbleDrawables = HashMap()
        leftBubbleDrawables = HashMap()
        bubbleBitmap = BitmapFactory.decodeResource(ChatSdk.getInstance().context.resources, R.drawable.ic_bubble)
        leftBubbleBitmap = BitmapFactory.decodeResource(ChatSdk.getInstance().context.resources, R.drawable.ic_bubble_left)
    }

    /**
     * useMask true pairs the ic_bubble template with bubbleDrawables; false pairs ic_bubble_left
     * with leftBubbleDrawables. The stretch regions come from the template's chunk, not from the
     * downloaded image. The put locks the instance, the same lock the getters and loadBubble hold.
     */
    fun cacheBubble(bubbleUrlMd5: String, bitmap: Bitmap, useMask: Boolean): Unit {
        if (useMask) {
            val resize = scaleBubble(bitmap, bubbleBitmap)
            val npc = NinePatch(resize, bubbleBitmap.getNinePatchChunk(),null)
            val nPD = NinePatchDrawable(ChatSdk.getInstance().context.resources, npc)
            synchronized(this) { bubbleDrawables?.put(bubbleUrlMd5, nPD) }

        } else {
            val resize = scaleBubble(bitmap, leftBubbleBitmap)
            val npc = NinePatch(resize, leftBubbleBitmap.getNinePatchChunk(), null)
            val nPD = NinePatchDrawable(ChatSdk.getInstance().context.resources, npc)
            synchronized(this) { leftBubbleDrawables?.put(bubbleUrlMd5, nPD) }
        }
    }


    @Synchronized
    fun getBubble(bubbleKey: String): Drawable? {
        // Returns a fresh drawable built from the cached one's constant state, so each caller can
        // set its own bounds. Returns null for an unknown key or a pending placeholder.
        return bubbleDrawables?.get(bubbleKey)?.constantState?.newDrawable()
    }

    @Synchronized
    fun getLeftBubble(bubbleKey: String): Drawable? {
        return leftBubbleDrawables?.get(bubbleKey)?.constantState?.newDrawable()
    }

    /**
     * Returns the key for getBubble/getLeftBubble; an empty URL is returned unchanged. Only the
     * map of the asked variant is checked, and a null placeholder counts as present, so a pending
     * key is not fetched twice.
     */
    @Synchronized
    fun loadBubble(bubbleUrl:String, useMask:Boolean): String {
        if (TextUtils.isEmpty(bubbleUrl)) {
            return bubbleUrl
        } else {
            val md5 = Md5Utils.md5(bubbleUrl)
            if ((if (useMask) bubbleDrawables else leftBubbleDrawables)?.containsKey(md5) == true) {
                return md5
            } else {
                val bubbleLocalPath2 = cacheDir + File.separator + md5 + ".png"
                val file = File(bubbleLocalPath2)
                if (file.exists()) {
                    // The file path sets no placeholder; the key appears only once decoding
                    // finishes.
                    decodeAsync(md5, bubbleLocalPath2, useMask)
                } else {
                    val dir = File(cacheDir)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    // The variant's placeholder is set before the download starts, so repeat calls in
                    // this process return early instead of reaching the file check.
                    (if (useMask) bubbleDrawables else leftBubbleDrawables)?.put(md5, null)
                    file.createNewFile()
                    downloadAsync(bubbleUrl, md5, bubbleLocalPath2, useMask)
                }
                return md5
            }
        }
    }

    fun decodeAsync(bubbleUrlMd5: String, localFilePath: String, useMask: Boolean) {
        val thread = Thread(Runnable {
            decodeBubbleFile(localFilePath, this, bubbleUrlMd5, useMask)
        })
        thread.start()
    }

    fun downloadAsync(bubbleUrl: String, bubbleUrlMd5: String, saveFilePath: String, useMask: Boolean) {
        // The URL is parsed and the connection is opened on the caller's thread, so a malformed
        // URL throws out of loadBubble.
        val url = URL(bubbleUrl)
        val connection = url.openConnection() as HttpURLConnection

        val thread = Thread(Runnable {
            downloadBubble(connection, saveFilePath, this, bubbleUrlMd5, useMask)
        })

        thread.start()
    }

    /**
     * At a screen width of exactly 1080 the image is used as is. Otherwise it is scaled uniformly
     * to the template's width: with a 200-wide template and a 400×300 image, the scale is 0.5 and
     * the result is 200×150.
     */
    fun scaleBubble(bitmap: Bitmap, baseBitmap: Bitmap): Bitmap {
        val screenWidth = DensityUtils.getScreenWidth()
        if (screenWidth == 1080) {
            return bitmap
        } else {
            val width: Float = baseBitmap.width.toFloat()
            val matrix = Matrix()
            val scale = width / bitmap.width
            matrix.postScale(scale, scale)
            val createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            val scaledBitmap = createBitmap
            return scaledBitmap
        }
    }
}

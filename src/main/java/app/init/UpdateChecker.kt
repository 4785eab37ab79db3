package app.init

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.channel.ChannelConfig
import app.channel.UrlConfig
import app.init2.BaseRequest
import app.proto.data.BannerResponse
import app.proto.data.UpdateRequest
import app.util.ToastUtils
import com.shengxin.sxgame.R
import common.util.AppContext
import proto.net.ChatDataCallback
import proto.net.NetworkClient
import proto.net.ResponseWrapper

/**
 * The version check: sends this app's version to the update server (reply BannerResponse, whose
 * updateInfo.updateType is 0 for up to date, 101/102 for an update, 103 for a forced one) and
 * shows the update prompt.
 */
object UpdateChecker : BaseRequest() {
    const val CODE = 1700
    private const val UPDATE_DIALOG = "com.ll.llgame.view.activity.UpdateDialogActivity"

    interface UpdateCallback {
        fun onResult(isSuccess: Boolean, responseWrapper: ResponseWrapper)
    }

    @Volatile
    private var checking = false

    /** Whether the last check found a newer version. */
    @Volatile
    private var updateAvailable = false

    @JvmStatic
    fun isUpdateAvailable(): Boolean = updateAvailable

    /** False while a check is already under way. */
    @JvmStatic
    fun canCheck(): Boolean = !checking

    /** Starts a check; false when it could not be sent (the callback then is not called). */
    @JvmStatic
    fun check(callback: UpdateCallback): Boolean {
        val context = AppContext.getContext()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val request = UpdateRequest.newBuilder()
                .setVersionName(info.versionName ?: "")
                .setVersionCode(info.versionCode)
                .setChannelId(ChannelConfig.channelId)
                .build()
        val packet = buildPacket(CODE, request.toByteArray())
        checking = NetworkClient.getInstance().send(UrlConfig.updateUrl, packet.toByteArray(), object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                checking = false
                (result.data as? BannerResponse)?.let { updateAvailable = it.updateInfo.updateType != 0 }
                callback.onResult(true, result)
            }

            override fun onFail(result: ResponseWrapper) {
                checking = false
                callback.onResult(false, result)
            }

            override fun onProgress(progress: Int, total: Int) {}
        })
        return checking
    }

    /** The answer of a check the user asked for: the update prompt, or "up to date". */
    @JvmStatic
    fun showCheckUpdateResult(context: Context?, response: BannerResponse) {
        if (response.updateInfo.updateType != 0) {
            showUpdate(context ?: AppContext.getContext(), response)
        } else {
            ToastUtils.show(R.string.update_up_to_date)
        }
    }

    /**
     * Shows the update prompt: the update dialog screen when it is in the app (it reads the update
     * from its static pendingUpdate, its title and notes from the extras), else a plain dialog that opens the download link.
     */
    @JvmStatic
    fun showUpdate(context: Context, response: BannerResponse) {
        val update = response.updateInfo
        val screen = try {
            Class.forName(UPDATE_DIALOG)
        } catch (e: ClassNotFoundException) {
            null
        }
        if (screen != null) {
            screen.getField("pendingUpdate").set(null, update)
            val intent = Intent(context, screen)
                    .putExtra("INTENT_KEY_BANNER_CLICK_UPDATAE_DIALOG_TITLE", update.title)
                    .putExtra("INTENT_KEY_BANNER_CLICK_UPDATE_DIALOG_CONTENT", update.content)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return
        }
        val activity = AppContext.getCurrentContext() as? Activity ?: return
        val builder = AlertDialog.Builder(activity)
                .setTitle(update.title.ifEmpty { update.versionName })
                .setMessage(update.content)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.apkInfo.downloadUrl)))
                }
        if (update.updateType != 103) {
            builder.setNegativeButton(android.R.string.cancel, null)
        }
        builder.setCancelable(update.updateType != 103).show()
    }
}

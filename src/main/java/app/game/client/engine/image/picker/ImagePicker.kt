package app.game.client.engine.image.picker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ll.llgame.view.activity.PicChooseActivity

/**
 * Lets the user pick one picture: opens the picture chooser (PicChooseActivity) from a hidden
 * fragment of the screen, which hands the chooser's answer (state 0 with the picked paths, else a
 * cancel) to the callback.
 */
class ImagePicker private constructor() {

    fun pick(activity: Activity, callback: PickCallback) {
        val host = activity as? FragmentActivity
        if (host == null || host.isFinishing) {
            callback.onResult(STATE_CANCELLED, null)
            return
        }
        val fragment = PickFragment()
        fragment.callback = callback
        host.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        val intent = Intent(host, PicChooseActivity::class.java)
        intent.putExtra("maxSelectCountExtraKey", 1)
        fragment.startActivityForResult(intent, REQUEST_PICK)
    }

    /** Waits for the chooser's answer, then removes itself. */
    class PickFragment : Fragment() {
        var callback: PickCallback? = null

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST_PICK) return
            val paths = data?.getStringArrayListExtra("photoPathListExtraKey")
            val waiting = callback
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (resultCode == Activity.RESULT_OK && !paths.isNullOrEmpty()) {
                waiting?.onResult(STATE_OK, paths)
            } else {
                waiting?.onResult(STATE_CANCELLED, null)
            }
        }
    }

    companion object {
        const val STATE_OK = 0
        const val STATE_CANCELLED = 1
        private const val REQUEST_PICK = 0x5a1
        private const val TAG = "ImagePicker"

        val instance: ImagePicker by lazy { ImagePicker() }
    }
}

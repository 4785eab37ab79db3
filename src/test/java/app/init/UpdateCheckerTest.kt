/*
 * Checks the update flow against the shared test backend under Robolectric. A main activity is set
 * up first. UpdateChecker.check then sends the request and reports back through a callback. The
 * reply's update info goes to UpdateChecker.showUpdate, and the test builds and inspects the
 * dialog activity that call starts. The test samples canCheck both while the request is pending
 * and after the callback has run, so the order of these assertions matters.
 */
package app.init

import android.widget.TextView
import app.proto.data.BannerResponse
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.ll.llgame.module.main.view.activity.LLMainActivity
import com.ll.llgame.view.activity.UpdateDialogActivity
import com.shengxin.sxgame.R
import proto.net.ResponseWrapper

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    /** A27 (request part): this 1.0 app is told of 1.2.0 and the prompt offers it with the server's title and notes; one check at a time. */
    @Test
    fun checkFindsTheNewerVersionAndPromptsForIt() {
        Robolectric.buildActivity(LLMainActivity::class.java).setup()
        // The callback writes this and TestBackend.await polls it. It stays null until the reply
        // arrives, so it also serves as the done signal.
        var answer: ResponseWrapper? = null
        var ok = false
        assertTrue(UpdateChecker.check(object : UpdateChecker.UpdateCallback {
            override fun onResult(isSuccess: Boolean, responseWrapper: ResponseWrapper) {
                ok = isSuccess
                answer = responseWrapper
            }
        }))
        // This is read right after check returned true, while the reply is still pending. The test
        // expects a second check to be refused until then.
        assertFalse(UpdateChecker.canCheck())
        TestBackend.await { answer != null }
        assertTrue(ok && UpdateChecker.canCheck())
        val response = answer!!.data as BannerResponse
        assertEquals(101, response.updateInfo.updateType)

        UpdateChecker.showUpdate(RuntimeEnvironment.getApplication(), response)
        // showUpdate was given the application, so the prompt is read from the application's
        // started-activity queue rather than from an activity's queue.
        val prompt = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.ll.llgame.view.activity.UpdateDialogActivity", prompt.component!!.className)
        // the dialog shows the update's own title and notes
        val dialog = Robolectric.buildActivity(UpdateDialogActivity::class.java, prompt).setup().get().updateDialog
        assertEquals("New version 1.2.0", dialog.findViewById<TextView>(R.id.update_dialog_title).text.toString())
        assertEquals("Faster downloads and bug fixes.", dialog.findViewById<TextView>(R.id.update_dialog_content).text.toString())
    }
}

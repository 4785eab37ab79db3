package com.ll.llgame.module.community

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.init.UserInfoManager
import backend.TestBackend
import com.ll.llgame.ScreenText
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the community and trading tests do as a user: sign in, follow a jump, read and tap the screen. */
object Screens {
    fun login(userName: String?) {
        UserInfoManager.resetUserInfo()
        if (userName != null) {
            TestBackend.signIn(userName)
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The screen the app's last jump (from the application context) asked for, started. */
    fun <T : Activity> opened(cls: Class<T>): T {
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(cls, intent.setClassName(RuntimeEnvironment.getApplication(), cls.name)).setup().get()
    }

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        return out
    }

    fun texts(activity: Activity): List<String> = ScreenText.of(activity)

    /** Waits until the screen shows [text]. */
    fun awaitText(activity: Activity, text: String) {
        TestBackend.await { texts(activity).any { it.contains(text) } }
    }

    fun view(root: View, text: String): View {
        var found: View? = null
        fun find(view: View) {
            if (found != null || view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.toString() == text) found = view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(root)
        assertNotNull("no \"$text\" on screen", found)
        return found!!
    }

    fun tap(activity: Activity, text: String) {
        view(activity.window.decorView, text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next screen the app started from [activity] (or the application). */
    fun nextStarted(activity: Activity): Intent? =
        shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/*
 * Shows a small overlay window inside the current activity that takes the user back to another
 * app's task. setInfo stores the target as a FloatInfo. updateForActivity then shows or hides the
 * overlay for a given activity. show inflates the view once and moves that same view between
 * activity window managers. Tapping the overlay brings the stored task to the front. Tapping the
 * close button only reports. Both taps report the package and then call reset, which clears info
 * and removes the window. info and view are the shared state that every method reads.
 */
package app.floatwindow

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.util.ActivityStack
import com.ll.llgame.databinding.ViewBackToSdkBinding
import com.shengxin.sxgame.R
import common.util.AppContext
import app.base.util.DensityUtils
import app.util.ToastUtils
import shared.platform.statistics.report.ReportManager

class FloatWindowManager {
    companion object Instance {
        /**
         * lazy uses synchronized initialization by default, so threads racing on getInstance still
         * share one manager.
         */
        private val lazyInstance: Lazy<FloatWindowManager> = lazy {
            FloatWindowManager()
        }

        fun getInstance(): FloatWindowManager {
            return lazyInstance.value
        }

        /**
         * Does nothing when info is null or pkgName is empty, because TextUtils.isEmpty treats
         * null as empty. If packageManager is null, it also does nothing and info stays set.
         */
        fun onOpenAppClick(mgr: FloatWindowManager, v: View) {
            if (TextUtils.isEmpty(mgr.info?.pkgName)) return
            val pm = AppContext.getContext().packageManager
            if (pm != null) {
                // A null launch intent means the package is not installed or has no launcher
                // entry. In that case the overlay is torn down and no report is sent.
                if (pm.getLaunchIntentForPackage(mgr.info!!.pkgName) == null) {
                    ToastUtils.show("未安装应用")
                    mgr.reset()
                    return
                }
                val am = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // MOVE_TASK_WITH_HOME puts the home screen behind the moved task, so backing out
                // of it lands on home.
                am.moveTaskToFront(mgr.info!!.taskId, ActivityManager.MOVE_TASK_WITH_HOME)

                val builder = ReportManager.getInstance().newBuilder()
                builder.put("appId", mgr.info!!.appId)
                builder.put("pkgName", mgr.info!!.pkgName)
                builder.report(1042)

                // The report reads info before this call because reset sets info to null.
                mgr.reset()
            }
        }

        fun onCloseClick(mgr: FloatWindowManager, v: View) {
            // reset() clears info, so keep it for the report
            val closedInfo = mgr.info
            // Hides the overlay even when no info was set. The report is sent only if info
            // existed.
            mgr.reset()
            if (closedInfo != null) {
                val builder = ReportManager.getInstance().newBuilder()
                builder.put("appId", closedInfo.appId)
                builder.put("pkgName", closedInfo.pkgName)
                builder.report(1043)
            }
        }
    }

    /**
     * Root of the overlay. It is set in show and nulled in hide, so a non-null value means a view
     * was added to some activity's window.
     */
    var view: LinearLayout? = null
    /**
     * The app the overlay returns to. Null means the overlay should not be shown.
     */
    private var info: FloatInfo? = null

    fun updateForActivity(activity: Activity) {
        if (info == null || activity.isFinishing || activity.isDestroyed) {
            hide()
            return
        }
        // A target without an icon returns without hiding, so any overlay already shown stays as
        // it is.
        if (info!!.icon == null) return
        show(activity, info!!.icon!!)
    }

    /**
     * Only stores the target. Nothing appears until updateForActivity or show runs.
     */
    fun setInfo(floatInfo: FloatInfo?) {
        info = floatInfo
    }

    fun reset() {
        info = null
        hide()
    }

    /**
     * The window is not focusable, so focus and the keyboard stay with the activity. It is also
     * not touch-modal, so touches outside it reach the activity. Width is 84dp, for example 252px
     * at density 3.0; height wraps and the window sits at the left edge, centered vertically.
     */
    private fun addWindow(activity: Activity, v: View) {
        val wm = activity.windowManager
        val lp = WindowManager.LayoutParams()

        // 设置window type
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION
        // 设置flags
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // 不拦截窗口外的触摸事件
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // 设置悬浮窗口长宽数据
        lp.width = DensityUtils.dp2px(activity, 84f)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        lp.format = PixelFormat.TRANSPARENT
        lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // 防止被重新添加
        if (v.parent != null) {
            // addView throws if the view still has a parent, so any earlier attachment through
            // this activity's manager is dropped first.
            wm.removeView(v)
        }
        wm.addView(v, lp)
    }

    fun show(activity: Activity, icon: Drawable) {
        // A missing window token means the old view is no longer attached to a window, so a fresh
        // view is inflated instead of reusing it.
        if (view == null || view!!.windowToken == null) {
            val binding = ViewBackToSdkBinding.bind(LayoutInflater.from(activity).inflate(R.layout.view_back_to_sdk, null))
            binding.icon.setImageDrawable(icon)
            // The whole root opens the app, while the close child only closes. Both listeners
            // capture this manager.
            binding.root.setOnClickListener {
                onOpenAppClick(this, it)
            }
            binding.close.setOnClickListener {
                onCloseClick(this, it)
            }

            view = binding.root
            addWindow(activity, view!!)
            return
        }

        // An attached view keeps the listeners set at inflation, so only the icon is refreshed.
        ViewBackToSdkBinding.bind(view!!).icon.setImageDrawable(icon)
        (view!!.context as Activity).windowManager.removeView(view!!)
        addWindow(activity, view!!)
    }

    /**
     * Removes the view through the first live activity the loop reaches. view is cleared even when
     * no live activity is found, so the next show inflates anew.
     */
    fun hide() {
        if (view == null) return
        for (activity in ActivityStack.getActivities()) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.windowManager.removeView(view!!)
                break
            }
        }
        view = null
    }

    /**
     * An empty pkgName counts as no target in onOpenAppClick. A null icon keeps updateForActivity
     * from showing anything.
     */
    class FloatInfo {
        var pkgName: String = ""
        var taskId: Int = 0
        var appId: String = ""
        var icon: Drawable? = null
    }
}

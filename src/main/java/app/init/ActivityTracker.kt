/*
 * Keeps a weak reference to one Activity and checks whether any live Activity has a given class by
 * reading the framework's ActivityThread through reflection. Callers share the single instance
 * from getInstance. The activity getter returns null until setActivity has been called, and again
 * once that Activity has been garbage-collected.
 */
package app.init

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityTracker {
    /**
     * Weak, so the tracker does not keep a finished Activity in memory; the getter then yields
     * null.
     */
    private var activityRef: WeakReference<Activity>? = null

    val activity: Activity?
        get() = if (activityRef == null) {
            null
        } else activityRef!!.get()

    // 通过反射读取 ActivityThread 中记录的所有 Activity，按类名判断
    fun isActivityRunning(cls: Class<*>): Boolean {
        // Any reflection failure is only printed, and the check then runs on whatever was gathered
        // before the failure, so the answer can be false even when the Activity exists.
        val activityList = ArrayList<Activity>()
        val activityThreadClass: Class<*>
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").apply {
                    isAccessible = true
                }
                .invoke(null)
            val activitiesField = activityThreadClass.getDeclaredField("mActivities").apply {
                isAccessible = true
            };
            val activities = activitiesField.get(activityThread) as Map<Any, Any>
            for ((_, value) in activities) {
                val activityClientRecordClass = value.javaClass
                val activityField = activityClientRecordClass.getDeclaredField("activity").apply {
                        isAccessible = true
                }
                val activity = activityField.get(value) as Activity
                activityList.add(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        for (activity in activityList) {
            // Compares class names, not classes, so an Activity that subclasses cls does not
            // match.
            if (cls.name == activity.javaClass.name) {
                return true
            }
        }
        return false
    }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    companion object {
        private val instance = ActivityTracker()
        fun getInstance() = instance
    }
}

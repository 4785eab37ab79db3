/*
 * Keeps one process-wide list of activities in the order they were added, with no duplicates, so
 * callers can find the most recently added activity that is not finishing.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Walks from the newest entry back and skips activities that are finishing. Returns null when
     * the list is empty or every entry is finishing.
     */
    public static Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public static List<Activity> getActivities() {
        return activities;
    }
}

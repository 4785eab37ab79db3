package app.mini.core.sdk.report;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import shared.platform.statistics.report.ReportManager;

/**
 * The mini games' reports, sent as the app's stats events: the game's app id and scene with the
 * event's fields.
 */
public final class ReportHelper {
    /** A game launched (GameLaunchReporter). */
    public static final int EVENT_LAUNCH = 1029;
    /** How long a launch took (StartDurationReporter sends 1030). */
    public static final int EVENT_START_DURATION = 1030;
    /** A tap in a mini-game dialog (raffle). */
    public static final int EVENT_ACTION = 1031;

    private ReportHelper() {
    }

    public static void reportEvent(MiniAppInfo appInfo, int eventId, String subAction, String reserves,
                                   String reserves2, int result, String reserves3, long duration, String extra) {
        ReportManager.EventBuilder event = ReportManager.getInstance().newEvent()
                .put("appId", appInfo != null ? appInfo.appId : "")
                .put("scene", appInfo != null && appInfo.launchParam != null ? appInfo.launchParam.scene : 0)
                .put("result", result)
                .put("duration", duration);
        putIfSet(event, "subAction", subAction);
        putIfSet(event, "reserves", reserves);
        putIfSet(event, "reserves2", reserves2);
        putIfSet(event, "reserves3", reserves3);
        putIfSet(event, "extra", extra);
        event.send(eventId);
    }

    /** A tap: action names the control, type how it was used ("clk"). */
    public static void reportAction(MiniAppInfo appInfo, String action, String type) {
        reportEvent(appInfo, EVENT_ACTION, action, type, null, 0, null, 0L, null);
    }

    private static void putIfSet(ReportManager.EventBuilder event, String key, String value) {
        if (value != null) {
            event.put(key, value);
        }
    }
}

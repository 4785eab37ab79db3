/*
 * Works out and reports how long the game took to start. A start time equal to the one already
 * stored for this process is treated as reported and zeroed. The result is stored in the proxy's
 * holders, sent as a report event and passed to GameUIProxy.handleStartDuration.
 */
package app.minigame.ui;

import com.tencent.qqmini.minigame.ui.GameUIProxy;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.utils.MiniGameStorageUtil;

import app.mini.core.sdk.report.ReportHelper;

public class StartDurationReporter implements Runnable {
    public StartDurationReporter(GameUIProxy gameUIProxy, long j, MiniAppInfo miniAppInfo, String str) {
        this.appInfo = miniAppInfo;
        this.extra = str;
        this.startTime = j;
        this.proxy = gameUIProxy;
    }
    public final MiniAppInfo appInfo;
    public final String extra;
    public final long startTime;
    public final GameUIProxy proxy;
    @Override
    public void run() {
        String processName = AppLoaderFactory.getInstance().getProcessName();
        int flag = GameUIProxy.sFlag;
        // The key is the process name plus "startDuration", so each process keeps its own last
        // start time; 0 means none is stored.
        long savedStartTime = MiniGameStorageUtil.getLong(processName + "startDuration", 0L);
        long launchTime = this.startTime;
        // a start time that was already stored has been reported before
        if (launchTime != 0 && savedStartTime == launchTime) {
            launchTime = 0;
        }
        GameUIProxy.getStartTimeHolder(proxy).set(launchTime);
        // The duration is now minus start, so a start 1200 ms ago gives 1200; a zero start,
        // whether given or zeroed above, falls back to a fixed 500.
        long startTimeNew = launchTime != 0 ? System.currentTimeMillis() - launchTime : 500L;
        if (launchTime != 0) {
            // Only a new, non-zero start time is stored, so running again with the same start time
            // reports 500.
            MiniGameStorageUtil.saveLong(processName + "startDuration", launchTime);
        }
        GameUIProxy.getDurationHolder(proxy).set(startTimeNew);
        ReportHelper.reportEvent(appInfo, 1030, null, String.valueOf(GameUIProxy.getStartMode(proxy)), null, 0, "1", startTimeNew, null);
        GameUIProxy.handleStartDuration(proxy, extra, appInfo, startTimeNew);
    }
}

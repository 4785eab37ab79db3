package app.minigame.ui;

import com.tencent.qqmini.minigame.ui.GameUIProxy;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import java.util.Map;
import java.util.WeakHashMap;

import app.mini.core.minigame.launch.GamePreloader;
import kotlin.jvm.functions.Function1;

/**
 * The host's parts of the game screen (GameUIProxy.Hooks): the game runs in the host's runtime, the
 * screen is attached after the permission answer (ExitCallback), the loading view shows
 * LoadingStatus, a launched game gets its GameLauncher (GameLaunchTask) and its launch time
 * reported (StartDurationReporter), and a confirmed exit leaves the game (ExitNotifier).
 */
public final class MiniGameHooks implements GameUIProxy.Hooks {
    public static final MiniGameHooks INSTANCE = new MiniGameHooks();

    private final Map<GameUIProxy, GameLauncher> launchers = new WeakHashMap<>();

    private MiniGameHooks() {
    }

    @Override
    public BaseRuntime createRuntime(MiniAppInfo info) {
        return GamePreloader.obtain();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Function1<Boolean, ?> permissionCallback(GameUIProxy.ResultListener listener) {
        return new ExitCallback(listener);
    }

    @Override
    public String loadingText(float progress) {
        LoadingStatus status = new LoadingStatus();
        status.progress = progress;
        return status.getProgressPercent();
    }

    @Override
    public void onGameLaunched(GameUIProxy proxy) {
        ThreadManager.getUIHandler().post(new GameLaunchTask(launcherOf(proxy)));
    }

    @Override
    public Runnable startDurationTask(GameUIProxy proxy, long startTime, MiniAppInfo info, String extra) {
        return new StartDurationReporter(proxy, startTime, info, extra);
    }

    @Override
    public void onExitConfirmed(GameUIProxy proxy) {
        GameLauncher launcher;
        synchronized (this) {
            launcher = launcherOf(proxy);
            launchers.remove(proxy);
        }
        ThreadManager.getUIHandler().post(new ExitNotifier(launcher));
    }

    private synchronized GameLauncher launcherOf(GameUIProxy proxy) {
        GameLauncher launcher = launchers.get(proxy);
        if (launcher == null) {
            launcher = new GameLauncher(proxy);
            launchers.put(proxy, launcher);
        }
        return launcher;
    }
}

/*
 * Keeps one process-wide map of played mini games keyed by app id, guarded by the instance lock.
 * getPlayed returns a snapshot list in play order.
 */
package app.mini.core.sdk.manager;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The mini games played in this process, by app id, the latest played last. */
public final class MiniAppInfoManager {
    private static final MiniAppInfoManager INSTANCE = new MiniAppInfoManager();

    private final LinkedHashMap<String, MiniAppInfo> played = new LinkedHashMap<>();

    public static MiniAppInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveAppInfo(MiniAppInfo info) {
        // Removing first moves a replayed game to the end; put alone would keep the key at its old
        // insertion position.
        played.remove(info.appId);
        played.put(info.appId, info);
    }

    public synchronized MiniAppInfo getAppInfo(String appId) {
        return played.get(appId);
    }

    public synchronized List<MiniAppInfo> getPlayed() {
        return new ArrayList<>(played.values());
    }
}

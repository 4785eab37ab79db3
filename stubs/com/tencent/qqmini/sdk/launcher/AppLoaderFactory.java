// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the SDK's loader,
// holding the host context and which games' packages are loaded. Games run in the host's own
// process.
package com.tencent.qqmini.sdk.launcher;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AppLoaderFactory {
    private static final AppLoaderFactory INSTANCE = new AppLoaderFactory();

    private Context context;
    private final Set<String> loaded = new HashSet<>();

    public static AppLoaderFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return context;
    }

    /** The name of the process the games run in: the host app's main process. */
    public String getProcessName() {
        return getContext().getApplicationInfo().processName;
    }

    /** Whether appId's package was loaded before in this process. */
    public synchronized boolean isLoaded(String appId) {
        return loaded.contains(appId);
    }

    public synchronized void setLoaded(String appId) {
        loaded.add(appId);
    }
}

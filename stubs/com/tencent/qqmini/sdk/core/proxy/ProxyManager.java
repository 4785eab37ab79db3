// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the registry of
// proxies. The host registers its own; a plain one of each kind answers otherwise.
package com.tencent.qqmini.sdk.core.proxy;

import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;

import java.util.HashMap;
import java.util.Map;

public class ProxyManager {
    private static final Map<Class<?>, Object> PROXIES = new HashMap<>();

    static {
        PROXIES.put(ChannelProxy.class, new ChannelProxy() {
        });
        PROXIES.put(MiniAppProxy.class, new MiniAppProxy() {
        });
    }

    private ProxyManager() {
    }

    public static synchronized <T> void register(Class<T> type, T proxy) {
        PROXIES.put(type, proxy);
    }

    /** The proxy registered for type, or null when there is none. */
    public static synchronized <T> T get(Class<T> type) {
        return type.cast(PROXIES.get(type));
    }
}

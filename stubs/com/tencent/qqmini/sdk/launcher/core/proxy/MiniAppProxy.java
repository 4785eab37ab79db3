// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the proxy
// through which the SDK asks the host about the host app. The project only fetches it.
package com.tencent.qqmini.sdk.launcher.core.proxy;

public abstract class MiniAppProxy {
}

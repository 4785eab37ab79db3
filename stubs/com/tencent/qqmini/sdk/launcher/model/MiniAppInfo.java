// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the mini game
// to launch.
package com.tencent.qqmini.sdk.launcher.model;

import java.io.Serializable;

public class MiniAppInfo implements Serializable {
    public String appId;
    public String name;
    public LaunchParam launchParam = new LaunchParam();

    public MiniAppInfo() {
    }

    public MiniAppInfo(String appId, int scene) {
        this.appId = appId;
        this.launchParam.scene = scene;
    }

    @Override
    public String toString() {
        return "MiniAppInfo{appId=" + appId + ", name=" + name + "}";
    }
}

// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): how a mini game
// was launched.
package com.tencent.qqmini.sdk.launcher.model;

import java.io.Serializable;

public class LaunchParam implements Serializable {
    /** Where the launch came from, a scene number the host chooses. */
    public int scene;
    /** Free data the host hands along with the launch; may be null. */
    public String extendData;
}

/* Stand-in for the NetEase NIM SDK (can't be had here): the options given to NIMClient.config. */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public boolean sessionReadAck;
    public boolean notifyStickTopSession;
    public boolean disableAwake;
}

/* Stand-in for the NetEase NIM SDK (can't be had here): builds outgoing messages, from the logged-in
 * account, stamped with a new uuid and the current time (kept strictly increasing, so no two
 * messages of this process share a time and time order is message order). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {
    /** A message that is only a query anchor: no uuid, the given time (0 = newer than everything). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessageImpl message = new IMMessageImpl();
        message.uuid = "";
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.time = time;
        return message;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessageImpl message = outgoing(sessionId, sessionType, MsgTypeEnum.text);
        message.content = text;
        return message;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        IMMessageImpl message = outgoing(sessionId, sessionType, MsgTypeEnum.custom);
        message.attachment = attachment;
        return message;
    }

    /** A tip (a line of text the chat shows centred, from no one), to be saved locally. */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        IMMessageImpl message = outgoing(sessionId, sessionType, MsgTypeEnum.tip);
        message.fromAccount = null;
        message.direct = MsgDirectionEnum.In;
        message.status = MsgStatusEnum.success;
        return message;
    }

    static IMMessageImpl outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        IMMessageImpl message = new IMMessageImpl();
        message.uuid = UUID.randomUUID().toString().replace("-", "");
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.fromAccount = NIMClient.getCurrentAccount();
        message.msgType = msgType;
        message.direct = MsgDirectionEnum.Out;
        message.status = MsgStatusEnum.sending;
        message.time = nextTime();
        return message;
    }

    private static long lastTime;

    static synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}

/* Stand-in for the NetEase NIM SDK (can't be had here): a message. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    long getServerId();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    int getSubtype();

    void setSubtype(int subtype);

    MsgDirectionEnum getDirect();

    void setDirect(MsgDirectionEnum direct);

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    long getTime();

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    /** The attachment as JSON: the string the server sent, or the attachment's toJson(false). */
    String getAttachStr();

    Map<String, Object> getRemoteExtension();

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> localExtension);

    MemberPushOption getMemberPushOption();

    void setMemberPushOption(MemberPushOption option);
}

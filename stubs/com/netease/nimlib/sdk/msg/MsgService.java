/* Stand-in for the NetEase NIM SDK (can't be had here): the message store and its queries. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    void registerIMMessageFilter(IMMessageFilter filter);

    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify);

    void updateIMMessage(IMMessage msg);

    void deleteChattingHistory(IMMessage message, boolean ignore);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** The recent sessions: each one's newest message and unread count. */
    List<RecentContact> queryRecentContactsBlock();

    List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                              QueryDirectionEnum direction, int limit, boolean persist);

    InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction,
                                                               MsgTypeEnum[] msgTypes, boolean persist, boolean persistClear);

    InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction,
                                                               MsgTypeEnum[] msgTypes, boolean persist, boolean persistClear,
                                                               IMMessageFilter filter);
}

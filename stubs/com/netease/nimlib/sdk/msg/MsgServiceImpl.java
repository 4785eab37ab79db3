/* Stand-in for the NetEase NIM SDK (can't be had here): the message store, in memory. Each session
 * (type + id) keeps its messages ordered by time; queries walk back from an anchor (the anchor
 * itself excluded; an anchor with no uuid and time 0 means "from the newest"). The server-side
 * history that pullMessageHistoryExType reads is this same store. Observers are told on the thread
 * that made the change. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.StandInFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MsgServiceImpl implements MsgService, MsgServiceObserve {
    private final ObserverList<List<IMMessage>> receiveObservers = new ObserverList<>();
    private final ObserverList<RevokeMsgNotification> revokeObservers = new ObserverList<>();
    private final ObserverList<List<RecentContact>> recentObservers = new ObserverList<>();
    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, Recent> recents = new HashMap<>();
    private volatile MsgAttachmentParser parser;
    private volatile IMMessageFilter filter;
    private String chattingKey;
    private long lastServerId;

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        revokeObservers.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentObservers.register(observer, register);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** Received messages the filter ignores are neither stored nor passed on. */
    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        this.filter = filter;
    }

    /** Messages arriving in the chatting session leave its unread count alone; null clears it. */
    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (this) {
            chattingKey = account == null ? null : key(account, sessionType);
        }
        if (account != null) clearUnreadCount(account, sessionType);
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Recent recent;
        synchronized (this) {
            String key = key(account, sessionType);
            Recent old = recents.get(key);
            if (old == null || old.unreadCount == 0) return;
            recent = new Recent(old.contactId, old.sessionType, old.recentMessageId, old.time, 0);
            recents.put(key, recent);
        }
        recentObservers.notify(Collections.singletonList(recent));
    }

    /** Stores the message (replacing one with its uuid); with notify, receive observers get it. */
    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        RecentContact recent = store(msg);
        // Observers run here on the calling thread before this method returns, unlike the SDK,
        // which delivers observer callbacks on the main thread.
        recentObservers.notify(Collections.singletonList(recent));
        if (notify) receiveObservers.notifyEach(() -> new ArrayList<>(Collections.singletonList(msg)));
        return StandInFuture.success(null);
    }

    @Override
    public synchronized void updateIMMessage(IMMessage msg) {
        List<IMMessage> list = sessions.get(key(msg.getSessionId(), msg.getSessionType()));
        int index = list == null ? -1 : indexOf(list, msg.getUuid());
        if (index >= 0) list.set(index, msg);
    }

    /** Removes the message from the store only (the second flag changes nothing in memory). */
    @Override
    public synchronized void deleteChattingHistory(IMMessage message, boolean ignore) {
        remove(message);
    }

    /** Removes the message and tells revoke observers, with this account as the one who revoked it. */
    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        synchronized (this) {
            remove(message);
        }
        revokeObservers.notify(new RevokeMsgNotification(message, NIMClient.getCurrentAccount()));
        // No time limit or sender check is applied before the message is removed, unlike the SDK,
        // whose server refuses a revoke once the allowed time has passed.
        return StandInFuture.success(null);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        for (String uuid : uuids) {
            for (List<IMMessage> list : sessions.values()) {
                int index = indexOf(list, uuid);
                if (index >= 0) result.add(list.get(index));
            }
        }
        return result;
    }

    @Override
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        return new ArrayList<>(recents.values());
    }

    @Override
    public List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = older(anchor, 0, null, limit, null);
        if (asc) Collections.reverse(result);
        return result;
    }

    /** Newest first, as far back as toTime (0 = no bound); the last flag changes nothing in memory. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                                     QueryDirectionEnum direction, int limit, boolean persist) {
        return StandInFuture.success(older(anchor, toTime, types, limit, null));
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction,
                                                                      MsgTypeEnum[] msgTypes, boolean persist, boolean persistClear) {
        return pullMessageHistoryExType(anchor, toTime, limit, direction, msgTypes, persist, persistClear, null);
    }

    /** Newest first; messages the filter ignores are left out. The history already is the local store. */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction,
                                                                      MsgTypeEnum[] msgTypes, boolean persist, boolean persistClear,
                                                                      IMMessageFilter filter) {
        // The direction, persist and persistClear arguments are ignored here; in the SDK this
        // pulls from the server's cloud history and, with persist, saves the pulled messages into
        // the local store.
        return StandInFuture.success(older(anchor, toTime, Arrays.asList(msgTypes), limit, filter));
    }

    /** Stand-in inbound entry (see NIMClient.receiveMessage). */
    public IMMessage receive(String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                             String content, String attachStr, Map<String, Object> remoteExtension) {
        IMMessageImpl message = new IMMessageImpl();
        message.uuid = UUID.randomUUID().toString().replace("-", "");
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.fromAccount = fromAccount;
        message.msgType = msgType;
        message.content = content;
        message.remoteExtension = remoteExtension;
        message.direct = fromAccount != null && fromAccount.equals(NIMClient.getCurrentAccount())
                ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        message.status = MsgStatusEnum.success;
        message.time = MessageBuilder.nextTime();
        if (attachStr != null) {
            MsgAttachmentParser parser = this.parser;
            if (msgType == MsgTypeEnum.custom && parser != null) message.attachment = parser.parse(attachStr);
            else if (msgType == MsgTypeEnum.notification) message.attachment = notification(attachStr);
            message.attachStr = attachStr;
        }
        IMMessageFilter filter = this.filter;
        if (filter != null && filter.shouldIgnore(message)) return null;
        synchronized (this) {
            message.serverId = ++lastServerId;
        }
        saveMessageToLocal(message, true);
        return message;
    }

    /**
     * Only a notification whose data holds a tinfo object gets field values, and only for names in
     * TeamFieldEnum; every other notification gets a bare NotificationAttachment, whereas the SDK
     * builds a separate attachment type for each kind of notification.
     */
    private static MsgAttachment notification(String attachStr) {
        try {
            JSONObject data = new JSONObject(attachStr).optJSONObject("data");
            JSONObject tinfo = data == null ? null : data.optJSONObject("tinfo");
            if (tinfo == null) return new NotificationAttachment();
            Map<TeamFieldEnum, Object> fields = new HashMap<>();
            for (TeamFieldEnum field : TeamFieldEnum.values()) {
                if (tinfo.has(field.name())) fields.put(field, tinfo.get(field.name()));
            }
            return new UpdateTeamAttachment(fields);
        } catch (JSONException e) {
            return new NotificationAttachment();
        }
    }

    /** Inserts after every message of the same or an earlier time; a new message adds one unread unless its session is being chatted in. */
    private synchronized RecentContact store(IMMessage msg) {
        String key = key(msg.getSessionId(), msg.getSessionType());
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        int old = indexOf(list, msg.getUuid());
        if (old >= 0) list.remove(old);
        int index = list.size();
        while (index > 0 && list.get(index - 1).getTime() > msg.getTime()) index--;
        list.add(index, msg);
        IMMessage newest = list.get(list.size() - 1);
        Recent previous = recents.get(key);
        int unread = (previous == null ? 0 : previous.unreadCount) + (old >= 0 || key.equals(chattingKey) ? 0 : 1);
        Recent recent = new Recent(msg.getSessionId(), msg.getSessionType(), newest.getUuid(), newest.getTime(), unread);
        recents.put(key, recent);
        return recent;
    }

    private void remove(IMMessage message) {
        List<IMMessage> list = sessions.get(key(message.getSessionId(), message.getSessionType()));
        int index = list == null ? -1 : indexOf(list, message.getUuid());
        if (index >= 0) list.remove(index);
    }

    private static int indexOf(List<IMMessage> list, String uuid) {
        if (uuid == null || uuid.isEmpty()) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (uuid.equals(list.get(i).getUuid())) return i;
        }
        return -1;
    }

    /** Up to limit messages older than the anchor, newest first, of the given types (null = all). */
    private synchronized List<IMMessage> older(IMMessage anchor, long toTime, Collection<MsgTypeEnum> types, int limit,
                                               IMMessageFilter filter) {
        List<IMMessage> result = new ArrayList<>();
        List<IMMessage> list = sessions.get(key(anchor.getSessionId(), anchor.getSessionType()));
        if (list == null) return result;
        int end = indexOf(list, anchor.getUuid());
        if (end < 0) {
            end = list.size();
            if (anchor.getTime() > 0) {
                while (end > 0 && list.get(end - 1).getTime() >= anchor.getTime()) end--;
            }
        }
        for (int i = end - 1; i >= 0 && result.size() < limit; i--) {
            IMMessage message = list.get(i);
            if (toTime > 0 && message.getTime() < toTime) break;
            if (types != null && !types.contains(message.getMsgType())) continue;
            if (filter != null && filter.shouldIgnore(message)) continue;
            result.add(message);
        }
        return result;
    }

    private static class Recent implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        final String recentMessageId;
        final long time;
        final int unreadCount;

        Recent(String contactId, SessionTypeEnum sessionType, String recentMessageId, long time, int unreadCount) {
            this.contactId = contactId;
            this.sessionType = sessionType;
            this.recentMessageId = recentMessageId;
            this.time = time;
            this.unreadCount = unreadCount;
        }

        @Override public String getContactId() { return contactId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getRecentMessageId() { return recentMessageId; }
        @Override public long getTime() { return time; }
        @Override public int getUnreadCount() { return unreadCount; }
    }
}

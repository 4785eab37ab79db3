package app.chat.message.share;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

import app.chat.attachment.BaseAttachment;
import app.chat.attachment.ImageAttachment;

/**
 * A reply (type "4"): the reply's text and optional picture, and the message it answers (its
 * uuid, server id and sender). The answered message itself is looked up by uuid in the local
 * store when first asked for. Java, because callers use both setX() and property forms; uuid /
 * serverId / content are the names the input bar uses for replyMsgId / replyServerMsgId / message.
 */
public class CustomReplyAttachment extends ImageAttachment {
    private String replyMsgId = "";
    private String replyServerMsgId = "";
    private String account = "";
    private String sessionId = "";
    private transient IMMessage repliedMessage;

    public CustomReplyAttachment() {
        super("4");
    }

    public String getReplyMsgId() {
        return replyMsgId;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId == null ? "" : replyMsgId;
    }

    public String getReplyServerMsgId() {
        return replyServerMsgId;
    }

    public void setReplyServerMsgId(String replyServerMsgId) {
        this.replyServerMsgId = replyServerMsgId == null ? "" : replyServerMsgId;
    }

    public String getUuid() {
        return replyMsgId;
    }

    public void setUuid(String uuid) {
        setReplyMsgId(uuid);
    }

    public String getServerId() {
        return replyServerMsgId;
    }

    public void setServerId(String serverId) {
        setReplyServerMsgId(serverId);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    public String getContent() {
        return getMessage();
    }

    public void setContent(String content) {
        setMessage(content == null ? "" : content);
    }

    /**
     * The message answered. A text message is handed on as one carrying its text in its data's
     * msg, where the quote reads a message's text (RichTextHelper.extractContent).
     */
    public void setMessage(IMMessage message) {
        repliedMessage = message;
        if (message != null) {
            sessionId = message.getSessionId();
            if (message.getMsgType() == MsgTypeEnum.text) {
                final String text = message.getContent();
                repliedMessage = MessageBuilder.createCustomMessage(sessionId, message.getSessionType(), new BaseAttachment("text") {
                    @Override
                    public void parseJson(JSONObject jsonObject) {
                    }

                    @Override
                    public JSONObject toJsonObject() {
                        JSONObject json = new JSONObject();
                        json.put("msg", text);
                        return json;
                    }
                });
            }
        }
    }

    public void setImage(String path, String uri, String displayName) {
        setPaths(path, uri, displayName);
    }

    /** Looks the answered message up by its uuid and takes its sender when none was set. */
    public void fillReplyInfo() {
        if (TextUtils.isEmpty(replyMsgId)) {
            return;
        }
        List<IMMessage> found = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(replyMsgId));
        if (found != null && !found.isEmpty()) {
            setMessage(found.get(0));
            if (TextUtils.isEmpty(account)) {
                account = found.get(0).getFromAccount();
            }
        }
    }

    /** The message answered, null when it is not in the local store. */
    public IMMessage getRepliedMessage() {
        if (repliedMessage == null) {
            fillReplyInfo();
        }
        return repliedMessage;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        json.put("reply_msg_id", replyMsgId);
        json.put("reply_server_msg_id", replyServerMsgId);
        json.put("account", account);
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        setReplyMsgId(jsonObject.getString("reply_msg_id"));
        setReplyServerMsgId(jsonObject.getString("reply_server_msg_id"));
        setAccount(jsonObject.getString("account"));
        super.parseJson(jsonObject);
    }
}

package com.veltevio.chat_v2.module.redpacket.model;

import app.chat.callback.ChatEventListener;
import app.contact.info.ContactInfo;
import com.veltevio.chat_v2.module.redpacket.open.request.RedPacketOpener;

/**
 * What RedPacketOpener needs to open a kou-ling red packet typed in a chat: the packet's id, the
 * kou-ling text sent, the chat (group and game), the chat screen's listener and who to tell once it
 * is open. Java, because its callers set it through setters.
 */
public class RedPacketRequest {
    private int redPackageId;
    private String content = "";
    private ContactInfo contactInfo;
    private ChatEventListener listener;
    private RedPacketOpener.OpenCallback callback;

    public int getRedPackageId() {
        return redPackageId;
    }

    public void setRedPackageId(int redPackageId) {
        this.redPackageId = redPackageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public ChatEventListener getListener() {
        return listener;
    }

    public void setListener(ChatEventListener listener) {
        this.listener = listener;
    }

    public RedPacketOpener.OpenCallback getCallback() {
        return callback;
    }

    public void setCallback(RedPacketOpener.OpenCallback callback) {
        this.callback = callback;
    }
}

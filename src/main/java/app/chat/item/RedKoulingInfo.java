package app.chat.item;

import app.chat.adapter.AdapterItem;

/**
 * A kou-ling (password) red packet of the chat banner (view type 1000): its id, kept as the item's
 * state (the banner finds and removes its items by view type and state), and its password text.
 * ContactPanel's BannerItem (setRedPackageId, setTitle: a kou-ling packet arriving in the chat) is
 * this item too.
 */
public class RedKoulingInfo extends AdapterItem {
    private String kouling = "";

    public RedKoulingInfo() {
        super(1000);
    }

    public int getId() {
        return getState();
    }

    public void setId(int id) {
        setState(id);
    }

    public void setRedPackageId(int id) {
        setState(id);
    }

    public void setTitle(String kouling) {
        this.kouling = kouling;
    }

    public String getKouling() {
        return kouling;
    }

    /** The password, as the banner's holder shows it. */
    public String getText() {
        return kouling;
    }

    public void setKouling(String kouling) {
        this.kouling = kouling;
    }
}

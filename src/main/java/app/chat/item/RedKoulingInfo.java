package app.chat.item;

import app.chat.adapter.AdapterItem;

/** A kou-ling (password) red packet of the chat banner (view type 1000): its id and password text. */
public class RedKoulingInfo extends AdapterItem {
    private int id;
    private String kouling = "";

    public RedKoulingInfo() {
        super(1000);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKouling() {
        return kouling;
    }

    public void setKouling(String kouling) {
        this.kouling = kouling;
    }
}

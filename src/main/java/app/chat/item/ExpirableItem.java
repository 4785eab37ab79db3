package app.chat.item;

import app.chat.adapter.AdapterItem;

/**
 * A timed red-packet notice of the chat banner (view type 1001): state holds the notice id,
 * expireTime the moment (ms) it runs out; MessageExpiryTimer drops it from the banner after that.
 */
public class ExpirableItem extends AdapterItem {
    private long expireTime;
    private boolean expired;

    public ExpirableItem() {
        super(1001);
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /** When the item runs out, in ms since 1970. */
    public long expiryTime() {
        return expireTime;
    }
}

package app.chat.item;

import app.chat.adapter.AdapterItem;

/**
 * A timed red-packet notice of the chat banner (view type 1001): state holds the notice id,
 * expireTime the moment (ms) it runs out; MessageExpiryTimer drops it from the banner after that.
 * The banner reads the same moment as remainingTime (its countdown counts down to it) and the
 * expired flag as refreshable/canClick: the "remind me" button shows until the notice is over or
 * the user has asked to be reminded (ChatScrollBannerView.refreshCountdowns).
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

    public long getRemainingTime() {
        return expireTime;
    }

    public boolean getRefreshable() {
        return !expired;
    }

    public void setRefreshable(boolean refreshable) {
        this.expired = !refreshable;
    }

    public boolean getCanClick() {
        return !expired;
    }

    /** When the item runs out, in ms since 1970. */
    public long expiryTime() {
        return expireTime;
    }
}

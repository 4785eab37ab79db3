/*
 * Plain holder for a shared account's fields, reached only through its getters and setters; no
 * value is validated.
 */
package app.friendshare.model;

/** An account on sale as it is shared to a friend in the app's chat: its game, id, price and title. */
public class AccountShareParams {
    /**
     * Null until set; AccountShareHelper turns a null iconUrl, appName or title into an empty
     * string when it builds the chat card.
     */
    private String iconUrl;
    private String appName;
    private int accountId;
    /**
     * Kept as a whole int; AccountShareHelper widens it to a double for the chat card.
     */
    private int price;
    private String title;
    private int gameId;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}

/*
 * Holds one splash ad as plain fields behind getters and setters; nothing is checked.
 */
package app.entity;

/** The splash ad the server hands out (JSON {id, showType, pic_url, game_id}). */
public class SplashAd {
    private int id;
    private int showType;
    /**
     * Starts empty rather than null, so it can be read before any setter runs.
     */
    private String picUrl = "";
    private int gameId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getShowType() { return showType; }
    public void setShowType(int showType) { this.showType = showType; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public int getGameId() { return gameId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
}

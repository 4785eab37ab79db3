/*
 * A plain mutable holder whose four fields are set and read only through their accessors. Nothing
 * here checks the values, so the strings stay null and type stays 0 until set.
 */
package app.ui.home.entrance;

/** An entrance tab of the home page, from the server's entrance config. */
public class EntranceTab {
    private String title;
    private String iconUrl;
    private String activityUrl;
    private int type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getActivityUrl() { return activityUrl; }
    public void setActivityUrl(String activityUrl) { this.activityUrl = activityUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}

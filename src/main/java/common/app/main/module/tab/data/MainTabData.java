/*
 * Holds a tab's fixed identity (id, title, type, default icon) and an icon URL that can be
 * changed. Both text colours come from hex strings when the object is built, and neither has a
 * setter.
 */
package common.app.main.module.tab.data;

import android.graphics.Color;

/** One bottom tab of the home screen: its title, icon and colours. */
public class MainTabData {
    private final int tabId;
    private final String title;
    private final int tabType;
    private final int defaultIconRes;
    private String iconUrl = "";
    private int selectedTextColor = Color.parseColor("#2D7BE5");
    private int normalTextColor = Color.parseColor("#666666");

    public MainTabData(int tabId, String title, int tabType, int defaultIconRes) {
        this.tabId = tabId;
        this.title = title;
        this.tabType = tabType;
        this.defaultIconRes = defaultIconRes;
    }

    public int getTabId() { return tabId; }

    public String getTitle() { return title; }

    /** 3: the messages tab, which shows the unread count. */
    public int getTabType() { return tabType; }

    public int getDefaultIconRes() { return defaultIconRes; }

    public String getIconUrl() { return iconUrl; }

    /**
     * A null URL is stored as empty, so getIconUrl never returns null.
     */
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl == null ? "" : iconUrl; }

    public int getSelectedTextColor() { return selectedTextColor; }

    public int getNormalTextColor() { return normalTextColor; }
}

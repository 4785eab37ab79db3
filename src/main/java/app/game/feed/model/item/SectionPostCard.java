package app.game.feed.model.item;

import com.chad.library.adapter.base.entity.ShareGroupListItem;
import proto.data.SoftDataProto;

/** A post of the game shown in a feed section: the section's title and type, and the game. */
public abstract class SectionPostCard extends ShareGroupListItem {
    private String title;
    private SoftDataProto appInfo;
    private int sectionType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SoftDataProto getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SoftDataProto appInfo) {
        this.appInfo = appInfo;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }
}

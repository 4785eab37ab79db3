package app.game.feed.model.item;

import com.chad.library.adapter.base.entity.ShareGroupListItem;
import proto.data.ContentPost;
import proto.data.SoftDataProto;

/** A content post of the game (feed post types 0 and 7) under its section's title. */
public class GameItemCard extends ShareGroupListItem {
    public static final int TYPE = 3001;

    private ContentPost post;
    private String title;
    private SoftDataProto appInfo;
    private int sectionType;
    private String extraInfo;
    private String tag;

    @Override
    public int d() {
        return TYPE;
    }

    public ContentPost getPost() {
        return post;
    }

    public void setPost(ContentPost post) {
        this.post = post;
    }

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

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

package app.game.feed.model.item;

import app.proto.PostInfo;
import com.chad.library.adapter.base.entity.ShareGroupListItem;
import proto.data.SoftDataProto;

/** A community post of the game (feed post type 6). */
public class CommunityCard extends ShareGroupListItem {
    public static final int TYPE = 3002;

    private PostInfo post;
    private String title;
    private SoftDataProto appInfo;
    private int sectionType;

    @Override
    public int d() {
        return TYPE;
    }

    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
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
}

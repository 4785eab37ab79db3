package core.app.game.module.detail.collection.data;

import com.chad.library.adapter.base.entity.ShareGroupListItem;

import java.util.ArrayList;
import java.util.List;

import core.model.post.PostItem;
import core.protocol.message.PostBase;
import core.protocol.message.PostWithBase;

import proto.data.OfficialPost;

/**
 * The game's official collection card: its try-play task (name and id), the official posts with
 * their titles (paired by index) and the link of the whole collection.
 */
public class OfficialCollectionData extends ShareGroupListItem {
    public static final int TYPE = 3008;

    private String appName;
    private String pkgName;
    private String taskName;
    private long taskId;
    private final List<OfficialPost> postList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();
    private String moreUrl;

    @Override
    public int d() {
        return TYPE;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public List<OfficialPost> getPostList() {
        return postList;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    // The card as HolderPostOfficialCollection shows it: the try-play reward (fen) and its end
    // (seconds), the official posts by kind (PostItem), their titles (titleList) and the link of
    // the game's collection (moreUrl).
    private long rewardAmount;
    private long expiredTime;
    private final List<PostItem> commonOfficialPostList = new ArrayList<>();

    public String getGameLinkUrl() {
        return moreUrl;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(long rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /** The posts as given, or else the feed's official posts (postList), each a post over its base. */
    public List<PostItem> getCommonOfficialPostList() {
        if (!commonOfficialPostList.isEmpty() || postList.isEmpty()) return commonOfficialPostList;
        List<PostItem> posts = new ArrayList<>();
        for (OfficialPost post : postList) {
            posts.add(new PostWithBase(PostBase.newBuilder().setPostId(post.getBasicInfo().getPostId())
                    .setTitle(post.getBasicInfo().getTitle()).setLinkUrl(post.getBasicInfo().getJumpUrl()).build()));
        }
        return posts;
    }

    public List<String> getCommonPostTitle() {
        return titleList;
    }
}

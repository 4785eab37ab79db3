package com.ll.llgame.module.common.model;

/**
 * What a like button shows and likes: the liked thing's kind (e.g. 11102 a post), its id and like
 * count, and the game it belongs to. The id and count are also set as postId / likeCount.
 */
public class LikeData {
    private final int type;
    private long id;
    private int count;
    private String appName = "";
    private String pkgName = "";

    public LikeData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPostId(long postId) {
        setId(postId);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLikeCount(int likeCount) {
        setCount(likeCount);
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
}

package share.post;

/** What a shared community post shows in the share card: its link, texts, picture, game and counts. */
public class PostShareParam {
    private String url;
    private String title;
    private String content;
    private String picture;
    private String gameIcon;
    private String gameName;
    private String label;
    private long postId;
    private int replyCount;
    private int postType;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getGameIcon() { return gameIcon; }
    public void setGameIcon(String gameIcon) { this.gameIcon = gameIcon; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public long getPostId() { return postId; }
    public void setPostId(long postId) { this.postId = postId; }
    public int getReplyCount() { return replyCount; }
    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    public int getPostType() { return postType; }
    public void setPostType(int postType) { this.postType = postType; }
}

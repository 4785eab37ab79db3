/*
 * Holds one content post of the game, plus the section data from SectionPostCard; d() returns
 * 3001. CardHolder shows the section title, the tag as subtitle and the post's title as body.
 */
package app.game.feed.model.item;

import proto.data.ContentPost;

/** A content post of the game (feed post types 0 and 7) under its section's title. */
public class GameItemCard extends SectionPostCard {
    public static final int TYPE = 3001;

    private ContentPost post;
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

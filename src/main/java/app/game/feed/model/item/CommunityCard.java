package app.game.feed.model.item;

import app.proto.PostInfo;

/** A community post of the game (feed post type 6). */
public class CommunityCard extends SectionPostCard {
    public static final int TYPE = 3002;
    /** A post that comes with its card (a normal post) is shown as that card. */
    public static final int CARD_TYPE = 3013;

    private PostInfo post;

    @Override
    public int d() {
        return post != null && post.hasCard() ? CARD_TYPE : TYPE;
    }

    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
        this.post = post;
    }
}

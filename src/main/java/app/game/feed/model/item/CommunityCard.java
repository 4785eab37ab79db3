package app.game.feed.model.item;

import app.proto.PostInfo;

/** A community post of the game (feed post type 6). */
public class CommunityCard extends SectionPostCard {
    public static final int TYPE = 3002;

    private PostInfo post;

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
}

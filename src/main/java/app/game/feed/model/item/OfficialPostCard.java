package app.game.feed.model.item;

import app.widget.CardAction;
import com.chad.library.adapter.base.entity.ShareGroupListItem;
import proto.data.OfficialPost;

/** A feed card showing one of the game's official posts under a title, with its action. */
public abstract class OfficialPostCard extends ShareGroupListItem {
    private OfficialPost post;
    private String title;
    private CardAction action;

    public OfficialPost getPost() {
        return post;
    }

    public void setPost(OfficialPost post) {
        this.post = post;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CardAction getAction() {
        return action;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }
}

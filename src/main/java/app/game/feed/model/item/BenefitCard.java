package app.game.feed.model.item;

import app.widget.CardAction;
import com.chad.library.adapter.base.entity.ShareGroupListItem;
import proto.data.OfficialPost;

/** The game's exclusive welfare ("专属福利"). */
public class BenefitCard extends ShareGroupListItem {
    public static final int TYPE = 3007;

    private OfficialPost post;
    private String title;
    private CardAction action;

    @Override
    public int d() {
        return TYPE;
    }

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

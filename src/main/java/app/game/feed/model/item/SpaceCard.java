package app.game.feed.model.item;

import com.chad.library.adapter.base.entity.ShareGroupListItem;

/** A gap in the feed, one per official post gathered into the collection card. */
public class SpaceCard extends ShareGroupListItem {
    public static final int TYPE = 3004;

    @Override
    public int d() {
        return TYPE;
    }
}

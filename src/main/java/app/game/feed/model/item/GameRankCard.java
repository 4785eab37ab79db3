/*
 * Carries the game's data and its detail page for the ranking row; d() returns 3005. setGameData
 * sets both together. CardHolder builds the row's title from the game's app name.
 */
package app.game.feed.model.item;

import com.chad.library.adapter.base.entity.ShareGroupListItem;

import proto.data.GameDetail;
import proto.data.SoftDataProto;

/** The game's ranking entry; hasMore says the feed stopped at its cap with more to see. */
public class GameRankCard extends ShareGroupListItem {
    public static final int TYPE = 3005;

    private SoftDataProto appInfo;
    private GameDetail pageInfo;
    /**
     * When true, CardHolder adds the feed_rank_more subtitle. When false, the subtitle stays
     * empty.
     */
    private boolean hasMore;

    @Override
    public int d() {
        return TYPE;
    }

    public void setGameData(SoftDataProto appInfo, GameDetail pageInfo) {
        this.appInfo = appInfo;
        this.pageInfo = pageInfo;
    }

    public SoftDataProto getAppInfo() {
        return appInfo;
    }

    public GameDetail getPageInfo() {
        return pageInfo;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

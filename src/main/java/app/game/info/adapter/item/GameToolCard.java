/*
 * Holds only the game; d() returns 3011. CardHolder formats the row's title from the game's app
 * name, empty when that is missing.
 */
package app.game.info.adapter.item;

import com.chad.library.adapter.base.entity.ShareGroupListItem;
import proto.data.SoftDataProto;

/** The game's tools entry, last of the rebate cards. */
public class GameToolCard extends ShareGroupListItem {
    public static final int TYPE = 3011;

    private SoftDataProto appInfo;

    @Override
    public int d() {
        return TYPE;
    }

    public SoftDataProto getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SoftDataProto appInfo) {
        this.appInfo = appInfo;
    }
}

/*
 * Holds one tool post and the game it belongs to; d() returns 3003.
 */
package app.game.feed.model.item;

import com.chad.library.adapter.base.entity.ShareGroupListItem;
import proto.data.SoftDataProto;
import proto.data.ToolPost;

/** A tool of the game (feed post type 8). */
public class ToolCard extends ShareGroupListItem {
    public static final int TYPE = 3003;

    private SoftDataProto appInfo;
    /**
     * The tool's name becomes the row's title in CardHolder. A null tool gives an empty title.
     */
    private ToolPost toolData;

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

    public ToolPost getToolData() {
        return toolData;
    }

    public void setToolData(ToolPost toolData) {
        this.toolData = toolData;
    }
}

/*
 * Plain data for a section title row; d() returns 3009. CardHolder shows the title and turns the
 * two margins into the row's top and bottom padding. It shows the link according to showMore and
 * onMoreClickListener.
 */
package app.game.list.item;

import android.view.View;

import com.chad.library.adapter.base.entity.ShareGroupListItem;

/** A section title in a list ("精选内容", "最新内容"), with an optional "more" link and margins in px. */
public class HeaderTitleCard extends ShareGroupListItem {
    public static final int TYPE = 3009;

    private String title;
    /**
     * CardHolder shows the link, with the fixed feed_more text, only when this is true.
     */
    private boolean showMore;
    /**
     * Applied as padding, not as a layout margin. CardHolder resets padding to 0 for every other
     * card.
     */
    private int topMargin;
    private int bottomMargin;
    private View.OnClickListener onMoreClickListener;

    @Override
    public int d() {
        return TYPE;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public View.OnClickListener getOnMoreClickListener() {
        return onMoreClickListener;
    }

    public void setOnMoreClickListener(View.OnClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }
}

/*
 * Plain mutable holder for one card's title row: each field has its own getter and setter with no
 * checks, so the strings and the listener stay null until a caller sets them.
 */
package app.widget;

import android.view.View;

/** A card's title row: title, subtitle and a "more" link with its colour and click. */
public class CardAction {
    private String title;
    private String subTitle;
    private String moreText;
    private int moreTextColor;
    /**
     * Kept by reference; nothing in this class calls it, so whoever reads it decides when a tap on
     * the link runs it.
     */
    private View.OnClickListener onMoreClickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    /** 0 when none was set. */
    public int getMoreTextColor() {
        return moreTextColor;
    }

    public void setMoreTextColor(int moreTextColor) {
        this.moreTextColor = moreTextColor;
    }

    public View.OnClickListener getOnMoreClickListener() {
        return onMoreClickListener;
    }

    public void setOnMoreClickListener(View.OnClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }
}

// Stand-in for the XPopup library (not served here): a popup whose content sits at the bottom.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomPopupView extends BasePopupView {
    /** bottomPopupContainer: Q() inflates the content into it. */
    protected FrameLayout u;

    public BottomPopupView(Context context) {
        super(context);
        u = addContainer(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true);
    }
}

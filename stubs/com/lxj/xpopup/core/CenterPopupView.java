// Stand-in for the XPopup library (not served here): a popup whose content sits in the centre.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    /** centerPopupContainer: Q() inflates the content into it. */
    protected FrameLayout u;

    public CenterPopupView(Context context) {
        super(context);
        u = addContainer(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true);
    }
}

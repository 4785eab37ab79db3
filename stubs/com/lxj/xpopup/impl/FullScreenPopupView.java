// Stand-in for the XPopup library (not served here): a popup whose content fills the screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    protected FrameLayout fullPopupContainer;

    public FullScreenPopupView(Context context) {
        super(context);
        fullPopupContainer = addContainer(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, false);
    }
}

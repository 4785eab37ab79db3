// Stand-in for the XPopup library (not served here): a popup shown under the Builder's atView,
// offset by offsetY, lined up with the view's edge on the side of the screen its centre is on.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AttachPopupView extends BasePopupView {
    /** attachPopupContainer: Q() inflates the content into it. */
    protected FrameLayout u;

    public AttachPopupView(Context context) {
        super(context);
        u = addContainer(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START, true);
    }

    @Override
    public BasePopupView N() {
        View anchor = popupInfo.atView;
        if (anchor != null) {
            int[] at = new int[2];
            anchor.getLocationOnScreen(at);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            boolean right = at[0] + anchor.getWidth() / 2 > screenWidth / 2;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) u.getLayoutParams();
            params.gravity = Gravity.TOP | (right ? Gravity.END : Gravity.START);
            params.topMargin = at[1] + anchor.getHeight() + popupInfo.offsetY;
            params.leftMargin = right ? 0 : at[0];
            params.rightMargin = right ? screenWidth - at[0] - anchor.getWidth() : 0;
            u.setLayoutParams(params);
        }
        return super.N();
    }
}

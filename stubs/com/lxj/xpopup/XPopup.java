// Stand-in for the XPopup library (not served here): the builder that configures a custom popup.
// Single-letter members keep the names the app's code calls them by; the comment on each gives
// the library's own name.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            info.context = context;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            info.popupAnimation = animation;
            return this;
        }

        /** dismissOnBackPressed */
        public Builder c(boolean value) {
            info.dismissOnBackPressed = value;
            return this;
        }

        /** dismissOnTouchOutside */
        public Builder d(boolean value) {
            info.dismissOnTouchOutside = value;
            return this;
        }

        /** hasShadowBg */
        public Builder f(boolean value) {
            info.hasShadowBg = value;
            return this;
        }

        /** isDestroyOnDismiss */
        public Builder h(boolean value) {
            info.isDestroyOnDismiss = value;
            return this;
        }

        /** isRequestFocus: false leaves the popup's window not focusable */
        public Builder i(boolean value) {
            info.isRequestFocus = value;
            return this;
        }

        /** maxWidth in px */
        public Builder j(int maxWidth) {
            info.maxWidth = maxWidth;
            return this;
        }

        /** The view an AttachPopupView is shown under. */
        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder offsetY(int offsetY) {
            info.offsetY = offsetY;
            return this;
        }

        /** asCustom: gives the options to the popup; show it with N(). */
        public BasePopupView a(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }
    }
}

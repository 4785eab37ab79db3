// Stand-in for the XPopup library (not served here): the options a Builder hands to its popup.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public Context context;
    public PopupAnimation popupAnimation;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss = false;
    public boolean isRequestFocus = true;
    public int maxWidth = 0;
    public View atView;
    public int offsetY = 0;
}

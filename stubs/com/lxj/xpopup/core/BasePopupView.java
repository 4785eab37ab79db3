// Stand-in for the XPopup library (not served here): the popup base. N() shows the popup in a
// full-screen Dialog (m) over its activity: this view fills the dialog's window, dimmed when
// hasShadowBg, with the subclass's content container on it; a tap on the dim area or the back key
// dismisses it when the Builder allows. Hooks, in order: S() (adds the content: Q()) then H(), once,
// on the first show; w() after each show; v() then o() after each dismiss; onDestroy() once, after
// a dismiss with isDestroyOnDismiss or when the activity is destroyed.
// Single-letter members keep the names the app's code calls them by; the comment on each gives
// the library's own name.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    /** dialog: the window the popup is shown in; made by the first N(). */
    public Dialog m;
    private View content;
    private LifecycleOwner host;
    private boolean created, shown, destroyed;
    private final LifecycleEventObserver hostObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            t();
            destroy();
        }
    };

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
    }

    /** Adds the container the content goes into; capped at getMaxWidth() when capped is set. */
    protected FrameLayout addContainer(int width, int height, int gravity, boolean capped) {
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int max = capped ? BasePopupView.this.getMaxWidth() : 0;
                if (max > 0 && MeasureSpec.getSize(widthSpec) > max) {
                    widthSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(widthSpec));
                }
                super.onMeasure(widthSpec, heightSpec);
            }
        };
        container.setClickable(true);
        addView(container, new FrameLayout.LayoutParams(width, height, gravity));
        content = container;
        return container;
    }

    /** show */
    public BasePopupView N() {
        if (shown) return this;
        if (m == null) {
            Activity activity = findActivity(getContext());
            if (activity == null) activity = findActivity(popupInfo.context);
            m = new Dialog(activity != null ? activity : getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    if (popupInfo.dismissOnBackPressed) t();
                }
            };
            m.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = m.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (!popupInfo.isRequestFocus) window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            if (activity instanceof LifecycleOwner) {
                host = (LifecycleOwner) activity;
                host.getLifecycle().addObserver(hostObserver);
            }
            destroyed = false;
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        m.show();
        shown = true;
        if (!created) {
            created = true;
            S();
            H();
        }
        animateIn();
        w();
        return this;
    }

    /** dismiss */
    public void t() {
        if (!shown) return;
        shown = false;
        m.dismiss();
        v();
        o();
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    /** isDismiss: true until shown and again once dismissed. */
    public boolean F() {
        return !shown;
    }

    /** A tap that reaches this view landed outside the content container. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (popupInfo.dismissOnTouchOutside) t();
        return true;
    }

    /** initPopupContent */
    protected void S() {
        Q();
    }

    /** addInnerContent: subclasses inflate their content into the container here. */
    protected void Q() {
    }

    /** onCreate */
    protected void H() {
    }

    /** onShow */
    protected void w() {
    }

    /** onDismiss */
    protected void v() {
    }

    /** doAfterDismiss */
    protected void o() {
    }

    public void onDestroy() {
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    private void destroy() {
        if (destroyed || m == null) return;
        destroyed = true;
        if (host != null) host.getLifecycle().removeObserver(hostObserver);
        host = null;
        m.dismiss();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        m = null;
        onDestroy();
    }

    private void animateIn() {
        if (content == null || popupInfo.popupAnimation == null) return;
        switch (popupInfo.popupAnimation) {
            case ScaleAlphaFromCenter:
                content.setScaleX(0.85f);
                content.setScaleY(0.85f);
                content.setAlpha(0f);
                break;
            case TranslateAlphaFromBottom:
                content.setAlpha(0f);
                // fall through
            case TranslateFromBottom:
                content.setTranslationY(getResources().getDisplayMetrics().heightPixels);
                break;
            default:
                return;
        }
        content.animate().scaleX(1f).scaleY(1f).alpha(1f).translationY(0f).setDuration(250).start();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

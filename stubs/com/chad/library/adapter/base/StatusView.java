/*
 * Stand-in for the list-adapter library (a BaseRecyclerViewAdapterHelper-style API not served here):
 * the status view of a list (loading / empty / failed). Given to an adapter (BaseQuickAdapter.Y0),
 * it follows the adapter's loads. Made with m(context) it is shown by the adapter as the list's only
 * row while the list is empty; made with g(context, container) it shows itself inside that
 * container (it is added there when a state is first shown, unless the caller added d() already).
 * Other names the app uses for it: attach(context, container) = g, bindContext(context) and
 * attach(activity) = m, setEmptyText = C, setOnRetryListener = G.
 */
package com.chad.library.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class StatusView extends BaseStatusView {
    private int emptyBackground;
    private int errorBackground;
    private int[] emptyPadding;
    private int[] errorPadding;
    private int[] loadingPadding;

    public void g(Context context, ViewGroup container) {
        this.container = container;
        ensureView(context != null ? context : container.getContext());
    }

    public void attach(Context context, ViewGroup container) {
        g(context, container);
    }

    public void m(Context context) {
        ensureView(context);
    }

    public void bindContext(Context context) {
        m(context);
    }

    public void attach(Activity activity) {
        m(activity);
    }

    public View d() {
        return view;
    }

    public void C(String emptyText) {
        this.emptyText = emptyText;
        render();
    }

    public void setEmptyText(String emptyText) {
        C(emptyText);
    }

    public void setOnRetryListener(OnStateClickListener listener) {
        G(listener);
    }

    /** Background drawable of the empty state. */
    public void v(int drawableRes) {
        emptyBackground = drawableRes;
        render();
    }

    /** Background drawable of the loading and failed states. */
    public void E(int drawableRes) {
        errorBackground = drawableRes;
        render();
    }

    public void setEmptyPadding(int left, int top, int right, int bottom) {
        emptyPadding = new int[] {left, top, right, bottom};
        render();
    }

    public void setErrorPadding(int left, int top, int right, int bottom) {
        errorPadding = new int[] {left, top, right, bottom};
        render();
    }

    public void setLoadingPadding(int left, int top, int right, int bottom) {
        loadingPadding = new int[] {left, top, right, bottom};
        render();
    }

    @Override
    void render() {
        super.render();
        if (view == null) return;
        int background = state == STATE_EMPTY ? emptyBackground : errorBackground;
        view.setBackgroundResource(background);
        int[] p = state == STATE_EMPTY ? emptyPadding : state == STATE_LOADING ? loadingPadding : errorPadding;
        if (p == null) p = new int[4];
        view.setPadding(p[0], p[1], p[2], p[3]);
    }
}

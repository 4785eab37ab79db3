/*
 * Stand-in for the list-adapter library (a BaseRecyclerViewAdapterHelper-style API not served here):
 * the common part of the status views (StatusView, PageStateView). k(state) shows a state:
 * 1 loading, 2 empty, 3 load failed, 4 no network; any other value (6 = content) hides the view.
 * A tap on the view goes to the G listener with the state shown; without one, a tap on a failed
 * state reloads the adapter the view was given to (BaseQuickAdapter.Y0).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class BaseStatusView {
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_NO_NETWORK = 4;
    public static final int STATE_CONTENT = 6;

    public interface OnStateClickListener {
        void onStateClick(int state);
    }

    int state = STATE_NONE;
    FrameLayout view;
    ProgressBar progress;
    TextView text;
    /** Where the view is shown; null when the adapter shows it as a list row. */
    ViewGroup container;
    String emptyText = "暂无数据";
    private OnStateClickListener listener;
    Runnable defaultRetry;

    /** Sets the listener for taps on the view; it gets the state shown. */
    public void G(OnStateClickListener listener) {
        this.listener = listener;
    }

    /** Shows a state (see the class comment). */
    public void k(int state) {
        this.state = state;
        render();
    }

    public int getState() {
        return state;
    }

    static boolean isShown(int state) {
        return state >= STATE_LOADING && state <= STATE_NO_NETWORK;
    }

    boolean isListRow() {
        return container == null;
    }

    View ensureView(Context context) {
        if (view == null && context != null) {
            view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context);
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            box.addView(progress);
            box.addView(text);
            view.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            view.setOnClickListener(v -> onClicked());
            render();
        }
        return view;
    }

    void onClicked() {
        if (listener != null) {
            listener.onStateClick(state);
        } else if ((state == STATE_ERROR || state == STATE_NO_NETWORK) && defaultRetry != null) {
            defaultRetry.run();
        }
    }

    /** Puts the current state on the view, adding it to its container when it has one. */
    void render() {
        if (view == null) return;
        boolean shown = isShown(state);
        if (shown && container != null && view.getParent() == null) {
            container.addView(view);
        }
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        text.setText(textFor(state));
    }

    String textFor(int state) {
        switch (state) {
            case STATE_LOADING: return "加载中…";
            case STATE_EMPTY: return emptyText;
            case STATE_ERROR: return "加载失败，点击重试";
            case STATE_NO_NETWORK: return "网络不可用，点击重试";
            default: return "";
        }
    }
}

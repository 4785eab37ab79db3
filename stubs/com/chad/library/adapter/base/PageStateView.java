/*
 * Stand-in for the list-adapter library (a BaseRecyclerViewAdapterHelper-style API not served here):
 * a page's state layer. J(root, content) puts it over content inside root: while a state is shown
 * (k: 1 loading, 2 empty with the B tip, 3 failed, 4 no network) content is hidden; H() hides the
 * layer and shows content again. It can also be given to an adapter (BaseQuickAdapter.Y0) to
 * follow its loads. Other names the app uses for it: attach = J, setState / showStatus = k,
 * setOnStateClick = G, hideLoading / showContent = H, showTip = B.
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public class PageStateView extends BaseStatusView {
    private View content;
    private int tipRes;

    public void J(View root, View content) {
        this.content = content;
        container = root instanceof ViewGroup ? (ViewGroup) root : null;
        ensureView(root.getContext());
    }

    public void attach(View root, View content) {
        J(root, content);
    }

    public void attach(View root, int contentId) {
        J(root, root.findViewById(contentId));
    }

    public void setState(int state) {
        k(state);
    }

    public void showStatus(int state) {
        k(state);
    }

    public void setOnStateClick(OnStateClickListener listener) {
        G(listener);
    }

    public void H() {
        k(STATE_CONTENT);
    }

    public void hideLoading() {
        H();
    }

    public void showContent() {
        H();
    }

    /** The tip shown in the empty state. */
    public void B(int stringRes) {
        tipRes = stringRes;
        render();
    }

    public void showTip(int stringRes) {
        B(stringRes);
    }

    @Override
    boolean isListRow() {
        return false;
    }

    @Override
    void render() {
        super.render();
        if (content != null && content != container) {
            content.setVisibility(isShown(state) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    String textFor(int state) {
        if (state == STATE_EMPTY && tipRes != 0 && view != null) return view.getContext().getString(tipRes);
        return super.textFor(state);
    }
}

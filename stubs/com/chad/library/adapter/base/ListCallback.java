/*
 * Stand-in for the list-adapter library (a BaseRecyclerViewAdapterHelper-style API not served here):
 * the callback that hands a requested page back to the adapter. The adapter makes one per page
 * request (see BaseQuickAdapter.W0); only the latest request's callback changes the list.
 * Success: m(list) (also onSuccess / setResult / onDataLoaded / onLoaded). Failure: k() or
 * l(code, msg). No more data: finish() / finishLoad(). Calls from other threads are moved to the
 * main thread.
 */
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class ListCallback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final BaseQuickAdapter<T, ?> adapter;
    final int page;

    ListCallback(BaseQuickAdapter<T, ?> adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    /** Hands back the page's rows (page 1 replaces the list, later pages are appended). */
    public void m(List<?> list) {
        onMain(() -> adapter.onPageLoaded(this, list));
    }

    public void onSuccess(List<? extends T> list) {
        m(list);
    }

    public void setResult(List<?> list) {
        m(list);
    }

    public void onDataLoaded(List<?> list) {
        m(list);
    }

    public void onLoaded(List<?> list) {
        m(list);
    }

    /** The page failed to load. */
    public void k() {
        onMain(() -> adapter.onPageFailed(this, BaseStatusView.STATE_ERROR));
    }

    /** The page failed with a code (4 shows the no-network state, any other the error state). */
    public void l(int code, String msg) {
        int state = code == BaseStatusView.STATE_NO_NETWORK ? code : BaseStatusView.STATE_ERROR;
        onMain(() -> adapter.onPageFailed(this, state));
    }

    /** Loading is over and there is no more data. */
    public void finish() {
        onMain(() -> adapter.onPageEnded(this));
    }

    public void finishLoad() {
        finish();
    }

    /** The adapter's rows. */
    public List<T> h() {
        return adapter.N();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}

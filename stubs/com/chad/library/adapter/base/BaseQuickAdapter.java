/*
 * Stand-in for the list-adapter library (a BaseRecyclerViewAdapterHelper-style API not served here):
 * the list adapter. Rows are made by the subclass's holder hook (y0, or onCreateDefViewHolder) and
 * bound through BaseViewHolder.m(item); the view type of a row is its item's d() (ShareGroupListItem).
 *
 * Paging: W0 sets the loader. When the adapter is attached to a RecyclerView (or at Z0) it asks the
 * loader for page 1 with the page size (O0, default 20) and a ListCallback; the loader hands the page
 * back through it. Page 1 replaces the rows. While load-more is on (I0, default on), binding the last
 * row asks for the next page, which is appended; a page shorter than the page size, an empty page or
 * finish() ends the paging until the next reload.
 *
 * Status view (Y0): shows loading while page 1 loads into an empty list (L0, default on), empty when
 * the list stays empty, failed when page 1 fails; hidden while there are rows. b1(state) sets it.
 */
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.ShareGroupListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseQuickAdapter<T, VH extends BaseViewHolder<?>> extends RecyclerView.Adapter<VH> {
    /** View type of the status row. */
    public static final int STATUS_VIEW = 0x00000555;
    private static final int FIRST_PAGE = 1;

    public interface OnLoadDataListener<T> {
        void onLoadData(int page, int pageSize, ListCallback<T> callback);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    private final List<T> data = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The callback of the latest page request; null before the first load. */
    protected ListCallback<T> J;
    private OnLoadDataListener<T> loader;
    private BaseStatusView statusView;
    private int status = BaseStatusView.STATE_NONE;
    private boolean loadMoreEnabled = true;
    private boolean showLoading = true;
    private int pageSize = 20;
    private int nextPage = FIRST_PAGE;
    private boolean loading;
    private boolean ended;
    private boolean attached;
    private boolean loadedOnce;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;

    /** The rows. */
    public List<T> N() {
        return data;
    }

    public List<T> getData() {
        return data;
    }

    /** The row at position, or null outside the list. */
    public T W(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return y0(parent, viewType);
    }

    protected VH y0(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no holder for view type " + viewType);
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** Load-more on or off. */
    public void I0(boolean enable) {
        loadMoreEnabled = enable;
    }

    /** Whether the status view shows loading while page 1 loads into an empty list. */
    public void L0(boolean show) {
        showLoading = show;
    }

    /** Page size asked of the loader. */
    public void O0(int size) {
        pageSize = size;
    }

    public void S0(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void U0(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Sets the page loader; loading starts when the adapter is attached (or now, if it already is). */
    public void W0(OnLoadDataListener<T> loader) {
        this.loader = loader;
        if (attached && !loadedOnce) Z0();
    }

    public void Y0(BaseStatusView statusView) {
        this.statusView = statusView;
        statusView.defaultRetry = this::Z0;
        statusView.k(status);
        notifyDataSetChanged();
    }

    /** Reloads from page 1. */
    public void Z0() {
        if (loader == null) return;
        loadedOnce = true;
        requestPage(FIRST_PAGE);
    }

    /** Clears the rows. */
    public void E() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Sets the status view's state. */
    public void b1(int state) {
        setStatus(state);
        notifyDataSetChanged();
    }

    /** Collapses the group at position: the rows of its getSubItems() that follow it are removed. */
    public void F(int position, boolean animate) {
        T item = W(position);
        if (!(item instanceof ShareGroupListItem)) return;
        ShareGroupListItem group = (ShareGroupListItem) item;
        List<? extends ShareGroupListItem> subItems = group.getSubItems();
        if (!group.isExpanded() || subItems == null) return;
        int removed = 0;
        while (position + 1 < data.size() && subItems.contains(data.get(position + 1))) {
            data.remove(position + 1);
            removed++;
        }
        group.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, removed);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Expands the group at position: its getSubItems() are inserted after it. */
    @SuppressWarnings("unchecked")
    public void L(int position, boolean animate) {
        T item = W(position);
        if (!(item instanceof ShareGroupListItem)) return;
        ShareGroupListItem group = (ShareGroupListItem) item;
        List<? extends ShareGroupListItem> subItems = group.getSubItems();
        if (group.isExpanded() || subItems == null) return;
        data.addAll(position + 1, (List<T>) subItems);
        group.setExpanded(true);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, subItems.size());
        } else {
            notifyDataSetChanged();
        }
    }

    private void requestPage(int page) {
        loading = true;
        ListCallback<T> callback = new ListCallback<>(this, page);
        J = callback;
        if (page == FIRST_PAGE) {
            ended = false;
            if (data.isEmpty()) {
                setStatus(showLoading ? BaseStatusView.STATE_LOADING : BaseStatusView.STATE_NONE);
                notifyDataSetChanged();
            }
        }
        loader.onLoadData(page, pageSize, callback);
    }

    @SuppressWarnings("unchecked")
    void onPageLoaded(ListCallback<T> callback, List<?> list) {
        if (callback != J) return;
        loading = false;
        List<T> rows = list == null ? Collections.emptyList() : (List<T>) list;
        ended = rows.size() < pageSize;
        nextPage = callback.page + 1;
        if (callback.page == FIRST_PAGE) {
            if (rows != data) {
                data.clear();
                data.addAll(rows);
            }
            setStatus(data.isEmpty() ? BaseStatusView.STATE_EMPTY : BaseStatusView.STATE_CONTENT);
            notifyDataSetChanged();
        } else {
            int start = data.size();
            data.addAll(rows);
            notifyItemRangeInserted(start, rows.size());
        }
    }

    void onPageFailed(ListCallback<T> callback, int state) {
        if (callback != J) return;
        loading = false;
        if (callback.page == FIRST_PAGE && data.isEmpty()) {
            setStatus(state);
            notifyDataSetChanged();
        }
    }

    void onPageEnded(ListCallback<T> callback) {
        if (callback != J) return;
        loading = false;
        ended = true;
        if (data.isEmpty()) {
            setStatus(BaseStatusView.STATE_EMPTY);
            notifyDataSetChanged();
        }
    }

    private void setStatus(int state) {
        status = state;
        if (statusView != null) statusView.k(state);
    }

    private boolean hasStatusRow() {
        return statusView != null && statusView.isListRow() && data.isEmpty() && BaseStatusView.isShown(status);
    }

    void dispatchChildClick(BaseViewHolder<?> holder, View view) {
        int position = holder.getAdapterPosition();
        if (childClickListener != null && position != RecyclerView.NO_POSITION) {
            childClickListener.onItemChildClick(this, view, position);
        }
    }

    @Override
    public int getItemCount() {
        return hasStatusRow() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasStatusRow()) return STATUS_VIEW;
        T item = data.get(position);
        return item instanceof ShareGroupListItem ? ((ShareGroupListItem) item).d() : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == STATUS_VIEW) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return (VH) new BaseViewHolder<Object>(row);
        }
        VH holder = onCreateDefViewHolder(parent, viewType);
        holder.e = this;
        return holder;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder.getItemViewType() == STATUS_VIEW) {
            FrameLayout row = (FrameLayout) holder.itemView;
            View view = statusView.ensureView(row.getContext());
            if (view.getParent() != row) {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                row.removeAllViews();
                row.addView(view);
            }
            return;
        }
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) itemClickListener.onItemClick(this, v, p);
            });
        }
        ((BaseViewHolder) holder).m(data.get(position));
        if (position == data.size() - 1 && loadMoreEnabled && loadedOnce && !loading && !ended) {
            loading = true;
            ListCallback<T> current = J;
            handler.post(() -> {
                if (J == current) requestPage(nextPage);
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
        if (!loadedOnce) Z0();
    }
}

/*
 * Stand-in for the list-adapter library (a BaseRecyclerViewAdapterHelper-style API not served here):
 * the row holder. The adapter hands each row's item to m(item); subclasses bind their views there.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /** The item bound last (set by m). */
    public T g;
    /** The row's context; f is the same context under its other name. */
    public Context mContext;
    public Context f;
    /** The adapter that created this holder (set when it is created). */
    public BaseQuickAdapter<?, ?> e;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        f = mContext;
    }

    /** Binds the row to its item; subclasses call super.m(data) first. */
    public void m(T data) {
        g = data;
    }

    public String i(int stringRes) {
        return mContext.getString(stringRes);
    }

    public int e(int colorRes) {
        return ContextCompat.getColor(mContext, colorRes);
    }

    /** Makes the child view a child-click target: a tap reaches the adapter's child-click listener (S0). */
    public void b(int viewId) {
        View child = itemView.findViewById(viewId);
        if (child != null) {
            child.setOnClickListener(v -> {
                if (e != null) e.dispatchChildClick(this, v);
            });
        }
    }
}

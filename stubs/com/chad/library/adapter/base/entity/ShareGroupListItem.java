/*
 * Stand-in for the list-adapter library (a BaseRecyclerViewAdapterHelper-style API not served here):
 * the base of list items. The adapter takes a row's view type from d(), which by default is
 * getItemType(), so subclasses override either name. A group item lists the rows it expands to
 * in getSubItems() (see BaseQuickAdapter.L / F).
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public class ShareGroupListItem {
    private boolean expanded;

    public int getItemType() {
        return 0;
    }

    /** The view type the adapter uses. */
    public int d() {
        return getItemType();
    }

    public boolean e() {
        return false;
    }

    public boolean f() {
        return false;
    }

    public boolean g() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isLongClickable() {
        return false;
    }

    public boolean isSticky() {
        return false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The rows shown under this item while it is expanded; null for items that do not expand. */
    public List<? extends ShareGroupListItem> getSubItems() {
        return null;
    }
}

/* Stand-in for the expandable-text-view library (com.ms.square.android.expandabletextview), which
 * can't be had here: a text that shows a few lines collapsed and all of them once tapped, keeping
 * each list row's collapsed state in the SparseBooleanArray its adapter passes. */
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 5;
    private SparseBooleanArray states;
    private int position;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            boolean collapsed = !isCollapsed();
            if (states != null) states.put(position, collapsed);
            applyState(collapsed);
        });
    }

    /** Shows text collapsed or not as states says for position (collapsed when it says nothing). */
    public void setText(CharSequence text, SparseBooleanArray states, int position) {
        this.states = states;
        this.position = position;
        setText(text);
        applyState(states == null || states.get(position, true));
    }

    public void setTextSelectable(boolean selectable) {
        setTextIsSelectable(selectable);
    }

    public boolean isCollapsed() {
        return getMaxLines() == COLLAPSED_LINES;
    }

    private void applyState(boolean collapsed) {
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }
}

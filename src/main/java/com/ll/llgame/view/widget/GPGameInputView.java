/*
 * The constructor builds every child in code: a row with the field and the right text, then the
 * divider. It then reads android:text and android:hint from the layout attributes. The right text
 * stays GONE until a setter shows it. setEnabled reaches the field but not the right text, which
 * has its own setRightTextEnabled.
 */
package com.ll.llgame.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input row of the account forms: the text field (its hint from android:hint), an optional
 * action text on the right (from android:text, e.g. "get code"; shown once set or given a click
 * listener) and a divider line underneath.
 */
public class GPGameInputView extends LinearLayout {
    private final EditText editText;
    private final TextView rightTextView;
    private final View divider;

    public GPGameInputView(Context context) {
        this(context, null);
    }

    public GPGameInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine();
        // A null background removes the EditText's own underline, so the divider below is the only
        // line.
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 lets the field fill the row beside the right text.
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setVisibility(GONE);
        row.addView(rightTextView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // A height of 1 is in pixels, not dp, so the line stays one pixel thick at any density.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // android.R.attr.text sorts before android.R.attr.hint, as obtainStyledAttributes needs
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        // Indexes 0 and 1 follow the order of the attribute array passed above.
        CharSequence right = a.getText(0);
        editText.setHint(a.getText(1));
        // Both values are read before recycle, since the TypedArray must not be used afterwards.
        a.recycle();
        // The right text appears only when the layout gives android:text; otherwise it stays GONE.
        if (right != null) {
            setRightText(right.toString());
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // This sets the field, not the right text.
        editText.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        // Any text, even an empty one, makes the right text visible.
        rightTextView.setVisibility(VISIBLE);
    }

    public void setRightTextEnabled(boolean enabled) {
        // Affects only the right text; setEnabled on the whole view does not change it.
        rightTextView.setEnabled(enabled);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
        // A click listener alone makes the right text visible, even when it has no text.
        rightTextView.setVisibility(VISIBLE);
    }

    /** Shows or hides the divider line (View.VISIBLE / GONE). */
    public void setDivider(int visibility) {
        divider.setVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The right text keeps its own enabled state.
        editText.setEnabled(enabled);
    }
}

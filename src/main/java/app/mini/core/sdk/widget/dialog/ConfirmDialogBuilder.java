/*
 * Builds a confirm dialog in code: a vertical layout with a centred message above a row of two
 * equally wide buttons. Each button passes the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE to
 * its own listener, and the cancel flags come from the arguments.
 */
package app.mini.core.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A mini game's confirm dialog: a message over a left (cancel) and a right (confirm) button. The
 * buttons hand the dialog to their listener, which dismisses it.
 */
public final class ConfirmDialogBuilder {
    private ConfirmDialogBuilder() {
    }

    /**
     * messageMinHeightDp: the least height of the message; rightBold shows the right button's text
     * in bold.
     */
    public static Dialog create(Context context, int theme, String message, String leftText, String rightText,
                                float messageMinHeightDp, boolean cancelable, boolean canceledOnTouchOutside,
                                boolean rightBold, DialogInterface.OnClickListener leftListener,
                                DialogInterface.OnClickListener rightListener) {
        Dialog dialog = new Dialog(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        // Converts dp to pixels with the display density, so 80 dp at density 2.0 gives 160 px;
        // the int cast drops any fraction.
        text.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, messageMinHeightDp,
                context.getResources().getDisplayMetrics()));
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        Button left = new Button(context);
        left.setText(leftText);
        // The lambda captures the dialog created above, so the listener gets the dialog it can
        // dismiss.
        left.setOnClickListener(v -> leftListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        Button right = new Button(context);
        right.setText(rightText);
        if (rightBold) {
            right.setTypeface(Typeface.DEFAULT_BOLD);
        }
        right.setOnClickListener(v -> rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        // Both buttons get width 0 and weight 1, so the row's width is split evenly between them.
        buttons.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        dialog.setContentView(root);
        // With false, Back does not cancel the dialog.
        dialog.setCancelable(cancelable);
        // Called after setCancelable because on Android passing true here also makes the dialog
        // cancelable, which overrides an earlier false.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}

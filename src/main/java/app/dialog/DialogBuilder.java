package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A confirm dialog: title, message, a positive and (when its text is set) a negative button, and
 * a callback told which button was pressed. Without a callback a button just closes the dialog.
 */
public class DialogBuilder {

    public interface Callback {
        void onPositiveClick(Dialog dialog, Context context);

        void onNegativeClick(Dialog dialog, Context context);
    }

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private Callback callback;
    private boolean showTitle = true;
    private boolean singleButton;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** setMessage under the name other callers give it. */
    public void setContent(String content) {
        setMessage(content);
    }

    /** False: no title, whatever setTitle gave. */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** True: only the positive button, whatever setNegativeText gave. */
    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Builds the dialog over the context (an activity) and shows it. */
    public Dialog show(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(showTitle ? title : null)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok) : positiveText,
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.onPositiveClick((Dialog) dialog, context);
                            } else {
                                dialog.dismiss();
                            }
                        });
        if (!singleButton && !TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (callback != null) {
                    callback.onNegativeClick((Dialog) dialog, context);
                } else {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }
}

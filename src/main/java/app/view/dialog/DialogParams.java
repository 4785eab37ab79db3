/*
 * Mutable settings for one confirm dialog, read by DialogHelper.showDialog. Several setter pairs
 * write the same field: content and message, positive and confirm text, negative and cancel text.
 * The three listener shapes all end up in the single listener field, with Callback and
 * OnDialogClickListener wrapped in adapters. Whichever listener setter runs last wins.
 */
package app.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * What a confirm dialog shows (DialogHelper.showDialog): title, message, button texts, whether back
 * closes it, and who is told which button was pressed. The files set it in two spellings
 * (content/message, listener/callback, cancelable/isCancelable); both reach the same values.
 */
public class DialogParams {

    /** Told which button was pressed; it closes the dialog itself. */
    public interface OnClickListener {
        void onConfirmClick(Dialog dialog, Context context);

        void onCancelClick(Dialog dialog, Context context);
    }

    /** The same as OnClickListener under its other names. */
    public interface Callback {
        void onConfirm(Dialog dialog, Context context);

        void onCancel(Dialog dialog, Context context);
    }

    /**
     * The title shows when this flag is set or the title text is non-empty; see isShowTitle.
     */
    private boolean showTitle;
    private String title;
    private String content;
    private String positiveText;
    private String negativeText;
    /**
     * By default back may close the dialog and a second button is allowed.
     */
    private boolean cancelable = true;
    private OnClickListener listener;
    private boolean twoButtons = true;

    public boolean isShowTitle() {
        // A non-empty title turns the title on even when showTitle is false, so
        // setShowTitle(false) cannot hide a set title.
        return showTitle || (title != null && !title.isEmpty());
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return content;
    }

    /**
     * This writes the same field as setContent, so the last call decides the message.
     */
    public void setMessage(String message) {
        this.content = message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public OnClickListener getListener() {
        return listener;
    }

    /**
     * This replaces any listener set through setCallback or setOnDialogClickListener, since all
     * three share this field.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** The same listener under the names PurchaseRecordFragment gives it (DialogInfo). */
    public interface OnDialogClickListener {
        void onNegativeClick(Dialog dialog, Context context);

        void onPositiveClick(Dialog dialog, Context context);
    }

    public boolean isTwoButtons() {
        return twoButtons;
    }

    /** False: only the positive button. */
    public void setTwoButtons(boolean twoButtons) {
        // DialogHelper also leaves out the negative button when its text is null or empty, even if
        // this is true.
        this.twoButtons = twoButtons;
    }

    public String getCancelText() {
        return negativeText;
    }

    public void setCancelText(String cancelText) {
        this.negativeText = cancelText;
    }

    public String getConfirmText() {
        return positiveText;
    }

    public void setConfirmText(String confirmText) {
        this.positiveText = confirmText;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        // The listener is wrapped so DialogHelper only deals with OnClickListener: positive clicks
        // go to confirm and negative clicks to cancel. Passing null clears the listener.
        this.listener = listener == null ? null : new OnClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, Context context) {
                listener.onPositiveClick(dialog, context);
            }

            @Override
            public void onCancelClick(Dialog dialog, Context context) {
                listener.onNegativeClick(dialog, context);
            }
        };
    }

    public Callback getCallback() {
        // Only a listener set through setCallback gives its Callback back; one from setListener or
        // setOnDialogClickListener yields null.
        return listener instanceof CallbackListener ? ((CallbackListener) listener).callback : null;
    }

    public void setCallback(Callback callback) {
        // Passing null clears whatever listener was set before.
        this.listener = callback == null ? null : new CallbackListener(callback);
    }

    /**
     * This adapter keeps the Callback in a field so getCallback can hand it back.
     */
    private static final class CallbackListener implements OnClickListener {
        final Callback callback;

        CallbackListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onConfirmClick(Dialog dialog, Context context) {
            callback.onConfirm(dialog, context);
        }

        @Override
        public void onCancelClick(Dialog dialog, Context context) {
            callback.onCancel(dialog, context);
        }
    }
}

package proto.net;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * A {@link ChatDataCallback} bound to the screen that sent the request: the answer is passed on
 * only while that activity is still open (or that fragment still added), so a screen closed in the
 * meantime is not called back.
 */
public class ChatDataWrapper implements ChatDataCallback {
    private final ChatDataCallback callback;
    private final Activity activity;
    private final Fragment fragment;

    public ChatDataWrapper(ChatDataCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
        this.fragment = null;
    }

    public ChatDataWrapper(ChatDataCallback callback, Fragment fragment) {
        this.callback = callback;
        this.activity = null;
        this.fragment = fragment;
    }

    private boolean isAlive() {
        if (fragment != null) {
            return callback != null && fragment.isAdded();
        }
        return callback != null && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onSuccess(ResponseWrapper result) {
        if (isAlive()) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFail(ResponseWrapper result) {
        if (isAlive()) {
            callback.onFail(result);
        }
    }

    @Override
    public void onFailure(ResponseWrapper result) {
        onFail(result);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (isAlive()) {
            callback.onProgress(progress, total);
        }
    }
}

/*
 * Shows the raffle win dialog in a portrait or landscape layout, with a prize view and a hidden
 * after-receive view in the same root. Each button reports through the RaffleListenerImpl given as
 * callback. Receive opens the raffle page in a browser fragment, locks itself and swaps to the
 * after-receive view two seconds later. Close opens a confirmation whose listeners either keep or
 * dismiss this dialog. Go-back and again dismiss it and send "close" or "again" to the controller.
 * The drawables must be set before the dialog is first created, because onCreate reads them then.
 */
package app.minigame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqmini.minigame.R;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentLauncher;

import app.mini.core.minigame.raffle.RaffleController;
import app.mini.core.sdk.util.FragmentLauncher;
import app.mini.core.sdk.widget.dialog.ConfirmDialogBuilder;

public class RaffleSuccessDialog extends Dialog {
    public Context context;
    public boolean landscape;
    /**
     * Read only in onCreate, so a drawable assigned after the dialog has been created does not
     * reach the views.
     */
    public Drawable logoDrawable;
    public Drawable wishingDrawable;
    public Drawable prizeDrawable;
    public Drawable afterReceiveDrawable;
    public Drawable goBackDrawable;
    /**
     * With a null callback, receive does nothing, close still shows the confirmation, and go-back
     * and again only dismiss. A non-null callback must be a RaffleListenerImpl, because every
     * handler casts it.
     */
    public RaffleController.RaffleListener callback;

    /**
     * Kept as fields so that ReceiveButtonDisabler and LayoutSwapper can reach these views from
     * posted tasks; they stay null until onCreate runs.
     */
    public Button receiveButton;
    public RelativeLayout prizeLayout;
    public RelativeLayout afterReceiveLayout;
    public RaffleSuccessDialog(Context context, boolean landscape, RaffleController.RaffleListener callback) {
        super(context);
        this.context = context;
        this.landscape = landscape;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The landscape flag only chooses the layout resource; the same view ids are looked up in
        // either layout.
        View rootView = landscape ? LayoutInflater.from(context).inflate(R.layout.mini_sdk_raffle_success_dialog_landscape, null) : LayoutInflater.from(context).inflate(R.layout.mini_sdk_raffle_success_dialog, null);

        // With cancel turned off, back presses and outside touches do not close the dialog; it
        // closes only through the close confirmation, go-back or again.
        setCancelable(false);
        if (getWindow() != null) {
            // requestFeature has to come before content is added, which is why setContentView is
            // left to the end of onCreate.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        prizeLayout = rootView.findViewById(R.id.mini_sdk_raffle_success_prize_layout);
        prizeLayout.setVisibility(View.VISIBLE);

        ((ImageView) rootView.findViewById(R.id.mini_sdk_raffle_success_logo_image)).setImageDrawable(logoDrawable);
        ((ImageView) rootView.findViewById(R.id.mini_sdk_raffle_success_wishing_image)).setImageDrawable(wishingDrawable);
        ((ImageView) rootView.findViewById(R.id.mini_sdk_raffle_success_prize_image)).setImageDrawable(prizeDrawable);

        receiveButton = rootView.findViewById(R.id.mini_sdk_raffle_success_receive_button);
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    RaffleController.RaffleListenerImpl listener = (RaffleController.RaffleListenerImpl) callback;
                    String tag = RaffleController.TAG;
                    QMLog.d(tag, "onRaffleSuccessListener onReceive");
                    Context attachedActivity = listener.controller.mMiniAppContext.getAttachedActivity();
                    boolean received;
                    // With no network a toast with the no-network string is shown, and the button
                    // stays clickable so the user can try again.
                    if (RaffleController.isNetworkUnavailable(listener.controller, attachedActivity)) {
                        QMLog.e(tag, "onRaffleSuccessListener onReceive no network");
                        listener.controller.showToast(attachedActivity,
                                attachedActivity.getResources().getString(R.string.mini_sdk_game_raffle_no_network));
                        received = false;
                    } else {
                        Intent intent = new Intent();
                        // The raffle URL is passed under the "url" extra with "&_wwv=13" appended,
                        // which only forms a valid query when raffleUrl already contains one.
                        intent.putExtra("url", listener.controller.raffleUrl + "&_wwv=13");
                        MiniAppProxy miniAppProxy = ProxyManager.get(MiniAppProxy.class);
                        FragmentLauncher.start(attachedActivity, intent, MiniFragmentLauncher.FragmentType.FRAGMENT_BROWSER);
                        listener.controller.reportAction("xiaoyouxi_choujiang_open", "clk");
                        received = true;
                    }
                    if (received) {
                        // lock the button now, switch to the after-receive layout a little later
                        ThreadManager.getUIHandler().post(new ReceiveButtonDisabler(RaffleSuccessDialog.this));
                        // If the dialog is dismissed within those two seconds, the swap still runs
                        // on the stored layout fields.
                        ThreadManager.getUIHandler().postDelayed(new LayoutSwapper(RaffleSuccessDialog.this), 2000L);
                    }
                }
            }
        });

        ImageView closeButton = rootView.findViewById(R.id.mini_sdk_raffle_success_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    RaffleController.RaffleListenerImpl listener = (RaffleController.RaffleListenerImpl) callback;
                    QMLog.d(RaffleController.TAG, "onRaffleSuccessListener onClose");
                    listener.controller.reportAction("xiaoyouxi_choujiang_close", "clk");
                }

                // The close button is blocked now and re-enabled by CloseButtonEnabler one second
                // later, so a second tap within that second opens no further confirmation.
                CloseButtonEnabler var = new CloseButtonEnabler(RaffleSuccessDialog.this, closeButton);
                closeButton.setClickable(false);
                ThreadManager.getUIHandler().postDelayed(var, 1000);

                // CloseCancelListener only dismisses the confirmation, while CloseConfirmListener
                // sends "close" and dismisses both dialogs.
                ConfirmDialogBuilder.create(context,
                        R.style.mini_sdk_MiniAppCloseDialog,
                        context.getString(R.string.mini_sdk_game_raffle_success_close_hint),
                        context.getString(R.string.mini_sdk_game_raffle_success_close_left_btn),
                        context.getString(R.string.mini_sdk_game_raffle_success_close_right_btn),
                        100.0f,
                        true,
                        false,
                        true,
                        new CloseCancelListener(RaffleSuccessDialog.this),
                        new CloseConfirmListener(RaffleSuccessDialog.this)).show();

            }
        });

        afterReceiveLayout = rootView.findViewById(R.id.mini_sdk_raffle_success_after_receive_layout);
        // Starts hidden; LayoutSwapper shows it and hides the prize layout after a successful
        // receive.
        afterReceiveLayout.setVisibility(View.INVISIBLE);

        ((ImageView) rootView.findViewById(R.id.mini_sdk_raffle_success_after_receive_image)).setImageDrawable(afterReceiveDrawable);

        ImageView goBackImage = rootView.findViewById(R.id.mini_sdk_raffle_success_go_back_main_image);
        goBackImage.setImageDrawable(goBackDrawable);
        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the dialog closes even with a null callback; the
                // controller gets the same "close" result that the close confirmation sends.
                RaffleSuccessDialog.this.dismiss();
                if (callback != null) {
                    RaffleController.RaffleListenerImpl listener = (RaffleController.RaffleListenerImpl) callback;
                    listener.controller.notifyResult("close");
                    QMLog.d(RaffleController.TAG, "onRaffleSuccessListener onGoBack");
                    listener.controller.reportAction("xiaoyouxi_return_game", "clk");
                }
            }
        });

        TextView againText = rootView.findViewById(R.id.mini_sdk_raffle_success_again_text);
        againText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as go-back, but it sends "again" and reports a different action.
                RaffleSuccessDialog.this.dismiss();
                if (callback != null) {
                    RaffleController.RaffleListenerImpl listener = (RaffleController.RaffleListenerImpl) callback;
                    listener.controller.notifyResult("again");
                    QMLog.d(RaffleController.TAG, "onRaffleSuccessListener onAgain");
                    listener.controller.reportAction("xiaoyouxi_return_again", "clk");
                }
            }
        });

        // Content is set last, after every view of the inflated root has been looked up and wired.
        setContentView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}

/*
 * Turns banner clicks into screen jumps and runs an update check when asked. handleBannerClick
 * reads the banner's jump info. If the jump needs login and the user is logged out, it logs in
 * first and replays the click. Otherwise it switches on the jump type to a ViewJumpManager call.
 * Unknown types lead into checkVersionAndUpdate, which shows a loading indicator, asks
 * UpdateChecker, and passes the reply to handleBannerResponse for an update prompt or a toast. The
 * static loadingDialog is shared between the start of that check and its callback.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ll.llgame.module.main.model.manager.AccountExchangeSortManager;
import com.ll.llgame.view.activity.BaseActivity;
import com.shengxin.sxgame.R;

import app.proto.data.AdConfig2;
import app.proto.data.BannerResponse;
import proto.net.ResponseWrapper;
import app.init.ActivityTracker;
import app.init.AppFlags;
import app.init.UpdateChecker;
import app.init.UserInfoManager;
import app.init.ViewJumpManager;
import app.usercenter.callback.ResultCallback;
import app.usercenter.callback.UserCenterEngine;
import app.main.base.widget.dialog.LoadingDialogs;
import common.util.AppContext;
import app.util.ToastUtils;
import app.util.log.Logger;

/**
 * Banner处理工具类
 */

public class BannerHandler {

    /**
     * Dialog shown during an update check for activities that are not BaseActivity. It is set when
     * the check starts and reset to null when the check ends or cannot start, so later code can
     * test whether one is still open.
     */
    public static Dialog loadingDialog;

    public static Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Returns the value just stored, so a caller can set it and use it in one expression.
     */
    public static Dialog setLoadingDialog(Dialog dialog) {
        loadingDialog = dialog;
        return loadingDialog;
    }

    public static void handleBannerResult(boolean isSuccess, ResponseWrapper responseWrapper) {
        handleBannerResponse(isSuccess, responseWrapper);
    }

    /**
     * 检测版本更新
     */
    public static void checkVersionAndUpdate() {
        // The check runs only when UpdateChecker allows it and the disableUpdate flag is off.
        // Otherwise the gp_game_lower_version_tip toast is shown and nothing else happens.
        if (UpdateChecker.canCheck() && !AppFlags.disableUpdate) {
            // The activity is captured once, so the callback dismisses the indicator on the same
            // activity it was shown on.
            final Activity activity = ActivityTracker.Companion.getInstance().getActivity();
            if (null != activity) {
                // BaseActivity has its own loading view. Any other activity gets a standalone
                // dialog, which is kept in loadingDialog so it can be dismissed later.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showLoading();
                } else {
                    loadingDialog = LoadingDialogs.show(activity);
                }
            }

            // A false result is treated as no network: the block below dismisses the indicator and
            // shows the no-network toast.
            boolean result = UpdateChecker.check(new UpdateChecker.UpdateCallback() {
                @Override
                public void onResult(boolean isSuccess, ResponseWrapper responseWrapper) {
                    // Clears the same static field the start step set. The null check skips the
                    // dismiss when no dialog is recorded.
                    if (null != activity) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoading();
                        } else if (getLoadingDialog() != null) {
                            getLoadingDialog().dismiss();
                            setLoadingDialog(null);
                        }
                    }

                    // Both success and failure go on to handleBannerResponse, which chooses
                    // between a toast and the update prompt.
                    handleBannerResult(isSuccess, responseWrapper);
                }
            });

            if (!result) {
                if (null != activity) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).dismissLoading();
                    } else if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
                // Shown after the indicator is gone, so the toast does not sit behind a loading
                // view.
                ToastUtils.show(R.string.gp_game_no_net);
            }
        } else {
            ToastUtils.show(R.string.gp_game_lower_version_tip);
        }
    }

    /**
     * A failed request and a nonzero result code both end in the no-network toast. Only result 0
     * goes on to the update type.
     */
    public static void handleBannerResponse(boolean isSuccess, ResponseWrapper responseWrapper) {
        if (isSuccess) {
            // A successful reply is expected to carry a BannerResponse in data; the cast relies on
            // that.
            BannerResponse bannerResponse = (BannerResponse) responseWrapper.data;
            if (bannerResponse.getResult() == 0) {
                // Types 101, 102 and 103 share one branch and pass the whole response to
                // showUpdate, not the type. Any type other than 0 and 101 to 103 leaves the switch
                // with no feedback.
                switch (bannerResponse.getUpdateInfo().getUpdateType()) {
                    // 当前已是最新版本
                    case 0:
                        ToastUtils.showText("当前已是最新版本");
                        break;

                    case 101:
                    case 102:
                    case 103:
                        // Uses the application context, not the activity captured in
                        // checkVersionAndUpdate.
                        UpdateChecker.showUpdate(AppContext.getContext(), bannerResponse);
                        break;
                }
            } else { // 检测更新失败
                ToastUtils.show(R.string.gp_game_no_net);
            }
        } else { // 服务返回失败 无法进行版本更新
            ToastUtils.show(R.string.gp_game_no_net);
        }
    }


    /**
     * A null banner or null jump info does nothing. An exception thrown by any jump or by the
     * login call is caught below instead of reaching the caller.
     */
    public static void handleBannerClick(final Context context, final AdConfig2 banner) {
        try {
            if (banner != null && banner.getJumpInfo() != null) {
                // Bit 0 of the jump flags marks a jump that needs login. For example, flags 3
                // (binary 11) requires login and flags 2 does not.
                if (!UserInfoManager.getUserInfo().isLoggedIn() && (banner.getJumpInfo().getFlags() & 1L) == 1L) {
                    // After a successful login (errCode 0), the same click is run again and now
                    // passes the login check. Any other code drops the click.
                    UserCenterEngine.getInstance().login(context, new ResultCallback() {
                        @Override
                        public void onFinish(int errCode) {
                            if (errCode == 0) {
                                handleBannerClick(context, banner);
                            }
                        }
                    });
                    // Returning here means the jump runs only through the login callback, never
                    // twice.
                    return;
                }
                Logger.e("BannerClickEvent", "dataType==>" + banner.getJumpInfo().getType());
                // Several types share a target. Types 1, 4 and 21 open game detail, 20 and 22 open
                // comments, 24 and 34 open the purchase detail, 2 and 35 open the web view, and 13
                // and 50 open a QQ chat with a different second argument. Types 3, 18, 19, 29, 30
                // and 51 do nothing, which keeps them out of the default branch.
                switch (banner.getJumpInfo().getType()) {
                    case 1:
                        ViewJumpManager.openGameDetail(context, "", "", banner.getJumpInfo().getTargetId());
                        break;
                    case 2:
                        ViewJumpManager.openWebView(context, "", banner.getJumpInfo().getUrl());
                        break;
                    case 3:
                        break;
                    case 4:
                        // Uses the app's current context instead of the context passed in.
                        ViewJumpManager.openGameDetail(AppContext.getCurrentContext(), "", "", banner.getJumpInfo().getTargetId());
                        break;
                    case 5:
                        ViewJumpManager.openGameVoucher(banner.getJumpInfo().getTargetId(), null);
                        break;
                    case 6:
                        ViewJumpManager.openHomeActivity(context);
                        break;
                    case 7:
                        ViewJumpManager.openUri(context, banner.getJumpInfo().getUrl());
                        break;
                    case 8:
                        // Main tab index 4. Case 27 opens index 2.
                        ViewJumpManager.openMainTabByIndex(context, 4);
                        break;
                    case 13:
                        ViewJumpManager.openQqChat(banner.getJumpInfo().getValue(), 2);
                        break;
                    case 14:
                        ViewJumpManager.openVoucherCenter();
                        break;
                    case 15:
                        // Passes the sort type currently held by AccountExchangeSortManager.
                        ViewJumpManager.openAccountSort(AccountExchangeSortManager.Companion.getInstance().getSortType());
                        break;
                    case 16:
                        ViewJumpManager.openTryPlayTask(0L, false);
                        break;
                    case 17:
                        ViewJumpManager.openMainTabAndRefresh(AppContext.getCurrentContext());
                        break;
                    case 18:
                    case 19:
                        break;
                    case 20:
                        ViewJumpManager.openComment(banner.getJumpInfo().getTargetId(), 0L, null, null, null);
                        break;
                    case 21:
                        ViewJumpManager.openGameDetail(context, "", "", banner.getJumpInfo().getTargetId());
                        break;
                    case 22:
                        ViewJumpManager.openComment(banner.getJumpInfo().getTargetId(), 0L, null, null, null);
                        break;
                    case 23:
                        ViewJumpManager.openExchangeCounterOffer(banner.getJumpInfo().getTargetId());
                        break;
                    case 24:
                        ViewJumpManager.openAccountDetailPurchase(banner.getJumpInfo().getTargetId());
                        break;
                    case 25:
                        ViewJumpManager.openBill(context);
                        break;
                    case 26:
                        // Starts login with no callback, so no jump follows it.
                        UserCenterEngine.getInstance().login(context, null);
                        break;
                    case 27:
                        ViewJumpManager.openMainTabByIndex(context, 2);
                        break;
                    case 28:
                        // Uses the tracked activity rather than the passed context. The long
                        // target id is narrowed to int, which keeps only its low 32 bits.
                        ViewJumpManager.openMainTabAndPost(ActivityTracker.Companion.getInstance().getActivity(), (int) banner.getJumpInfo().getTargetId());
                        break;
                    case 29:
                    case 30:
                        break;
                    case 31:
                        ViewJumpManager.openHelpPageWithStat(context, "浮点广告");
                        break;
                    case 32:
                        ViewJumpManager.openMyStrategy();
                        break;
                    case 34:
                        ViewJumpManager.openAccountDetailPurchase(banner.getJumpInfo().getTargetId());
                        break;
                    case 35:
                        ViewJumpManager.openWebView(context, "", banner.getJumpInfo().getUrl());
                        break;
                    case 36:
                        ViewJumpManager.openMyQuestionAnswer();
                        break;
                    case 40:
                        ViewJumpManager.openRecycleRecord();
                        break;
                    case 41:
                        ViewJumpManager.openAccountDetailSale(banner.getJumpInfo().getTargetId(), false);
                        break;
                    case 42:
                        ViewJumpManager.openMyGift(context);
                        break;
                    case 50:
                        ViewJumpManager.openQqChat(banner.getJumpInfo().getValue(), 3);
                        break;
                    case 51:
                        break;
                    // An unknown type is logged and then leads into checkVersionAndUpdate, which
                    // ends in an update prompt or a toast.
                    default:
                        Logger.e("BannerClickEvent", "banner dataType 解析不了");
                        checkVersionAndUpdate();
                        break;
                }
            }
        } catch (Exception e) {
            // The user sees the lower-version toast for any caught failure.
            Logger.e("BannerClickEvent", "Banner click Exception");
            ToastUtils.show(R.string.gp_game_lower_version_tip);
            e.printStackTrace();
        }
    }

    /**
     * Maps a jump type to a display name. Types outside 1 to 8 and 12 to 17 keep the default 未知
     * (unknown).
     */
    public static String getPageName(int type) {
        String pageName = "未知";
        switch (type) {
            case 1:
                pageName = "游戏详情页";
                break;
            case 2:
                pageName = "web页面";
                break;
            case 3:
                pageName = "礼包详情页";
                break;
            case 4:
                pageName = "礼包列表页";
                break;
            case 5:
                pageName = "代金券列表页";
                break;
            case 6:
                pageName = "预约列表页";
                break;
            case 7:
                pageName = "APP跳转";
                break;
            case 8:
                pageName = "我的tab";
                break;
            // Types 12 and 13 share one name.
            case 12: case 13:
                pageName = "QQ";
                break;
            case 14:
                pageName = "我的代金券页面";
                break;
            case 15:
                pageName = "账号交易首页";
                break;
            case 16:
                pageName = "试玩有奖页面";
                break;
            case 17:
                pageName = "我的游戏页面";
                break;
        }

        return pageName;
    }
}

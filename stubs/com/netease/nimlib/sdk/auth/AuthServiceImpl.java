/* Stand-in for the NetEase NIM SDK (can't be had here): login in memory. NetEase's servers would
 * check the token against the account; the token is issued by the app's backend and the stand-in
 * cannot check it, so it accepts any pair with a non-empty account and token and refuses an empty
 * one with RES_EUIDPASS. Status and sync observers are told as the real SDK tells them. */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StandInFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

public class AuthServiceImpl implements AuthService, AuthServiceObserver {
    private final ObserverList<StatusCode> statusObservers = new ObserverList<>();
    private final ObserverList<LoginSyncStatus> syncObservers = new ObserverList<>();
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile String account;

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        setStatus(StatusCode.LOGINING);
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            account = null;
            setStatus(StatusCode.UNLOGIN);
            return StandInFuture.failed(ResponseCode.RES_EUIDPASS);
        }
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        syncObservers.notify(LoginSyncStatus.BEGIN_SYNC);
        syncObservers.notify(LoginSyncStatus.SYNC_COMPLETED);
        return StandInFuture.success(info);
    }

    @Override
    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    /** The local data is the in-memory store, always open. */
    @Override
    public boolean openLocalCache(String account) {
        return !TextUtils.isEmpty(account);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        syncObservers.register(observer, register);
    }

    public StatusCode getStatus() {
        return status;
    }

    public String getAccount() {
        return account;
    }

    private void setStatus(StatusCode status) {
        this.status = status;
        statusObservers.notify(status);
    }
}

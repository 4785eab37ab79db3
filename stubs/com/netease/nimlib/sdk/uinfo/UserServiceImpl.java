/* Stand-in for the NetEase NIM SDK (can't be had here): user profiles held in memory, filled by
 * NIMClient.updateUserInfo; a fetch answers with the profiles known for the accounts asked. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.StandInFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserServiceImpl implements UserService, UserServiceObserve {
    private final ObserverList<List<NimUserInfo>> updateObservers = new ObserverList<>();
    private final Map<String, NimUserInfo> infos = new LinkedHashMap<>();

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return infos.get(account);
    }

    @Override
    public synchronized List<NimUserInfo> getAllUserInfo() {
        return new ArrayList<>(infos.values());
    }

    /**
     * Reads only the in-memory map, unlike the NIM SDK, which asks its server for these profiles;
     * an account with no stored profile is left out of the result instead of being fetched.
     */
    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = infos.get(account);
            if (info != null) result.add(info);
        }
        return StandInFuture.success(result);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        updateObservers.register(observer, register);
    }

    /** Stand-in inbound entry (see NIMClient.updateUserInfo). */
    public void update(NimUserInfo info) {
        synchronized (this) {
            infos.put(info.getAccount(), info);
        }
        updateObservers.notify(Collections.singletonList(info));
    }
}

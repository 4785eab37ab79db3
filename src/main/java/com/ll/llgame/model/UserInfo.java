/*
 * Holds one account's session (login flag, uin, login key) and its profile values as plain mutable
 * properties with no checks: every setter stores what it is given, null included. Strings start
 * empty, numbers at zero and loggedIn false. The one method that reaches outside the object,
 * setSalt, writes to SpUtil preferences and not to a field, so the salt is not part of the
 * serialized form.
 */
package com.ll.llgame.model;

import android.text.TextUtils;

import java.io.Serializable;

import common.utils.tools.storage.SpUtil;

/**
 * The signed-in user, kept by UserInfoManager and saved to a file by Java serialization.
 */
public class UserInfo implements Serializable {
    /**
     * Fixed at 1 so that files written earlier still deserialize; changing it makes reading them
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private boolean loggedIn;
    private long uin;
    /**
     * Defaults are empty strings rather than null, though the setters below do not reject null.
     */
    private String loginKey = "";
    private String userName = "";
    private String nickName = "";
    private String phoneNum = "";
    private String headImgUrl = "";
    private int vipLevel;
    private float balance;
    private float rewardAmount;
    private String myGiftUrl = "";
    private String weChatNickName = "";
    private String realName = "";
    private String realId = "";
    /** 2 = verified */
    private int realNameStatus;
    private boolean hideMyCommunity;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(float rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getMyGiftUrl() {
        return myGiftUrl;
    }

    public void setMyGiftUrl(String myGiftUrl) {
        this.myGiftUrl = myGiftUrl;
    }

    public String getWeChatNickName() {
        return weChatNickName;
    }

    public void setWeChatNickName(String weChatNickName) {
        this.weChatNickName = weChatNickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealId() {
        return realId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public boolean isHideMyCommunity() {
        return hideMyCommunity;
    }

    public void setHideMyCommunity(boolean hideMyCommunity) {
        this.hideMyCommunity = hideMyCommunity;
    }

    /**
     * The login salt is kept per account name outside the saved user file; an empty salt clears it.
     */
    public void setSalt(String userName, String salt) {
        // TextUtils.isEmpty is true for both null and the empty string; either way nothing is
        // written, since the key would otherwise be the bare prefix shared by every nameless call.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        // The key joins prefix and name, so name "demo" gives "LOGIN_SALT_demo"; each account name
        // keeps its own entry, and a later call for the same name overwrites it.
        SpUtil.putString(SALT_KEY_PREFIX + userName, salt);
    }

    /**
     * Declared after its use, which Java allows for a static field read inside a method.
     */
    private static final String SALT_KEY_PREFIX = "LOGIN_SALT_";
}

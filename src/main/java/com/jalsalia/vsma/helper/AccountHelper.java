/*
 * Process-wide singleton that mirrors the Session library's login state into the static flag
 * mIsLogin and a UserInfo record. updateUserInfo detects state changes and is the only method that
 * runs the login side effects. On login it copies the credentials and sets CpConfig.vipruid,
 * checks the baby binding, and refreshes subscriptions, favourites and cart. It also fetches the
 * profile and bound phone on a background thread. On logout it resets the record. checkLogin and
 * doRegister pass each Session result through updateUserInfo and then report to the caller.
 * checkBabyBind keeps a persisted retry flag for a failed baby bind.
 */
package com.jalsalia.vsma.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.synerel.base.LocalBroadcasts;
import com.synerel.session.Session;
import com.synerel.session.manager.SessionCallback;
import com.synerel.session.entity.UserEntity;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.UserInfoModel;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.SubscribeUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountHelper {
    private static AccountHelper instance = null;
    static boolean mIsLogin = false;
    public boolean isDoneGuide;

    public UserInfoModel userInfoModel;

    /**
     * Runs after the userInfo field initializer, so reset works on a fresh record. It then applies
     * Session's stored user as a non-new login; since mIsLogin starts false, a stored token runs
     * the full login branch once.
     */
    private AccountHelper() {
        userInfo.reset();
        UserEntity userEntity = Session.getUserEntity();
        AccountHelper.this.updateUserInfo(BaseApplication.getInstance(), userEntity, false);
    }

    /**
     * Synchronized, so concurrent first calls still build a single instance.
     */
    public static synchronized AccountHelper getInstance() {
        if (instance == null) {
            instance = new AccountHelper();
        }
        return instance;
    }

    public static class UserInfo {
        public String userId;
        public String userName;
        public String userToken;
        public String userSecret;

        public String mobile;

        public void reset() {
            userId = "";
            userName = "";
            userToken = "";
            userSecret = "";
        }
    }

    UserInfo userInfo = new UserInfo();

    void updateUserInfo(final Context context, UserEntity userEntity, final boolean newLogin) {
        boolean isLogin = false;
        // Logged in means a non-null, non-empty token; the user id and name are not checked.
        if (userEntity.getUserToken() != null && userEntity.getUserToken().length() > 0) {
            isLogin = true;
        }
        // Acts only on a change of state. With mIsLogin false and token "abc", the login branch
        // runs. A second call with any non-empty token then does nothing, so a changed token is
        // not copied while logged in.
        if (isLogin != mIsLogin) {
            if (isLogin) {
                mIsLogin = true;
                userInfo.userId = userEntity.getUserId();
                userInfo.userToken = userEntity.getUserToken();
                userInfo.userName = userEntity.getUserName();
                userInfo.userSecret = userEntity.getUserSecret();
                Log.d("init userinfo", "init userinfo=============");
                CpConfig.vipruid = userInfo.userId;
                // Called after mIsLogin becomes true, which checkBabyBind reads to choose its
                // login branch.
                checkBabyBind(newLogin);
                /*
                 * 更新订阅内容
                 */
                SubscribeUtil.getInstance().getSubscribeList();
                /*
                 * 更新收藏内容
                 */
                FavorListHelper.getInstance(BaseApplication.getAppContext()).getFavorList();
                /*
                 * 更新购物车
                 */
                CartHelper.getInstance().queryCartInfoAsyn(context);

                // Orders are refreshed and the success broadcast is sent only for a new login with
                // a context; the constructor passes false.
                if (newLogin && context != null) {
                    OrderHelper.getInstance().freshOrderInfo(context);
                    LocalBroadcasts.sendLocalBroadcast("APP_USERINFO_GAIN_SUCCESS");
                }

                ExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so readers see null until the profile fetch finishes. It
                        // stays null if the fetch throws.
                        userInfoModel = null;
                        try {
                            userInfoModel = DataService.getInstance(BaseApplication.getAppContext()).getUserInfo();

                            String mobile = DataService.getInstance(BaseApplication.getAppContext()).getUserBindPhoneNum();
                            // A bound phone from the server wins. Otherwise the user name becomes
                            // the phone only if it matches isMobileNO.
                            if (!TextUtils.isEmpty(mobile)) {
                                userInfo.mobile = mobile;
                                userInfoModel.mobile = mobile;
                            } else {
                                if (isMobileNO(userInfo.userName)) {
                                    userInfo.mobile = userInfo.userName;
                                }
                            }

                            LogUtils.debug("getUserInfo mobile:" + mobile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // shutdown after execute lets the submitted task finish and then ends the thread,
                // so each login creates and releases one thread.
                executorService.shutdown();
            } else {
                mIsLogin = false;
                userInfo.reset();
                CpConfig.vipruid = null;
            }

        }

    }

    /**
     * The context is not used; only the static flag is read.
     */
    public boolean isLogin(Context mContext) {
        return mIsLogin;
    }

    /**
     * Changes only the flag; userInfo and CpConfig.vipruid keep their values.
     */
    public void setLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public interface AccountCallback {
        void UserInfo(boolean isLogin, UserInfo userInfo);
    }

    public void checkLogin(final Context context, final AccountCallback accountCallback) {
        Session.startNormalLogin(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                // newLogin is true when no user was logged in before this callback, so the order
                // refresh and broadcast fire only for a fresh login.
                updateUserInfo(context, userEntity, !mIsLogin);
                accountCallback.UserInfo(mIsLogin, userInfo);
            }
        });

    }

    /**
     * Always returns true at once; the outcome arrives later through accountCallback.
     */
    public boolean doRegister(final Context context, final AccountCallback accountCallback) {
        Session.startRegister(context, new SessionCallback() {
            @Override
            public void callback(UserEntity userEntity) {
                updateUserInfo(context, userEntity, !mIsLogin);
                accountCallback.UserInfo(mIsLogin, userInfo);
            }
        });
        return true;
    }

    /**
     * Does the same reset as the logout branch of updateUserInfo, after Session.logout.
     */
    public void logout(Context mContext) {
        Session.logout();
        mIsLogin = false;
        userInfo.reset();
        CpConfig.vipruid = null;
    }

    public void checkBabyBind(boolean newLogin) {
        final Context context = BaseApplication.getAppContext();

        // Persisted flag: true means an earlier bind failed and must be retried.
        boolean isNeed = AppPref.getBooleanByKey(context, "baby_bind");
        // 登陆或初次启动后修改
        if (mIsLogin) {
            // Binds on a new thread when a retry is pending or this is a new login.
            if (isNeed || newLogin) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On success the flag is cleared and the baby list is reloaded. A
                            // false result or an exception falls through and sets the flag, so the
                            // next login or app start tries again.
                            if (DataService.getInstance(context).bindBabyInfo()) {
                                AppPref.addConfigInfo(context, "baby_bind", false);
                                LogUtils.debug("bing baby info success.");
                                BabyInfoHelper.getInstance(context).initBabies();
                                return;
                            }
                        } catch (final Exception e) {
                        }
                        LogUtils.error("fail to bind baby info, we will try again at next login or app restart(login started)");
                        AppPref.addConfigInfo(context, "baby_bind", true);
                    }
                }).start();
            }
            // 登出后修改
        } else {
            // After logout, a pending retry is dropped.
            if (isNeed)
                AppPref.addConfigInfo(context, "baby_bind", false);
        }
    }

    public static boolean isMobileNO(String mobiles) {
        // Matches 11 digits starting with 1: "13800000000" matches, but the 10-digit "1380000000"
        // does not. The pattern is compiled on every call, and a null input throws
        // NullPointerException.
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}

/*
 * Keeps one user identity for the app. init reuses a uid and token stored in Prefs and sends an
 * auto-login request; if either value is empty, it fetches a new user from the server using the
 * device brand and model instead. requestUid answers at once when a user is in memory. Otherwise
 * it queues the callback and starts a fetch if none is running, and when that fetch ends every
 * queued callback receives the uid or a failure.
 */
package com.garrezo.ads.user;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.garrezo.ads.ResultCallback;
import com.garrezo.ads.core.api.ApiCallback;
import com.garrezo.ads.core.api.ApiClient;
import com.garrezo.ads.util.DeviceInfo;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.Prefs;
import com.garrezo.ads.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserService {
    public static final String TAG = "UserService";
    public static UserService INSTANCE;
    /**
     * Stays null until init finds a stored uid and token, or until a remote fetch succeeds.
     * requestUid and getCurrentUid read it to decide whether a uid is known.
     */
    public UniqueUser user;
    /**
     * Set true when a fetch starts and false in both of its callbacks, so requestUid starts at
     * most one fetch at a time.
     */
    public boolean fetchingFromRemote;

    public static final String KEY_UID = "UID";
    public static final String KEY_TOKEN = "TOKEN";

    /**
     * Callbacks that asked for a uid while no user was known. The list is drained when the running
     * fetch succeeds or fails.
     */
    public final List<ResultCallback<String>> pendingCallbacks = new ArrayList<>();

    public static UserService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserService();
        }
        return INSTANCE;
    }

    /**
     * 初始化用户服务
     */
    public void init() {
        Logger.debug(TAG, "初始化用户服务");
        String uid = Prefs.getString(KEY_UID);
        String token = Prefs.getString(KEY_TOKEN);
        // 本地已保存用户信息则自动登录，否则从服务器获取
        if (StringUtils.isNotEmpty(uid)
                && StringUtils.isNotEmpty(token)) {
            this.user = new UniqueUser(uid, token);
            // The auto-login result is only logged. user already holds the stored values, so a
            // failed auto-login does not clear it.
            autoLogin();
        } else {
            fetchUserFromRemote();
        }
    }

    private void autoLogin() {
        ApiClient.getInstance().autoLogin(user.getUid()).enqueue(new ApiCallback<UniqueUser>() {
            @Override
            public void onSuccess(UniqueUser user) {
                Logger.debug(TAG, "自动登录成功");
            }

            @Override
            public void onFailure(String msg) {
                Logger.debug(TAG, "自动登录失败：" + msg);
            }
        });
    }


    private void fetchUserFromRemote() {
        Logger.debug(TAG, "getUserFromRemote: 从服务器获取用户信息");
        // Set before the request is enqueued, so a requestUid call made while the request is in
        // flight queues its callback instead of starting a second fetch.
        fetchingFromRemote = true;
        ApiClient.getInstance().fetchUser(DeviceInfo.getBrand(), DeviceInfo.getDeviceModel()).enqueue(new ApiCallback<UniqueUser>() {

            @Override
            public void onSuccess(UniqueUser user) {
                Logger.debug(TAG, "从服务器获取用户信息成功：" + user.getUid());
                fetchingFromRemote = false;
                UserService.this.user = user;
                // The uid and token are saved so the next init takes the auto-login path.
                Prefs.putString(KEY_UID, user.getUid());
                Prefs.putString(KEY_TOKEN, user.getToken());
                // 如果有等待回调则回调
                List<ResultCallback<String>> callbacks = new ArrayList<>(pendingCallbacks);
                // Copying the list and clearing it before calling out means a callback that calls
                // requestUid again works on the emptied list, not the one being iterated. After a
                // success, such a call is answered at once because user is now set.
                pendingCallbacks.clear();
                for (ResultCallback<String> callback : callbacks) {
                    callback.onSucceed(user.getUid());
                }
            }

            @Override
            public void onFailure(String error) {
                fetchingFromRemote = false;
                // 如果有等待回调则回调
                List<ResultCallback<String>> callbacks = new ArrayList<>(pendingCallbacks);
                // On failure user stays null, so the next requestUid queues its callback and
                // starts a new fetch.
                pendingCallbacks.clear();
                for (ResultCallback<String> callback : callbacks) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Example: two calls arrive before any user exists. The first queues its callback and starts a
     * fetch. The second only queues, because fetchingFromRemote is already true. When the fetch
     * succeeds, both callbacks receive the same uid.
     */
    public void requestUid(ResultCallback<String> callback) {
        if (user != null) {
            callback.onSucceed(user.getUid());
            return;
        }
        // Every call made while a fetch is running is kept and called back when it ends.
        this.pendingCallbacks.add(callback);
        // 如果正在获取用户信息则不再重新获取
        if (!fetchingFromRemote) {
            fetchUserFromRemote();
        }
    }

    @UiThread
    @Nullable
    public static String getCurrentUid() {
        UserService service = getInstance();
        // Returns null until init or a fetch has produced a user. Unlike requestUid, it never
        // starts a fetch.
        return service.user != null ? service.user.getUid() : null;
    }
}

/*
 * Stand-in for RongCloud IM (io.rong; no chat service here). init must come first (the app does it
 * at start); connect succeeds on the main thread for any non-empty token, as the user the token
 * stands for (the stand-in takes the token itself as that id); user infos live in
 * RongUserInfoManager; startPrivateChat opens the stand-in's plain ConversationActivity titled with
 * the given name and puts the conversation on top of the conversation list (those of this run).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM instance = new RongIM();

    /** The user id of the last successful connect, or null. */
    static String currentUserId;

    /** The application context given to init, or null before it. */
    private static Context appContext;

    /**
     * The stand-in's own: private conversations started in this run, target id to title, oldest
     * first (the conversation list shows them).
     */
    public static final LinkedHashMap<String, String> conversations = new LinkedHashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static void checkInit() {
        if (appContext == null) {
            throw new IllegalStateException("RongIM.init was not called");
        }
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        checkInit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    currentUserId = token;
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setProvider(provider, isCacheUserInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        checkInit();
        conversations.remove(targetUserId);
        conversations.put(targetUserId, title);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ConversationActivity.TARGET_ID, targetUserId);
        intent.putExtra(ConversationActivity.TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}

/*
 * Stand-in for RongCloud IM (io.rong; no chat service here): the user-info cache, in memory, and
 * the app's user-info provider.
 */
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {

    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** The cached info of userId, or null when none is cached. */
    public UserInfo getUserInfo(String userId) {
        return cache.get(userId);
    }

    public void setUserInfo(UserInfo info) {
        cache.put(info.getUserId(), info);
    }

    public void setProvider(RongIM.UserInfoProvider provider, boolean cacheProvided) {
        this.provider = provider;
        this.cacheProvided = cacheProvided;
    }

    /** The cached info of userId, else the provider's answer (cached when the app asked for it). */
    public UserInfo provide(String userId) {
        UserInfo info = cache.get(userId);
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) {
                cache.put(userId, info);
            }
        }
        return info;
    }
}

package cn.jiguang.util.store;

/** Tells whether the push SDK is ready, where a provider is installed; none is here. */
public abstract class StatusProvider {

    private static StatusProvider instance;

    public static StatusProvider getInstance() {
        return instance;
    }

    public abstract boolean isReady() throws Exception;
}

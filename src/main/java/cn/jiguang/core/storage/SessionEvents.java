package cn.jiguang.core.storage;

/** The registration id of the current push session, handed on when a session is saved or cleared. */
public final class SessionEvents {

    public static volatile String registrationId;

    public static void updateRegistrationId(String id) {
        registrationId = id;
    }
}

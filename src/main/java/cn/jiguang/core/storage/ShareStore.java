/*
 * Static facade over a single BasePrefStore-backed preference store. Each accessor first calls
 * ensureInitialized, which builds the shared instance on demand from the caller's application
 * context or from Globals.appContext. When neither context is available, getters return a fixed
 * default and setters do nothing. Keys come from the STRINGS table, and each call passes a
 * trailing int to the store along with the key. saveSession, saveSessionDetails and clearSession
 * also pass the stored registration id, or null when clearing, to
 * SessionEvents.updateRegistrationId.
 */
package cn.jiguang.core.storage;

import android.content.Context;

import cn.jiguang.android.ShareValues;
import cn.jiguang.core.Globals;
import cn.jiguang.core.state.ConnectionState;
import cn.jiguang.core.state.Mode;
import cn.jiguang.util.StringUtils;

import java.io.Serializable;

public final class ShareStore extends cn.jiguang.util.store.BasePrefStore {
    private static final String[] STRINGS;
    /**
     * Volatile so other threads see the instance set by initialize. Each initialize call replaces
     * it rather than reusing it.
     */
    private static volatile ShareStore instance;

    // Decodes the masked string table.
    static {
        String[] strArr = new String[15];
        String str = "";
        int state = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] toCharArray = str.toCharArray();
            int length = toCharArray.length;
            int pos = 0;
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int next = pos;
                    while (true) {
                        char c = toCharArray[pos];
                        int key;
                        switch (next % 5) {
                            case 0:
                                key = 15;
                                break;
                            case 1:
                                key = 14;
                                break;
                            case 2:
                                key = 88;
                                break;
                            case 3:
                                key = 7;
                                break;
                            default:
                                key = 57;
                                break;
                        }
                        // Each character is XORed with a key picked by its index modulo 5; decoded
                        // entries fill slots 0 through 14 in order, one per pass.
                        toCharArray[pos] = (char) (c ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    decodeNext = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(toCharArray).intern();
                    switch (state) {
                        case 0:
                            strArr[slot] = value;
                            slot = 2;
                            str = "";
                            state = 1;
                            break;
                        case 1:
                            strArr[slot] = value;
                            str = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            strArr[slot] = value;
                            str = "";
                            slot = 4;
                            state = 3;
                            break;
                        case 3:
                            strArr[slot] = value;
                            str = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            strArr[slot] = value;
                            str = "";
                            slot = 6;
                            state = 5;
                            break;
                        case 5:
                            strArr[slot] = value;
                            str = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            strArr[slot] = value;
                            str = "";
                            slot = 8;
                            state = 7;
                            break;
                        case 7:
                            strArr[slot] = value;
                            str = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            strArr[slot] = value;
                            str = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            strArr[slot] = value;
                            str = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            strArr[slot] = value;
                            str = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            strArr[slot] = value;
                            str = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            strArr[slot] = value;
                            str = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            strArr[slot] = value;
                            STRINGS = strArr;
                            break decoding;
                        default:
                            strArr[slot] = value;
                            str = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    break;
                }
                decodeNext = true;
            }
        }
    }

    private ShareStore(Context context) {
        // STRINGS[13] is the name handed to BasePrefStore for this store.
        super(context, STRINGS[13]);
    }

    // Creates the shared instance on first use, from the given context or else the SDK's own.
    private static boolean ensureInitialized(Context context) {
        if (instance != null) {
            return true;
        }
        // A null context falls back to Globals.appContext; a given context is narrowed to its
        // application context before use.
        if (context == null) {
            context = Globals.appContext;
        } else {
            context = context.getApplicationContext();
        }
        if (context != null) {
            initialize(context);
        }
        // initialize with a non-null context always sets instance, so this failure path and its
        // log run only when neither context is available.
        if (instance != null) {
            return true;
        }
        cn.jiguang.logging.Logger.log(STRINGS[11], STRINGS[12]);
        return false;
    }

    public static void clearAll(Context context) {
        if (ensureInitialized(context)) {
            instance.clear(context);
        }
    }

    /**
     * Zeroes the session time and empties the session id, account and user name in one putAll,
     * which makes isSessionValid false. It then reports a null registration id; the registration
     * id key itself is left as it is.
     */
    public static void clearSession(Context context) {
        if (ensureInitialized(context)) {
            ShareValues values = new ShareValues().put(STRINGS[14], Long.valueOf(0)).putString(STRINGS[6], "").putString(STRINGS[7], "").putString(STRINGS[5], "");
            instance.putAll(values, 3);
            SessionEvents.updateRegistrationId(null);
        }
    }

    public static int getCounter() {
        if (ensureInitialized(null)) {
            // Defaults to 0 both when no counter was stored and when the store is unavailable.
            return instance.get(STRINGS[9], Integer.valueOf(0), 3).intValue();
        }
        return 0;
    }

    public static boolean getEnabled() {
        if (ensureInitialized(null)) {
            // Enabled by default when nothing is stored, but false when the store cannot be
            // created.
            return instance.get(STRINGS[4], Boolean.valueOf(true), 2).booleanValue();
        }
        return false;
    }

    public static boolean isFirstLaunch(Context context) {
        if (ensureInitialized(context)) {
            // Reads the same key that setServiceEnabled writes, defaulting to false.
            return instance.get(STRINGS[2], Boolean.valueOf(false), 3).booleanValue();
        }
        return false;
    }

    public static String getSessionId(Context context) {
        if (ensureInitialized(context)) {
            return instance.get(STRINGS[6], "", 3);
        }
        return "";
    }

    public static long getTimestamp(Context context) {
        if (ensureInitialized(context)) {
            // -1 means no timestamp is stored or no store exists.
            return instance.get(STRINGS[10], Long.valueOf(-1), 2).longValue();
        }
        return -1;
    }

    /**
     * Each call replaces the shared instance and registers the new one, even if an instance
     * already exists. ensureInitialized calls it only while instance is null.
     */
    public static void initialize(Context context) {
        instance = new ShareStore(context);
        register(instance);
    }

    /**
     * Valid only with a positive session time and a non-empty account. Example: saveSessionDetails
     * with time 1000 and account "a" makes it true. saveSession alone leaves the account
     * untouched, and clearSession writes time 0, which makes it false.
     */
    public static boolean isSessionValid(Context context) {
        long sessionTime = getSessionTime(context);
        String account = getAccount(context);
        if (sessionTime <= 0 || StringUtils.isEmpty(account)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the key as given, without the STRINGS[1] prefix that putString adds; read it back with
     * getSerializable.
     */
    public static <T extends Serializable> void putSerializable(Context context, String key, T value) {
        if (ensureInitialized(context)) {
            instance.put(key, value, 2);
        }
    }

    public static void putString(Context context, String key, String value) {
        if (ensureInitialized(context)) {
            // The key is prefixed with STRINGS[1], so getPrefixedString with the same key reads
            // this value.
            instance.put(STRINGS[1] + key, value, 2);
        }
    }

    public static void setCounter(Context context, int counter) {
        if (ensureInitialized(context)) {
            instance.put(STRINGS[9], Integer.valueOf(counter), 3);
        }
    }

    public static void setEnabled(Context context, boolean enabled) {
        if (ensureInitialized(context)) {
            instance.put(STRINGS[4], Boolean.valueOf(enabled), 2);
        }
    }

    public static void setRegistrationId(Context context, String registrationId) {
        if (ensureInitialized(context)) {
            instance.put(STRINGS[0], registrationId, 3);
        }
    }

    public static void setTag(String tag) {
        if (ensureInitialized(null)) {
            instance.put(STRINGS[8], tag, 2);
        }
    }

    public static void setTimestamp(Context context, long timestamp) {
        if (ensureInitialized(context)) {
            instance.put(STRINGS[10], Long.valueOf(timestamp), 2);
        }
    }

    /**
     * Stores value under the key that getUserName reads, and returns the boolean result of that
     * put.
     */
    public static boolean hasValue(Context context, String value) {
        if (ensureInitialized(context)) {
            return instance.put(STRINGS[5], value, 3);
        }
        return false;
    }

    public static String getAccount(Context context) {
        if (ensureInitialized(context)) {
            return instance.get(STRINGS[7], "", 3);
        }
        return "";
    }

    /**
     * Fills values from the store and returns the store's result; when no store exists, the passed
     * object comes back unchanged.
     */
    public static ShareValues getValues(Context context, ShareValues values) {
        if (ensureInitialized(context)) {
            return instance.getAll(values, 2);
        }
        return values;
    }

    public static void setServiceEnabled(Context context, boolean enabled) {
        if (ensureInitialized(context)) {
            instance.put(STRINGS[2], Boolean.valueOf(enabled), 3);
        }
    }

    public static String getTag() {
        if (ensureInitialized(null)) {
            return instance.get(STRINGS[8], "", 2);
        }
        return "";
    }

    public static long getSessionTime(Context context) {
        // 0 is both the unset value and what clearSession writes; isSessionValid treats it as no
        // session.
        if (ensureInitialized(context)) {
            return instance.get(STRINGS[14], Long.valueOf(0), 3).longValue();
        }
        return 0;
    }

    public static <T extends Serializable> T getSerializable(Context context, String key, T defaultValue) {
        if (ensureInitialized(context)) {
            return instance.get(key, defaultValue, 2);
        }
        return defaultValue;
    }

    /**
     * Prefers the StatusProvider's answer. If no provider exists or its call throws, readiness
     * falls back to ConnectionState.activeId being non-zero.
     */
    public static boolean isSdkReady() {
        if (cn.jiguang.util.store.StatusProvider.getInstance() != null) {
            try {
                return cn.jiguang.util.store.StatusProvider.getInstance().isReady();
            } catch (Exception e) {
            }
        }
        return ConnectionState.activeId.get() != 0L;
    }

    public static String getPrefixedString(Context context, String key) {
        if (ensureInitialized(context)) {
            return instance.get(STRINGS[1] + key, "", 2);
        }
        return "";
    }

    public static String getUserName(Context context) {
        if (ensureInitialized(context)) {
            return instance.get(STRINGS[5], "", 3);
        }
        return "";
    }

    public static void saveSessionDetails(Context context, long sessionTime, String sessionId, String account, String userName) {
        if (ensureInitialized(context)) {
            // Time, id and account are written together in one putAll. userName is added only when
            // non-empty, so an empty one keeps the stored name.
            ShareValues values = new ShareValues().put(STRINGS[14], Long.valueOf(sessionTime)).putString(STRINGS[6], sessionId).putString(STRINGS[7], account);
            if (!StringUtils.isEmpty(userName)) {
                values.putString(STRINGS[5], userName);
            }
            instance.putAll(values, 3);
            // The registration id is read back after the write and passed on to SessionEvents.
            SessionEvents.updateRegistrationId(getRegistrationId(context));
        }
    }

    public static void saveValues(Context context, ShareValues values) {
        if (ensureInitialized(context)) {
            instance.putAll(values, 2);
        }
    }

    public static void setMode(Context context, Mode mode) {
        if (ensureInitialized(context)) {
            // Stored as the constant's name so getMode can rebuild it with Mode.valueOf; a null
            // mode throws NullPointerException here.
            instance.put(STRINGS[3], mode.name(), 2);
        }
    }

    public static void saveUserProfile(Context context, String account, String userName, String registrationId, String tag, String mode) {
        if (ensureInitialized(context)) {
            // Unlike saveSessionDetails, every value is put whatever it holds, and all five keys
            // are written with the trailing argument 3.
            ShareValues values = new ShareValues().put(STRINGS[7], account).put(STRINGS[5], userName).put(STRINGS[0], registrationId).put(STRINGS[8], tag).put(STRINGS[3], mode);
            instance.putAll(values, 3);
        }
    }

    public static Mode getMode(Context context) {
        if (ensureInitialized(context)) {
            // Falls back to the name of Mode.b when unset. Mode.valueOf throws
            // IllegalArgumentException if the stored text names no Mode constant, such as a
            // free-form mode string saved by saveUserProfile.
            return Mode.valueOf(instance.get(STRINGS[3], Mode.b.name(), 2));
        }
        return Mode.b;
    }

    public static String getRegistrationId(Context context) {
        if (ensureInitialized(context)) {
            return instance.get(STRINGS[0], "", 3);
        }
        return "";
    }

    public static void saveSession(Context context, long sessionTime, String sessionId) {
        if (ensureInitialized(context)) {
            // Updates only the session time and id, leaving account and user name as they were.
            ShareValues values = new ShareValues().put(STRINGS[14], Long.valueOf(sessionTime)).putString(STRINGS[6], sessionId);
            instance.putAll(values, 3);
            SessionEvents.updateRegistrationId(getRegistrationId(context));
        }
    }
}

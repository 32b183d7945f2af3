/*
 * Writes and reads typed values in a private SharedPreferences file and picks the storage slot
 * from the value's class. String, Integer, Long, Boolean and Float go to their native slots. Any
 * other value is Java-serialized and kept as a Base64 string. put and putAll go through write and
 * commit synchronously, while get and getAll choose the reader from the default's class. The level
 * argument does not change where a value goes.
 */
package cn.jiguang.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.jiguang.android.ShareValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A store of typed values in one SharedPreferences file. The callers name a level (2 or 3) with
 * each value; every level is kept in the same file here.
 */
public class BasePrefStore {

    /**
     * Holds every store passed to register; register is synchronized so that concurrent adds reach
     * the list one at a time.
     */
    private static final List<BasePrefStore> stores = new ArrayList<>();
    private final SharedPreferences prefs;

    protected BasePrefStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized void register(BasePrefStore store) {
        stores.add(store);
    }

    public void clear(Context context) {
        prefs.edit().clear().commit();
    }

    public <T> boolean put(String key, T value, int level) {
        SharedPreferences.Editor editor = prefs.edit();
        write(editor, key, value);
        // commit writes before returning and gives false when the write fails.
        return editor.commit();
    }

    public void putAll(ShareValues values, int level) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : values.values.entrySet()) {
            write(editor, e.getKey(), e.getValue());
        }
        // All entries go into one edit, so they are written together by a single commit.
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue, int level) {
        // This check comes first, so an absent key returns the caller's default as it is, even a
        // null default, with no decoding.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        // The default's class picks the reader, so a stored int needs an Integer default: with 5
        // stored under n, get("n", 0, 2) returns 5.
        if (defaultValue instanceof String) {
            return (T) prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
        }
        try {
            // Any other default class, or a null default, is read as a Base64 serialized object,
            // and any decode or class error falls back to the default.
            byte[] bytes = Base64.decode(prefs.getString(key, ""), Base64.NO_WRAP);
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public ShareValues getAll(ShareValues values, int level) {
        for (Map.Entry<String, Object> e : values.values.entrySet()) {
            // Each entry's value is the default for its own key and is replaced in place by the
            // stored value.
            e.setValue(get(e.getKey(), e.getValue(), level));
        }
        return values;
    }

    private static void write(SharedPreferences.Editor editor, String key, Object value) {
        // A null value deletes the key, so a later get returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                // A value that is not Serializable fails this cast, and the catch then removes the
                // key instead of storing it.
                out.writeObject((Serializable) value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                editor.remove(key);
            }
        }
    }
}

/*
 * Shares one writable and one read-only SQLite connection among callers by counting the users of
 * each. acquire opens a connection through getWritableDatabase or getReadableDatabase and counts
 * one more user; release counts one fewer and closes the connection when the count reaches zero.
 * Each side has its own lock and counter. The connection fields are volatile, so the getters can
 * return an already open connection without locking. Opening the read side first opens the write
 * side, so schema creation or upgrade through the superclass has already run.
 */
package cn.jiguang.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public abstract class RefCountedDbHelper extends SQLiteOpenHelper {
    private static final String[] STRINGS;
    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    /**
     * Number of users holding each connection through acquire. Each count only changes under its
     * matching lock, and it is reset to 0 when a fresh connection opens or the last user leaves.
     */
    private volatile int writeCount = 0;
    private volatile int readCount = 0;
    /**
     * The two sides lock independently, but getReadableDatabase may take writeLock while holding
     * readLock. Code that holds writeLock should therefore not wait for readLock.
     */
    private final Object writeLock = new Object();
    private final Object readLock = new Object();
    private volatile SQLiteDatabase writableDb;
    private volatile SQLiteDatabase readableDb;

    // Decodes the masked string table.
    static {
        String[] strArr = new String[3];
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
                                key = 65;
                                break;
                            case 1:
                                key = 105;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 38;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        // Same five-key XOR cycle as the other string tables in this package, with
                        // its own keys; decoded entries fill slots 0, 1 and 2 in turn.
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
                            STRINGS = strArr;
                            break decoding;
                        default:
                            strArr[slot] = value;
                            str = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                decodeNext = true;
            }
        }
    }

    /**
     * The version is fixed at 1 and the cursor factory at null, both for super and for the fields.
     * getReadableDatabase compares the opened file against this fixed version.
     */
    public RefCountedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, null, 1);
        this.context = context;
        this.name = name;
        this.version = 1;
        this.factory = null;
    }

    /**
     * Returns false, without counting a user, when opening throws any exception. A caller that
     * gets true must later call release once with the same flag. Example: acquire(true) twice,
     * then release(true) once, leaves the connection open with a count of 1.
     */
    public final boolean acquire(boolean writable) {
        try {
            if (writable) {
                synchronized (this.writeLock) {
                    getWritableDatabase();
                    this.writeCount++;
                }
            } else {
                synchronized (this.readLock) {
                    getReadableDatabase();
                    this.readCount++;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The count is decremented only while the connection is still open. If it was never opened or
     * is already closed, that side is simply reset to count 0 and no connection. With a count of
     * 1, one release drops it to 0 and closes the connection.
     */
    public final void release(boolean writable) {
        if (writable) {
            synchronized (this.writeLock) {
                boolean shouldClose;
                if (this.writableDb != null && this.writableDb.isOpen() && --this.writeCount > 0) {
                    shouldClose = false;
                } else {
                    shouldClose = true;
                }
                if (shouldClose) {
                    this.writeCount = 0;
                    if (this.writableDb != null) {
                        this.writableDb.close();
                    }
                    this.writableDb = null;
                }
            }
            return;
        }
        synchronized (this.readLock) {
            boolean shouldClose;
            if (this.readableDb != null && this.readableDb.isOpen() && --this.readCount > 0) {
                shouldClose = false;
            } else {
                shouldClose = true;
            }
            if (shouldClose) {
                this.readCount = 0;
                if (this.readableDb != null) {
                    this.readableDb.close();
                }
                this.readableDb = null;
            }
        }
    }

    // Connections are closed through release() once no user holds them.
    @Override
    @Deprecated
    public void close() {
    }

    /**
     * Double-checked locking: the unlocked check on the volatile field skips the lock when a
     * connection is already open, and the recheck under readLock stops two threads from both
     * opening one.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (this.readableDb == null || !this.readableDb.isOpen()) {
            synchronized (this.readLock) {
                if (this.readableDb != null) {
                    if (this.readableDb.isOpen()) {
                        SQLiteDatabase db = this.readableDb;
                        return db;
                    }
                }
                // Opening the writable connection first lets the superclass create or upgrade the
                // file. A failure here is ignored, so a read-only open of an existing file can
                // still be tried.
                try {
                    getWritableDatabase();
                } catch (SQLiteException e) {
                }
                String path = this.context.getDatabasePath(this.name).getPath();
                // Flag 1 is SQLiteDatabase.OPEN_READONLY, so this is a connection separate from
                // writableDb.
                this.readableDb = SQLiteDatabase.openDatabase(path, this.factory, 1);
                // A file at another version is rejected with an SQLiteException whose message
                // carries both versions and the path. Only an accepted connection gets its count
                // reset and onOpen called.
                if (this.readableDb.getVersion() == this.version) {
                    this.readCount = 0;
                    onOpen(this.readableDb);
                } else {
                    throw new SQLiteException(STRINGS[2] + this.readableDb.getVersion() + STRINGS[0] + this.version + STRINGS[1] + path);
                }
            }
        }
        SQLiteDatabase db = this.readableDb;
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (this.writableDb == null || !this.writableDb.isOpen()) {
            synchronized (this.writeLock) {
                if (this.writableDb != null) {
                    if (this.writableDb.isOpen()) {
                        SQLiteDatabase db = this.writableDb;
                        return db;
                    }
                }
                // A fresh connection starts with no counted users; acquire adds the first one.
                this.writeCount = 0;
                // The superclass opens the file and runs onCreate or onUpgrade when the stored
                // version requires it.
                this.writableDb = super.getWritableDatabase();
                // Write-ahead logging, available from API 11, lets the read-only connection read
                // while this one writes.
                if (Build.VERSION.SDK_INT >= 11) {
                    this.writableDb.enableWriteAheadLogging();
                }
            }
        }
        SQLiteDatabase db = this.writableDb;
        return db;
    }
}

/*
 * Hands out small sequential ids that survive restarts by keeping the last one in
 * SharedPreferences. initialize opens the preferences file; after that, nextId reads the stored
 * id, steps it with advanceId and writes it back. Before initialize, or when nothing is stored
 * yet, the sequence starts again from a random seed. nextId is synchronized on the class, so two
 * concurrent callers never step the same stored id.
 */
package cn.jiguang.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class IdGenerator {
    private static final String[] STRINGS;
    private static SharedPreferences prefs;

    // Decodes the masked string table.
    static {
        String[] strArr = new String[2];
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
                                key = 45;
                                break;
                            case 1:
                                key = 61;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 55;
                                break;
                            default:
                                key = 104;
                                break;
                        }
                        // Each character is XORed with one of five keys, chosen by its index
                        // modulo 5, so the key pattern repeats every five characters.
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
                    if (state != 0) {
                        strArr[slot] = value;
                        str = "";
                        slot = 1;
                        state = 0;
                        break;
                    }
                    strArr[slot] = value;
                    STRINGS = strArr;
                    break decoding;
                }
                decodeNext = true;
            }
        }
    }

    /**
     * Returns an id in 0..32766. -1 marks "nothing stored": advanceId never yields -1, so a -1 can
     * only be the getLong default. commit() writes synchronously, so the next call reads the id
     * saved here.
     */
    public static synchronized long nextId() {
        long advanceId;
        if (prefs == null) {
            advanceId = -1;
        } else {
            long stored = prefs.getLong(STRINGS[1], -1);
            if (stored != -1) {
                advanceId = advanceId(stored);
                prefs.edit().putLong(STRINGS[1], advanceId).commit();
            } else {
                advanceId = -1;
            }
        }
        if (advanceId != -1) {
        } else {
            // With no usable stored id, a random seed in 0..32766 is stepped once. It is saved
            // only when preferences exist; otherwise every call gets an unrelated random id.
            advanceId = advanceId(Math.abs(new Random().nextInt(32767)));
            if (prefs != null) {
                prefs.edit().putLong(STRINGS[1], advanceId).commit();
            }
        }
        return advanceId;
    }

    /**
     * Steps even ids by 1 and odd ids by 2, wrapping modulo 32767: 4 gives 5, 5 gives 7, and 32765
     * gives (32765 + 2) % 32767 = 0. Once an id is odd, every later id stays odd until the wrap to
     * 0.
     */
    private static long advanceId(long id) {
        long step;
        if (id % 2 == 0) {
            step = 1;
        } else {
            step = 2;
        }
        return (id + step) % 32767;
    }

    /**
     * Only the first call opens the preferences file; later calls keep that file, even when given
     * another context.
     */
    public static void initialize(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(STRINGS[0], 0);
        }
    }
}

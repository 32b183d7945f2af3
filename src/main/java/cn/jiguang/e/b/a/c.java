/*
 * Gathers per-slot SIM and device details from a TelephonyManager by looking up int-taking methods
 * with getDeclaredMethod and calling each once per slot index. The private helper a derives the
 * slot indexes by counting non-null TelephonyManager fields of one particular type, and falls back
 * to 0 and 1 when reading the fields throws. getSimInfoList then fills one SimCardInfo per index,
 * and isMultiSimSupported reads a static boolean field. Every method and field name comes from the
 * table z, which the static initializer fills at class load before any method can run.
 */
package cn.jiguang.e.b.a;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.e.b.SimCardInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reading SIM information by reflect TelephonyManger.
 */
public class c extends SimInfoSource {

    /**
     * Collects one slot index for each non-null TelephonyManager field of the matching type;
     * falls back to slots 0 and 1 when the fields cannot be read.
     */
    private static ArrayList<Integer> a(TelephonyManager manager) {
        ArrayList<Integer> slotIds = new ArrayList<>();
        try {

            // index counts matching non-null fields, not field positions: with three matching
            // fields where the second holds null, the list becomes [0, 1], since a null field is
            // skipped without using up a number.
            int index = 0;
            Field[] fields = TelephonyManager.class.getDeclaredFields();
            for (Field field : fields) {
                // setAccessible lets private fields be read; if the platform refuses, the throw
                // reaches the catch below and the default slots are used instead.
                field.setAccessible(true);
                String name = field.getType().getName();
                if (TextUtils.equals(name, z[0])) {
                    // For an instance field this reads the value on manager; for a static field
                    // the argument is ignored.
                    Object value = field.get(manager);
                    cn.jiguang.c.d.g(z[1], field.getName() + z[2] + value);
                    if (value == null) {
                        continue;
                    }
                    slotIds.add(index++);
                }
            }
        } catch (Throwable e) {
            cn.jiguang.c.d.g(z[1], z[3] + e);
            // Clearing first drops any indexes gathered before the failure, so the fallback is
            // exactly [0, 1] rather than a partial list with extra entries appended.
            slotIds.clear();
            slotIds.add(0);
            slotIds.add(1);
        }
        // The list can be empty when no field matches, and getSimInfoList then returns an empty
        // list rather than null.
        return slotIds;
    }

    @Override
    public final ArrayList<SimCardInfo> getSimInfoList(Context context) {
        ArrayList<SimCardInfo> simCardInfos = new ArrayList<>();
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(z[6]);
            // All eight lookups run before any slot is read, so one missing method throws to the
            // outer catch and the whole call returns null instead of a partial list.
            Method methodC = TelephonyManager.class.getDeclaredMethod(z[12], int.class);
            Method methodB = TelephonyManager.class.getDeclaredMethod(z[7], int.class);
            Method methodD = TelephonyManager.class.getDeclaredMethod(z[13], int.class);
            Method methodG = TelephonyManager.class.getDeclaredMethod(z[14], int.class);
            Method methodE = TelephonyManager.class.getDeclaredMethod(z[5], int.class);
            Method methodF = TelephonyManager.class.getDeclaredMethod(z[4], int.class);
            Method methodA = TelephonyManager.class.getDeclaredMethod(z[7], int.class);
            Method methodLogged = TelephonyManager.class.getDeclaredMethod(z[11], int.class);
            ArrayList<Integer> indexs = a(manager);
            for (int i = 0; i < indexs.size(); ++i) {
                SimCardInfo simCardInfo = new SimCardInfo();
                // A failure while filling one slot is caught here; the SimCardInfo keeps whatever
                // fields were set before the throw and is still added, so the result has one entry
                // per slot index.
                try {

                    int index = indexs.get(i);
                    simCardInfo.subscriberId = (String) methodC.invoke(manager, index);
                    simCardInfo.deviceId = (String) methodB.invoke(manager, index);
                    // A return value of another type throws ClassCastException, which the inner
                    // catch handles like any other per-slot failure.
                    simCardInfo.phoneType = (Integer) methodD.invoke(manager, index);
                    simCardInfo.simSerialNumber = (String) methodG.invoke(manager, index);
                    simCardInfo.simOperatorName = (String) methodF.invoke(manager, index);
                    simCardInfo.networkOperatorName = (String) methodE.invoke(manager, index);
                    simCardInfo.slotInfo = (String) methodA.invoke(manager, index);

                    cn.jiguang.c.d.e(z[1], z[16] + methodLogged.invoke(manager, index));
                } catch (Throwable throwable) {
                    cn.jiguang.c.d.g(z[1], z[9] + i + z[15] + throwable);
                }
                simCardInfos.add(simCardInfo);
                cn.jiguang.c.d.e(z[1], z[17] + i + "" + simCardInfo);
            }
        } catch (Throwable e) {
            cn.jiguang.c.d.g(z[1], z[10] + e);
            // null, not an empty list, tells the caller that the reflective setup itself failed.
            return null;
        }
        cn.jiguang.c.d.e(z[1], z[8] + simCardInfos);
        return simCardInfos;
    }

    @Override
    public final boolean isMultiSimSupported(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(z[6]);
            a(manager);
            Method methodC = TelephonyManager.class.getDeclaredMethod(z[12], int.class);
            Method methodB = TelephonyManager.class.getDeclaredMethod(z[7], int.class);
            Method methodD = TelephonyManager.class.getDeclaredMethod(z[13], int.class);

            Field singleDualSIM = TelephonyManager.class.getDeclaredField(z[20]);
            if (methodC != null && methodB != null && methodD != null && singleDualSIM != null) {
                singleDualSIM.setAccessible(true);
                // get(null) only works for a static field; a non-static field or a null value
                // throws, and the catch turns that into false.
                boolean isDual = (Boolean) singleDualSIM.get(null);
                cn.jiguang.c.d.e(z[1], z[18] + isDual);
                if (isDual) {
                    return true;
                }
            }
        } catch (Throwable e) {
            cn.jiguang.c.d.g(z[1], z[19] + e);
        }
        // false covers both a stored false value and any lookup or read failure.
        return false;
    }

    private static final String[] z;

    // Encoded string table, XOR-decoded once at class load.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0, len = chars.length; i < len; ++i) {
                int xorKey;
                // Keys repeat every five chars: positions 0 through 4 use 9, 84, 76, 72 and 70,
                // and position 5 starts over at 9.
                switch (i % 5) {
                    case 0: {
                        xorKey = 9;
                        break;
                    }
                    case 1: {
                        xorKey = 84;
                        break;
                    }
                    case 2: {
                        xorKey = 76;
                        break;
                    }
                    case 3: {
                        xorKey = 72;
                        break;
                    }
                    default:
                        xorKey = 70;
                        break;
                }
                // XOR with the same key reverses itself and maps each char to exactly one char, so
                // the length of each string is unchanged.
                chars[i] ^= xorKey;
            }
            // intern makes equal decoded strings share one instance.
            decoded[index] = (new String(chars)).intern();
        }
        z = decoded;
    }
}

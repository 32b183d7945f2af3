/*
 * Builds a list of SIM card records: one record per slot when the telephony service offers
 * slot-indexed methods through reflection, and otherwise a single record from the standard
 * TelephonyManager getters. getSimInfoList first asks getSlotCount for the number of slots. When
 * that count is positive, it resolves seven slot-indexed methods once, then calls getMappedId and
 * getMappedValue for each slot to get the indexes those methods take. A failure while resolving
 * the methods falls back to readDefaultSimInfo, and a failure outside that block yields an empty
 * list. Every class name, method name and log text comes from the STRINGS table, which the static
 * initializer fills once.
 */
package cn.jiguang.e.b.a;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jiguang.c.Logger;
import cn.jiguang.e.b.SimCardInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reads per-slot SIM card information through TelephonyManager methods looked up by reflection.
 */
public final class MultiSimInfo extends SimInfoSource {
    /**
     * Table of decoded names and log messages that the rest of the class reads by fixed index;
     * only the static initializer writes it.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // Each entry is decoded within its own char array, so decoded[n] always has the same
        // length as encoded[n].
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int position = 0;
            // XOR each character with a rotating five-value key
            do {
                int key;
                // The key depends only on the character's position within its string and cycles
                // through five values, so positions 0, 5 and 10 share one key; applying the same
                // XOR a second time restores the input.
                switch (position % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 48;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Maps a slot index to an id by calling a static method reflectively with the slot and taking
     * the first element of the int array it returns. It falls back to the slot itself when the
     * array is empty or anything throws, so slot 1 with a failing lookup gives 1. A null array
     * throws on ids.length and is caught, which gives the same fallback.
     */
    private static int getMappedId(int slot) {
        try {
            Method declaredMethod = Class.forName(STRINGS[6]).getDeclaredMethod(STRINGS[3], Integer.TYPE);
            declaredMethod.setAccessible(true);
            int[] ids = (int[]) declaredMethod.invoke(null, Integer.valueOf(slot));
            if (ids.length > 0) {
                Logger.debug(STRINGS[2], new StringBuilder(STRINGS[4]).append(ids[0]).toString());
                return ids[0];
            }
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], new StringBuilder(STRINGS[5]).append(e).toString());
        }
        return slot;
    }

    /**
     * Calls a second static method of the same class with the id from getMappedId and returns its
     * int result. On any failure it returns fallback, which getSimInfoList passes as the slot
     * index. A null result fails the unboxing and also returns fallback.
     */
    private static int getMappedValue(int fallback, int id) {
        try {
            Method declaredMethod = Class.forName(STRINGS[6]).getDeclaredMethod(STRINGS[10], Integer.TYPE);
            declaredMethod.setAccessible(true);
            int intValue = ((Integer) declaredMethod.invoke(null, Integer.valueOf(id))).intValue();
            Logger.debug(STRINGS[2], new StringBuilder(STRINGS[9]).append(intValue).toString());
            return intValue;
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], new StringBuilder(STRINGS[5]).append(e).toString());
            return fallback;
        }
    }

    /**
     * Returns null only when the manager is null. Otherwise the fields are filled one at a time.
     * If a getter throws, the record is still returned, with the fields read before the failure
     * set and the rest left at their defaults.
     */
    private static SimCardInfo readDefaultSimInfo(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            Logger.warn(STRINGS[2], STRINGS[7]);
            return null;
        }
        SimCardInfo simCardInfo = new SimCardInfo();
        try {
            simCardInfo.deviceId = telephonyManager.getDeviceId();
            simCardInfo.subscriberId = telephonyManager.getSubscriberId();
            simCardInfo.networkOperatorName = telephonyManager.getNetworkOperatorName();
            simCardInfo.simOperatorName = telephonyManager.getSimOperatorName();
            simCardInfo.phoneType = telephonyManager.getPhoneType();
            simCardInfo.simSerialNumber = telephonyManager.getSimSerialNumber();
            return simCardInfo;
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], new StringBuilder(STRINGS[8]).append(e).toString());
            return simCardInfo;
        }
    }

    /**
     * Returns -1 on any reflective failure. getSimInfoList treats this like zero slots: the count
     * is not positive, so it builds the single default record.
     */
    private static int getSlotCount(TelephonyManager telephonyManager) {
        try {
            return ((Integer) telephonyManager.getClass().getMethod(STRINGS[1], new Class[0]).invoke(telephonyManager, new Object[0])).intValue();
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], new StringBuilder(STRINGS[0]).append(e).toString());
            return -1;
        }
    }

    @Override // cn.jiguang.e.b.a.SimInfoSource
    public final ArrayList<SimCardInfo> getSimInfoList(Context context) {
        SimCardInfo simCardInfo;
        TelephonyManager telephonyManager;
        ArrayList<SimCardInfo> arrayList = new ArrayList<>();
        try {
            // If context is null or getSystemService throws, the outer catch returns an empty
            // list.
            telephonyManager = (TelephonyManager) context.getSystemService(STRINGS[22]);
            int slotCount = getSlotCount(telephonyManager);
            Logger.debug(STRINGS[2], new StringBuilder(STRINGS[23]).append(slotCount).toString());
            if (slotCount > 0) {
                try {
                    // All seven methods are resolved before the loop starts. If any of them is
                    // missing, no per-slot record is kept and the single default record is used
                    // instead.
                    Method slotInfoMethod = telephonyManager.getClass().getDeclaredMethod(STRINGS[18], Integer.TYPE);
                    slotInfoMethod.setAccessible(true);
                    Method deviceIdMethod = telephonyManager.getClass().getDeclaredMethod(STRINGS[11], Integer.TYPE);
                    deviceIdMethod.setAccessible(true);
                    Method networkOperatorNameMethod = telephonyManager.getClass().getDeclaredMethod(STRINGS[15], Integer.TYPE);
                    networkOperatorNameMethod.setAccessible(true);
                    Method simOperatorNameMethod = telephonyManager.getClass().getDeclaredMethod(STRINGS[17], Integer.TYPE);
                    simOperatorNameMethod.setAccessible(true);
                    Method simSerialNumberMethod = telephonyManager.getClass().getDeclaredMethod(STRINGS[13], Integer.TYPE);
                    simSerialNumberMethod.setAccessible(true);
                    Method subscriberIdMethod = telephonyManager.getClass().getDeclaredMethod(STRINGS[21], Integer.TYPE);
                    subscriberIdMethod.setAccessible(true);
                    Method phoneTypeMethod = telephonyManager.getClass().getDeclaredMethod(STRINGS[25], Integer.TYPE);
                    phoneTypeMethod.setAccessible(true);
                    // For each slot, slotInfo and deviceId use the raw index i, simOperatorName
                    // uses the mapped value, and the other fields use the mapped id. A failure
                    // inside one slot's try leaves that record partly filled, but it is still
                    // added, so the list keeps one entry per slot.
                    for (int i = 0; i < slotCount; i++) {
                        int mappedId = getMappedId(i);
                        int mappedValue = getMappedValue(i, mappedId);
                        SimCardInfo slotSimInfo = new SimCardInfo();
                        try {
                            slotSimInfo.slotInfo = (String) slotInfoMethod.invoke(telephonyManager, Integer.valueOf(i));
                            slotSimInfo.deviceId = (String) deviceIdMethod.invoke(telephonyManager, Integer.valueOf(i));
                            slotSimInfo.simSerialNumber = (String) simSerialNumberMethod.invoke(telephonyManager, Integer.valueOf(mappedId));
                            slotSimInfo.networkOperatorName = (String) networkOperatorNameMethod.invoke(telephonyManager, Integer.valueOf(mappedId));
                            slotSimInfo.simOperatorName = (String) simOperatorNameMethod.invoke(telephonyManager, Integer.valueOf(mappedValue));
                            slotSimInfo.phoneType = ((Integer) phoneTypeMethod.invoke(telephonyManager, Integer.valueOf(mappedId))).intValue();
                            slotSimInfo.subscriberId = (String) subscriberIdMethod.invoke(telephonyManager, Integer.valueOf(mappedId));
                        } catch (Throwable e) {
                            Logger.warn(STRINGS[2], new StringBuilder(STRINGS[12]).append(e).toString());
                        }
                        Logger.debug(STRINGS[2], new StringBuilder(STRINGS[14]).append(i).append(STRINGS[24]).append(slotSimInfo).toString());
                        arrayList.add(slotSimInfo);
                    }
                    Logger.debug(STRINGS[2], new StringBuilder(STRINGS[16]).append(arrayList).toString());
                    return arrayList;
                } catch (Throwable e) {
                    Logger.warn(STRINGS[2], new StringBuilder(STRINGS[20]).append(e).toString());
                    // Clearing drops the records of slots that finished before the failure, so the
                    // result never mixes per-slot and default records.
                    arrayList.clear();
                    simCardInfo = readDefaultSimInfo(telephonyManager);
                }
                arrayList.add(simCardInfo);
                Logger.debug(STRINGS[2], new StringBuilder(STRINGS[16]).append(arrayList).toString());
                return arrayList;
            }
            // A null manager makes getSlotCount return -1 and readDefaultSimInfo return null, so
            // the list returned below then holds a single null element.
            simCardInfo = readDefaultSimInfo(telephonyManager);
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], new StringBuilder(STRINGS[19]).append(e).toString());
            arrayList.clear();
            Logger.debug(STRINGS[2], new StringBuilder(STRINGS[16]).append(arrayList).toString());
            return arrayList;
        }
        arrayList.add(simCardInfo);
        Logger.debug(STRINGS[2], new StringBuilder(STRINGS[16]).append(arrayList).toString());
        return arrayList;
    }

    @Override // cn.jiguang.e.b.a.SimInfoSource
    public final boolean isMultiSimSupported(Context context) {
        try {
            // Support is judged only by whether TelephonyManager has a public no-argument method
            // under the name used for the slot count. The method is not called, so this can return
            // true while getSlotCount still returns -1.
            return TelephonyManager.class.getMethod(STRINGS[1], new Class[0]) != null;
        } catch (Throwable e) {
            Logger.warn(STRINGS[2], new StringBuilder(STRINGS[26]).append(e).toString());
            return false;
        }
    }
}

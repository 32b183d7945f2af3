/*
 * Gathers SIM details for exactly two slots, 0 and 1, from a system service fetched by name from
 * the Context, whose class is loaded with Class.forName, plus TelephonyManager for the first
 * slot's phone type. getSimInfoList resolves three public methods on that class, then builds the
 * two SimCardInfo entries in slot order. isMultiSimSupported repeats the same class and method
 * lookups and reports whether they and the service are present. Names come from the table z,
 * filled by the static initializer at class load.
 */
package cn.jiguang.e.b.a;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jiguang.e.b.SimCardInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reading SIM information for slots 0 and 1 through a reflectively loaded system service
 * and TelephonyManager.
 */
public class d extends SimInfoSource {

    @Override
    public final ArrayList<SimCardInfo> getSimInfoList(Context context) {
        ArrayList<SimCardInfo> list_simInfo = new ArrayList<>();
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(z[9]);
            // Class.forName and getMethod throw when the class or method is missing, sending
            // control to the outer catch so the call returns null instead of a list.
            Class<?> serviceClass = Class.forName(z[1]);
            Object service = context.getSystemService(z[0]);
            Method methodD = serviceClass.getMethod(z[4]);
            Method methodB = serviceClass.getMethod(z[3], int.class);
            Method methodC = serviceClass.getMethod(z[5], int.class);
            SimCardInfo simCardInfo = new SimCardInfo();

            // Each slot has its own try, so a failure on slot 0 still lets slot 1 be read, and
            // each entry is added with whatever fields were set before any throw.
            try {
                simCardInfo.deviceId = (String) methodB.invoke(service, 0);
                simCardInfo.subscriberId = (String) methodC.invoke(service, 0);
                // Slot 0 takes its phone type from TelephonyManager directly, while slot 1 below
                // asks the service's no-argument method.
                simCardInfo.phoneType = manager.getPhoneType();
            } catch (Throwable t) {
                cn.jiguang.c.d.g(z[2], z[11] + t);
            }

            list_simInfo.add(simCardInfo);

            simCardInfo = new SimCardInfo();
            try {
                simCardInfo.deviceId = (String) methodB.invoke(service, 1);
                simCardInfo.subscriberId = (String) methodC.invoke(service, 1);
                simCardInfo.phoneType = (Integer) methodD.invoke(service);
            } catch (Throwable t) {
                cn.jiguang.c.d.g(z[2], z[10] + t);
            }
            // A successful result therefore holds exactly two entries, slot 0 first and slot 1
            // second.
            list_simInfo.add(simCardInfo);
        } catch (Throwable e) {
            cn.jiguang.c.d.g(z[2], z[8] + e);
            // null marks a setup failure; this method never returns an empty list.
            return null;
        }
        cn.jiguang.c.d.e(z[2], z[7] + list_simInfo);
        return list_simInfo;
    }

    @Override
    public final boolean isMultiSimSupported(Context context) {
        try {
            Class<?> serviceClass = Class.forName(z[1]);
            Object service = context.getSystemService(z[0]);
            // The result is not kept; the call only checks that the no-argument method exists, and
            // a missing method throws into the catch, giving false.
            serviceClass.getMethod(z[4]);
            Method methodB = serviceClass.getMethod(z[3], int.class);
            Method methodC = serviceClass.getMethod(z[5], int.class);
            // getSystemService returns null for a name the platform does not know, which makes
            // this test fail and the method return false.
            if (service != null && methodB != null && methodC != null) {
                return true;
            }
        } catch (Throwable t) {
            cn.jiguang.c.d.g(z[2], z[6] + t);
        }

        return false;
    }

    private static final String[] z;

    // Encoded string table, XOR-decoded once at class load.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0, len = chars.length; i < len; ++i) {
                int xorKey;
                // Keys repeat every five chars: positions 0 through 4 use 36, 63, 103, 59 and 96,
                // and position 5 starts over at 36.
                switch (i % 5) {
                    case 0:
                        xorKey = 36;
                        break;
                    case 1:
                        xorKey = 63;
                        break;
                    case 2:
                        xorKey = 103;
                        break;
                    case 3:
                        xorKey = 59;
                        break;
                    default:
                        xorKey = 96;
                        break;
                }
                chars[i] ^= xorKey;
            }
            // intern makes equal decoded strings share one instance.
            decoded[index] = (new String(chars)).intern();
        }
        z = decoded;
    }
}

/*
 * Runs on the Looper given at construction and turns each incoming Message into a call on its
 * owner e or on other SDK singletons, chosen by message.what. A bundle string under strings[10]
 * decides the route: messages for which cn.jiguang.e.j.a holds, or which match a_2.a_3, are
 * dispatched here, and all others go to cn.jiguang.b.d.b together with the owner's h_2 and the
 * whole bundle. Numeric arguments travel in the bundle under strings[6], sometimes with arg2 or
 * obj as well. Any Exception raised while handling is dropped, so a bad message never stops the
 * looper thread.
 */
package cn.jiguang.b.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.b.a_2;

final class PushMessageHandler extends Handler {
    /**
     * Target of most dispatches; its h_2 serves as the context for the calls that need one, and
     * the handler never replaces it.
     */
    final e owner;
    /**
     * Filled once by the static block; index 5 is the log tag for every message in this class, and
     * index 6 is the key of the long argument.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table, one entry per stage.
    static {
        String[] decoded = new String[15];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        decodeLoop: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decodeNext;
            if (length <= 1) {
                pos = 0;
                decodeNext = 1;
            } else {
                pos = 0;
                decodeNext = 0;
            }
            while (true) {
                if (decodeNext != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 106;
                                break;
                            case 1:
                                key = 72;
                                break;
                            case 2:
                                key = 115;
                                break;
                            case 3:
                                key = 36;
                                break;
                            default:
                                key = 3;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decodeNext = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The default branch (stage -1) fills slot 0, each stage n from 0 to 12 fills
                    // slot n+1 and moves on, and stage 13 fills slot 14 and publishes the array.
                    switch (stage) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 3;
                            stage = 2;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 5;
                            stage = 4;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 6;
                            stage = 5;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            slot = 14;
                            encoded = "";
                            stage = 13;
                            break;
                        case 13:
                            decoded[slot] = value;
                            strings = decoded;
                            break decodeLoop;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            stage = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                decodeNext = 1;
            }
        }
    }

    /**
     * The looper fixes which thread handleMessage runs on; eVar is kept as the owner for every
     * dispatch.
     */
    public PushMessageHandler(e eVar, Looper looper) {
        super(looper);
        this.owner = eVar;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Every message is logged with its full toString before any routing takes place.
        cn.jiguang.c.d.a(strings[5], strings[1] + message.toString());
        // Any Exception from reading or dispatching is swallowed without being logged; Errors
        // still propagate out of the handler.
        try {
            String string = "";
            Bundle data = message.getData();
            if (data != null) {
                // Bundle.getString gives null when the key is absent, and that null is what
                // cn.jiguang.e.j.a then receives.
                string = data.getString(strings[10]);
            }
            // Messages meant for this component are dispatched below; any other tag goes to the
            // else branch, which passes the string and the full bundle on without looking at what.
            if (cn.jiguang.e.j.a(string) || string.equals(a_2.a_3)) {
                long longValue;
                int what = message.what;
                // 1022 is the only code handled outside the switch chain, and it goes straight to
                // access$7700.
                if (what != 1022) {
                    if (what == 7301) {
                        // Message.getData creates an empty bundle when none was attached, so a
                        // missing long arrives as 0 instead of failing.
                        longValue = message.getData().getLong(strings[6]);
                        e.access$7300(this.owner, longValue);
                        return;
                    }
                    // The nested switches form one flat dispatch: each default passes to the next
                    // range, so a code such as 1008 falls through every level and ends in the
                    // final log line with its number.
                    switch (what) {
                        case 1001:
                            cn.jiguang.c.d.c(strings[5], strings[2]);
                            // 1001 and 1031 share this a_2.h call on the application context; 1001
                            // also logs first and passes a.b to cn.jiguang.b.d.c.
                            cn.jiguang.e.a_2.h(this.owner.h_2.getApplicationContext());
                            cn.jiguang.b.d.c.a(this.owner.h_2, a.b);
                            return;
                        case 1002:
                            cn.jiguang.a.c.c.a(this.owner.h_2);
                            return;
                        case 1003:
                            e.access$7100(this.owner);
                            return;
                        case 1004:
                            // 1004 and 1005 reach the same owner method and differ only in the
                            // boolean they pass.
                            e.access$7000(this.owner, true);
                            return;
                        case 1005:
                            e.access$7000(this.owner, false);
                            return;
                        case 1006:
                            // 1006 debounces: any pending 1010 and 1011 are cancelled and a single
                            // 1011 is scheduled 3000 ms ahead, so a burst of 1006 messages yields
                            // one 1011, three seconds after the last of them.
                            removeMessages(1011);
                            removeMessages(1010);
                            sendEmptyMessageDelayed(1011, 3000);
                            return;
                        case 1007:
                            // Unlike 1006, this removes nothing, so three 1007 messages queue
                            // three 1010 messages, each firing 200 ms after its own 1007 unless a
                            // 1006 cancels them first.
                            sendEmptyMessageDelayed(1010, 200);
                            return;
                        default:
                            switch (what) {
                                case 1010:
                                    // The owner's a_3 may be null, and then 1010 does nothing.
                                    if (this.owner.a_3 != null) {
                                        this.owner.a_3.c();
                                        return;
                                    }
                                    return;
                                case 1011:
                                    // 1011 is the message that 1006 schedules; it runs the owner's
                                    // e method.
                                    this.owner.e();
                                    return;
                                default:
                                    switch (what) {
                                        case 1031:
                                            cn.jiguang.e.a_2.h(this.owner.h_2.getApplicationContext());
                                            return;
                                        case 1032:
                                            cn.jiguang.b.d.h.a().a(this.owner.h_2);
                                            return;
                                        default:
                                            switch (what) {
                                                case 7303:
                                                    // 7303 and 7304 each pass only the long from the
                                                    // bundle, to two different owner methods.
                                                    e.access$7600(this.owner, message.getData().getLong(strings[6]));
                                                    return;
                                                case 7304:
                                                    e.access$6700(this.owner, message.getData().getLong(strings[6]));
                                                    return;
                                                default:
                                                    switch (what) {
                                                        case 7306:
                                                            // 7306 is the only code that also reads arg2, which
                                                            // it passes after the long from the bundle.
                                                            e.access$6900(this.owner, message.getData().getLong(strings[6]), message.arg2);
                                                            return;
                                                        case 7307:
                                                            // 7307 only clears g.b_3 and reads nothing from the
                                                            // message.
                                                            g.b_3.set(false);
                                                            return;
                                                        default:
                                                            String logTag;
                                                            String logMessage;
                                                            switch (what) {
                                                                case 7401:
                                                                    Bundle payloadData = message.getData();
                                                                    if (payloadData != null) {
                                                                        // 7401 reads three bundle fields (an int under
                                                                        // strings[0], bytes under strings[4] and a string
                                                                        // under strings[9]) and passes them to h.a().b in
                                                                        // the order bytes, string, int.
                                                                        int payloadInt = payloadData.getInt(strings[0]);
                                                                        byte[] byteArray = payloadData.getByteArray(strings[4]);
                                                                        String payloadString = payloadData.getString(strings[9]);
                                                                        h.a().b(byteArray, payloadString, payloadInt);
                                                                        return;
                                                                    }
                                                                    cn.jiguang.c.d.h(strings[5], strings[3]);
                                                                    return;
                                                                case 7402:
                                                                    Bundle requestData = message.getData();
                                                                    if (requestData != null) {
                                                                        String requestString = requestData.getString(strings[9]);
                                                                        // 7402 combines the string under strings[9], the
                                                                        // long under strings[6] and the untyped obj, which
                                                                        // is passed on without any type check here.
                                                                        h.a().a(message.getData().getLong(strings[6]), requestString, message.obj);
                                                                        return;
                                                                    }
                                                                    cn.jiguang.c.d.h(strings[5], strings[11]);
                                                                    return;
                                                                case 7403:
                                                                    // 7403 and 7404 need obj to be an i; a null obj and
                                                                    // an obj of another type log different messages, and
                                                                    // neither case reaches h.
                                                                    if (message.obj != null) {
                                                                        if (message.obj instanceof i) {
                                                                            h.a().b((i) message.obj);
                                                                            return;
                                                                        }
                                                                        logTag = strings[5];
                                                                        logMessage = strings[7];
                                                                        cn.jiguang.c.d.g(logTag, logMessage);
                                                                        return;
                                                                    }
                                                                    cn.jiguang.c.d.g(strings[5], strings[14]);
                                                                    return;
                                                                case 7404:
                                                                    if (message.obj != null) {
                                                                        if (message.obj instanceof i) {
                                                                            // 7404 mirrors 7403 but calls h.a().a instead of
                                                                            // h.a().b.
                                                                            h.a().a((i) message.obj);
                                                                            return;
                                                                        }
                                                                        logTag = strings[5];
                                                                        logMessage = strings[13];
                                                                        cn.jiguang.c.d.g(logTag, logMessage);
                                                                        return;
                                                                    }
                                                                    cn.jiguang.c.d.g(strings[5], strings[12]);
                                                                    return;
                                                                default:
                                                                    // A code that no switch level knows is logged with
                                                                    // its number and otherwise ignored.
                                                                    cn.jiguang.c.d.g(strings[5], strings[8] + message.what);
                                                                    return;
                                                            }
                                                    }
                                            }
                                    }
                            }
                    }
                } else {
                    e.access$7700(this.owner);
                }
            } else {
                // The no-argument b.a() call always comes before the three-argument call that
                // forwards the string and bundle.
                cn.jiguang.b.d.b.a();
                cn.jiguang.b.d.b.a(this.owner.h_2, string, data);
            }
        } catch (Exception ignored) {
        }
    }
}

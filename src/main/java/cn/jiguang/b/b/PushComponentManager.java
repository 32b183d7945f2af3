/*
 * Tracks whether push is on, off or not yet decided in the shared static pushState, and switches
 * the app's PushReceiver and AlarmReceiver components on or off. access$6200 decides the state by
 * polling for a file in the app's files directory, and isPushStateOn and isPushStateOff then
 * report it; while the state is still undecided both return false. The other static helpers start
 * work through d or c and look up the current process name. Each helper catches its own failures
 * and logs them through cn.jiguang.c.d, with strings[1] as the tag, instead of throwing.
 */
package cn.jiguang.b.b;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jiguang.e.a_2;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;

import java.io.File;

public final class PushComponentManager {
	/**
	 * Filled once by the static block; callers read it by fixed index, and index 1 is the log tag
	 * everywhere in this class.
	 */
	static final String[] strings;
	/**
	 * -1 means not yet decided, 0 off and 1 on; access$6200 sets it to 0 or 1 and nothing here
	 * puts it back to -1.
	 */
	public static int pushState = -1;

	// Decodes the XOR-obfuscated string table, one entry per stage.
	static {
		String[] decoded = new String[11];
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
							key = 28;
							break;
						case 1:
							key = 45;
							break;
						case 2:
							key = 105;
							break;
						case 3:
							key = 5;
							break;
						default:
							key = 117;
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
					// Each finished string goes into the current slot, and the stage picks the
					// next one: the default branch (stage -1) fills slot 0, stage 0 fills slot 1,
					// and so on until stage 9 fills slot 10 and publishes the array.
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
						stage = 4;
						slot = 5;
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
						slot = 10;
						encoded = "";
						stage = 9;
						break;
					case 9:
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
	public static void start2(Context context) {
		try {
			// A failure while constructing or starting d is logged and swallowed, so the caller
			// never sees an exception.
			new d(context).start();
		} catch (Throwable t) {
			cn.jiguang.c.d.i(strings[1], strings[10] + t);
		}
	}
	public static void setReceiversEnabled(Context context, boolean enabled) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ComponentName componentName = new ComponentName(context.getApplicationContext(), PushReceiver.class);
			ComponentName componentName2 = new ComponentName(context.getApplicationContext(), AlarmReceiver.class);
			// Disabling uses state 2 (disabled) and enabling uses state 1 (enabled), both with
			// flag 1, PackageManager's DONT_KILL_APP, so the change does not kill the app process;
			// the disable branch returns early after its two extra a_2 calls.
			if (!enabled) {
				cn.jiguang.c.d.d(strings[1], strings[3]);
				packageManager.setComponentEnabledSetting(componentName, 2, 1);
				packageManager.setComponentEnabledSetting(componentName2, 2, 1);
				a_2.i(context.getApplicationContext());
				a_2.r(context);
				return;
			}
			cn.jiguang.c.d.d(strings[1], strings[4]);
			packageManager.setComponentEnabledSetting(componentName, 1, 1);
			packageManager.setComponentEnabledSetting(componentName2, 1, 1);
			a_2.h(context.getApplicationContext());
		} catch (Throwable t) {
			cn.jiguang.c.d.g(strings[1], strings[5] + t.getMessage());
		}
	}
	public static boolean isPushStateOff() {
		return pushState == 0;
	}
	public static String getProcessName(Context context) {
		try {
			int myPid = android.os.Process.myPid();
			// strings[2] names the system service, and the result is cast to ActivityManager; the
			// first running process whose pid matches this one supplies the name.
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService(strings[2])).getRunningAppProcesses()) {
				if (runningAppProcessInfo.pid == myPid) {
					return runningAppProcessInfo.processName;
				}
			}
			// No match and any thrown error both give an empty string, never null.
			return "";
		} catch (Throwable t) {
			cn.jiguang.c.d.c(strings[1], strings[0] + t.getMessage());
			return "";
		}
	}

	public static void runInBackground() {
		cn.jiguang.b.f.d.a().a(new c());
	}

	// Checks up to 10 times, 100 ms apart, for a file in the files directory;
	// pushState becomes 1 when it is found or the check fails, otherwise 0.
	static void access$6200(Context context) {
		// When a_2.p returns false, the file is not checked at all and the state becomes 0 at
		// once.
		if (!a_2.p(context)) {
			pushState = 0;
			return;
		}
		int retries = 10;
		while (retries > 0) {
			try {
				File file = new File(context.getFilesDir(), strings[7]);
				cn.jiguang.c.d.a(strings[1], strings[6] + retries);
				if (!file.exists()) {
					retries--;
					Thread.sleep(100L);
					continue;
				}
				pushState = 1;
			} catch (InterruptedException e) {
				// An interrupted sleep marks the state on and loops again without counting down;
				// because pushState is no longer -1 after that, it stays 1 even if the file never
				// appears.
				pushState = 1;
				continue;
			} catch (Exception e) {
				cn.jiguang.c.d.c(strings[1], strings[8]);
				pushState = 1;
			}
			break;
		}
		// Only an undecided state falls back to 0, so a 1 left by an earlier call survives ten
		// misses; ten misses take about one second of sleeping.
		if (pushState == -1) {
			pushState = 0;
		}
		cn.jiguang.c.d.a(strings[1], strings[9] + pushState);
	}

	public static boolean isPushStateOn() {
		return pushState == 1;
	}
}

/*
 * Fetches HTTP resources with retries. httpGetWithRetry sends GET requests through the HttpUtils
 * helper and returns the last response it got. fetchBytes repeatedly calls downloadBytes, which
 * opens its own HttpURLConnection and returns the body only when its length passes the checks.
 * Both paths replace a retry delay outside 200–60000 ms with 2000 ms and swallow exceptions, so a
 * failure shows up as a null or non-200 result instead of a throw. The static initializer fills
 * the strings table once when the class loads, and every log tag, header name, header value and
 * message comes from that table.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpFetcher {

	/**
	 * Twenty-entry lookup table built by the static initializer; index 5 is the tag in every
	 * Logger call, and the request headers use the pairs 8/12 and 17/6.
	 */
	private final static String[] strings;
	
	public HttpFetcher() {
	}

    /**
     * 访问http地址，如果中间失败则重试 (最多重试5次)
     * @param url 请求的http地址
     * @param pulseCount 未使用
     * @param delay 每次请求失败后的延时时间
     * @return 请求成功时的响应；重试用尽后返回最后一次的响应，可能为null
     */
	public static HttpResponse httpGetWithRetry(String url, int pulseCount, long delay) {
        Logger.d(strings[5], strings[18] + url);
		HttpRequest httpRequest;
		
        // Any delay outside 200–60000 ms, including zero or a negative value, becomes 2000 ms; the
        // empty branch leaves in-range values as they are.
        if (delay >= 200 && delay <= 60000) {
            ;
        } else {
        	delay = 2000L;
        }
                
        HttpResponse response = null;
        // Counts retries, not attempts: the loop makes at most six requests (the first plus five
        // retries) with up to five sleeps between them.
        int retryCount = 0;
        for (;;) {
            try {
                httpRequest = new HttpRequest(url);
                httpRequest.setRequestProperty(strings[8], strings[12]);
                httpRequest.setRequestProperty(strings[17], strings[6]);
                
                // Build.VERSION.SDK is a string; if it does not parse, the NumberFormatException
                // is caught below and the attempt counts as a failure.
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(strings[11], strings[3]);
                }
                
                // response changes only when httpGet returns; if httpGet throws, the earlier
                // attempt's response is kept, so the method can return a stale non-200 response or
                // null.
                response = HttpUtils.httpGet(null, httpRequest);
                
                int rc = response.getResponseCode();
    			Logger.v(strings[5], strings[13] + rc);
    			// Only 200 ends the loop early; any other code, such as 302 or 500, is retried
    			// just like an exception.
    			if (rc == HttpURLConnection.HTTP_OK) {
                    break;
                }
            } catch (Exception e) {
                Logger.v(strings[5], strings[1], e);
            } catch (AssertionError e) {
            	Logger.e(strings[5], strings[19] + e.toString());
            }
            
            //重试
            if (retryCount >= 5) {
                break;
            }
            retryCount++;
            try {
                // An interrupt ends the sleep early and is swallowed, so the next attempt starts
                // sooner and the thread's interrupt flag stays cleared.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
        return response;
    }

	/**
	 * Calls downloadBytes up to len times and returns the first non-null body; with len zero or
	 * negative no request is made and null is returned. Each call also retries internally, so len
	 * 2 with pulseCount 3 can mean up to eight connection attempts.
	 */
	public static byte[] fetchBytes(String url, int pulseCount, long delay, int len) {
        byte[] bytes = null;
        for (int i = 0; i < len; i++) {
            bytes = downloadBytes(url, pulseCount, delay);
            if (bytes != null) {
                break;
            }
        }
        return bytes;
    }

    private static byte[] downloadBytes(String url, int pulseCount, long delay) {
        // A retry count outside 1..10 becomes one retry, so one call makes between two and eleven
        // attempts.
        if (pulseCount <= 0 || pulseCount > 10) {
            pulseCount = 1;
        }

        if (delay >= 200 && delay <= 60000) {
            ;
        } else {
            delay = 2000L;
        }
        Logger.d(strings[5], strings[7] + url);
        HttpURLConnection connection = null;
        InputStream is = null;
        byte[] bytes = null;
        int rc = 0;
        int contentLength = -1;
        // After failed attempt i the loop sleeps (i+1)*delay; e.g. pulseCount 3 and delay 2000
        // sleep 2000, 4000 and 6000 ms, then return null after the fourth failure. The only exit
        // by break is a 200 response.
        for (int i = 0;; i++) {
            try {
                URL url1 = new URL(url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestProperty(strings[17], strings[6]);
                connection.addRequestProperty(strings[8], strings[12]);

                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(strings[11], strings[3]);
                }

                rc = connection.getResponseCode();
                Logger.v(strings[5], strings[13] + rc);
                if (rc == HttpURLConnection.HTTP_OK) {
                    // getContentLength gives -1 when the server sends no length; the value is
                    // checked against the body after the loop.
                    contentLength = connection.getContentLength();
                    is = connection.getInputStream();
                    if (is != null) {
                        bytes = HttpUtils.readInputStream(is);
                    } else {
                        bytes = null;
                    }
                    // The finally block still runs on this break, closing the stream and
                    // disconnecting after the body has been read.
                    break;
                }
            } catch (SSLPeerUnverifiedException e) {
                // A peer-certificate failure is logged at its own level but retried like any other
                // error.
                Logger.ee(strings[5], strings[2]);
            } catch (Exception e) {
                Logger.v(strings[5], strings[1], e);
            } finally {
                // Runs after every attempt, so each connection is released before the sleep and
                // the next try.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            //重试
            if (i < pulseCount) {
                long sleepTime = (i + 1) * delay;
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
            } else {
                return null;
            }
        }

        if (200 == rc) {
            // A declared length of zero discards the body; an unknown length of -1 accepts any
            // body, because no array length is below -1.
            if (0 != contentLength) {
                try {
                    // e.g. a Content-Length of 1024 with 900 bytes read gives null. If the stream
                    // was null, bytes is null, and the NullPointerException is caught below, which
                    // also gives null.
                    if (bytes.length < contentLength) {         // Note 数据未接收完整
                        bytes = null;
                        Logger.d(strings[5], strings[16]);
                    }
                } catch (Exception ex) {
                    Logger.v(strings[5], strings[0], ex);
                    bytes = null;
                }
            } else {
                try {
					Logger.d(strings[5], strings[10]);
                    bytes = null;
                } catch (Exception ex) {
                    Logger.v(strings[5], strings[0], ex);
                    bytes = null;
                }
            }
        } else if (400 == rc) {
            Logger.d(strings[5], strings[15] + url);
            bytes = null;
        } else if (404 == rc) {
            Logger.d(strings[5], strings[14] + url);
            bytes = null;
        } else {
        	Logger.d(strings[5], strings[4] + rc + strings[9] + url);
			bytes = null;
        }
        return bytes;
    }

    static {
        // Builds the table one entry per pass: each pass XORs the characters with a key that
        // repeats every five positions, interns the result, and the switch on i stores it at index
        // j1 and moves both counters on; case 18 stores index 19 and leaves the loop.
        String[] s = new String[20];
        String s1 = "";
        int i = -1;
        char ac[];
        int l;
        int j1 = 0;
        label0:
        do {
            ac = s1.toCharArray();
            l = ac.length;
            // 字符串表解码：按下标循环使用5个密钥字符异或
            int j = 0;
            do {
                char c2;
                switch (j % 5) {
                    case 0:
                        c2 = ',';
                        break;

                    case 1:
                        c2 = '\037';
                        break;

                    case 2:
                        c2 = '\020';
                        break;

                    case 3:
                        c2 = '#';
                        break;

                    default:
                        c2 = '^';
                        break;
                }
                ac[j] = (char) (ac[j] ^ c2);
                j++;
            } while (j < l);
            String s2 = (new String(ac)).intern();
            switch (i) {
                default:
                    s[j1] = s2;
                    s1 = "";
                    j1 = 1;
                    i = 0;
                    break;

                case 0:
                    s[j1] = s2;
                    j1 = 2;
                    s1 = "";
                    i = 1;
                    break;

                case 1:
                    s[j1] = s2;
                    j1 = 3;
                    s1 = "";
                    i = 2;
                    break;

                case 2:
                    s[j1] = s2;
                    j1 = 4;
                    s1 = "";
                    i = 3;
                    break;

                case 3:
                    s[j1] = s2;
                    j1 = 5;
                    s1 = "";
                    i = 4;
                    break;

                case 4:
                    s[j1] = s2;
                    j1 = 6;
                    s1 = "";
                    i = 5;
                    break;

                case 5:
                    s[j1] = s2;
                    j1 = 7;
                    s1 = "";
                    i = 6;
                    break;

                case 6:
                    s[j1] = s2;
                    j1 = 8;
                    s1 = "";
                    i = 7;
                    break;

                case 7:
                    s[j1] = s2;
                    j1 = 9;
                    s1 = "";
                    i = 8;
                    break;

                case 8:
                    s[j1] = s2;
                    j1 = 10;
                    s1 = "";
                    i = 9;
                    break;

                case 9:
                    s[j1] = s2;
                    j1 = 11;
                    s1 = "";
                    i = 10;
                    break;

                case 10:
                    s[j1] = s2;
                    j1 = 12;
                    s1 = "";
                    i = 11;
                    break;

                case 11:
                    s[j1] = s2;
                    j1 = 13;
                    s1 = "";
                    i = 12;
                    break;

                case 12:
                    s[j1] = s2;
                    j1 = 14;
                    s1 = "";
                    i = 13;
                    break;

                case 13:
                    s[j1] = s2;
                    j1 = 15;
                    s1 = "";
                    i = 14;
                    break;

                case 14:
                    s[j1] = s2;
                    j1 = 16;
                    s1 = "";
                    i = 15;
                    break;

                case 15:
                    s[j1] = s2;
                    j1 = 17;
                    s1 = "";
                    i = 16;
                    break;

                case 16:
                    s[j1] = s2;
                    j1 = 18;
                    s1 = "";
                    i = 17;
                    break;

                case 17:
                    s[j1] = s2;
                    j1 = 19;
                    s1 = "";
                    i = 18;
                    break;

                case 18:
                    s[j1] = s2;
                    break label0;
            }
        } while (true);
        // Assigned only after all twenty entries have been stored.
        strings = s;
    }
}

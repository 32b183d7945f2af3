/*
 * Wraps the HMS HuaweiApiClient for push: the constructor builds a client with the push API and
 * registers this object for connection success, suspension and failure. Once connected,
 * onConnected calls requestToken, which asks the push API for a token asynchronously and only logs
 * it in the callback. On a failed connection it tries user resolution through
 * HuaweiApiAvailability, which needs an Activity from the given ActivityHolder. Most HMS calls sit
 * inside Throwable catches, so failures become log lines instead of crashes.
 */
package cn.jpush.android.huawei;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.util.Logger;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.entity.push.TokenResp;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

/**
 * 华为HMS客户端
 */
public final class HuaweiPushClient implements
		HuaweiApiAvailability.OnUpdateListener,
		HuaweiApiClient.ConnectionCallbacks,
		HuaweiApiClient.OnConnectionFailedListener {

	/**
	 * Source of the Activity used for error resolution; if it is null, resolution is skipped with
	 * a warning.
	 */
	private ActivityHolder activityHolder;
	/**
	 * Stays null if building the client throws; each use either checks for null or runs inside a
	 * catch.
	 */
	protected HuaweiApiClient apiClient;
	/**
	 * Fourteen-entry table filled once by the static initializer, holding the log tag at index 1
	 * and the message prefixes.
	 */
	private final static String[] strings;
	
	public HuaweiPushClient(Context context, ActivityHolder holder) {
		this.activityHolder = holder;
        try {
            // Catches Throwable rather than Exception, so Errors such as linkage errors are logged
            // as well.
            apiClient = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } catch (Throwable t) {
            Logger.i(strings[1], strings[0] + t);
        }
	}

    /**
     * Null when there is no holder or when the holder has no activity set.
     */
    private Activity getActivity() {
        if (activityHolder != null) {
            return activityHolder.activity;
        }
        return null;
    }

    /**
     * True only for a client that was built and is connected; a Throwable from isConnected counts
     * as unavailable.
     */
    private boolean isClientAvailable() {
        try {
            if (apiClient != null && apiClient.isConnected()){
                return true;
            }
        } catch (Throwable t) {
            Logger.ii(strings[1], strings[4] + t);
        }
        return false;
    }

	/**
	 * Always returns null; the token arrives asynchronously in onResult, where it is only logged.
	 * When the client is not connected, a warning is logged and no request is sent.
	 */
	protected final String requestToken() {
		try {
			if (isClientAvailable()) {
				HuaweiPush.HuaweiPushApi.getToken(apiClient)
						.setResultCallback(new ResultCallback<TokenResult>() {
							// Three-entry table holding the callback's log tag and messages, built
							// by the instance initializer the same way as the class table but with
							// its own five-character key.
							private final String[] callbackStrings;

							{
								String[] as = new String[3];
								String s = "";
								int i = -1;
								int j2 = 0;
								char ac[];
								int l;
								label0:
								do {
									ac = s.toCharArray();
									l = ac.length;
									// 字符串表解码：按下标循环使用5个密钥字符异或
									int k = 0;
									do {
										char key;
										switch (k % 5) {
										case 0:
											key = '\003';
											break;

										case 1:
											key = '\b';
											break;

										case 2:
											key = 'R';
											break;

										case 3:
											key = '2';
											break;

										default:
											key = '\032';
											break;
										}
										ac[k] = (char) (ac[k] ^ key);
										k++;
									} while (k < l);
									String s1 = (new String(ac)).intern();
									switch (i) {
									default:
										as[j2] = s1;
										s = "";
										i = 0;
										j2 = 1;
										break;

									case 0:
										as[j2] = s1;
										s = "";
										i = 1;
										j2 = 2;
										break;

									case 1:
										as[j2] = s1;
										break label0;
									}
								} while (true);
								callbackStrings = as;
							}

							@Override
							public void onResult(TokenResult tokenResult) {
								try{
									// Null-safe: a null result or TokenResp logs a null token
									// instead of throwing.
									TokenResp tokenRes = tokenResult == null ? null
											: tokenResult.getTokenRes();
                                    String token = tokenRes == null ? null : tokenRes.getToken();
                                    Logger.i(callbackStrings[1], callbackStrings[2] + token);
								}catch(Throwable t){
								    Logger.w(callbackStrings[1], callbackStrings[0] + t);
								}
							}
						});
			} else {
				Logger.w(strings[1], strings[2]);
			}
		} catch (Throwable t) {
            Logger.ii(strings[1], strings[3] + t);
		}
		return null;
	}

    @Override
    public final void onUpdateFailed(ConnectionResult connectionResult) {
        // A missing activity and a null connectionResult are both printed as null; nothing is
        // retried here.
        Logger.ww(strings[1], strings[5] + getActivity() + strings[6] + (connectionResult != null ? connectionResult.getErrorCode() : null));
    }

    @Override
    public final void onConnected() {
        Logger.ii(strings[1], strings[13]);
        // 获取Token
        requestToken();
    }

    @Override
    public final void onConnectionSuspended(int i) {
        // The suspension cause is only logged; nothing reconnects here.
        Logger.ii(strings[1], strings[7] + i);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.ii(strings[1], strings[10] + getActivity() + strings[8] + (connectionResult != null ? connectionResult.getErrorCode() : null));
        try{
            // 若错误可由用户解决，则尝试解决
            final HuaweiApiAvailability instance = HuaweiApiAvailability.getInstance();
            // A null connectionResult throws here and ends up in the catch below, unlike the
            // null-guarded log line above.
            final boolean isUserResolvableError = instance.isUserResolvableError(connectionResult.getErrorCode());
            Logger.ii(strings[1], strings[9] + isUserResolvableError);
            if (isUserResolvableError) {
                if (getActivity() != null) {
                    // Passes this object as the listener, so a failed update is reported through
                    // onUpdateFailed.
                    HuaweiApiAvailability.getInstance().resolveError(getActivity(), connectionResult.getErrorCode(), 10001, this);
                } else {
                    Logger.ww(strings[1], strings[11]);
                }
            }
        } catch (Throwable t) {
            Logger.ww(strings[1], strings[12] + t);
        }
    }

	static {
		// Same scheme as the callback table: each pass XORs the characters with a five-character
		// key chosen by position, interns the result and stores it at index j2; case 12 stores the
		// fourteenth entry and exits.
		String[] as = new String[14];
        String s = "";
		int i = -1;
        int j2 = 0;
        char ac[];
        int l;
        label0:
        do
        {
            ac = s.toCharArray();
            l = ac.length;
            // 字符串表解码：按下标循环使用5个密钥字符异或
            int k = 0;
            do
            {
                char key;
            	switch (k % 5)
            	{
            	case 0:
            		key = 'Y';
            		break;

            	case 1:
            		key = 'c';
            		break;

            	case 2:
            		key = '2';
            		break;

            	case 3:
            		key = '\022';
            		break;

            	default:
            		key = 'e';
            		break;
            	}
            	ac[k] = (char) (ac[k] ^ key);
            	k++;
            } while (k < l);
            String s1 = (new String(ac)).intern();
            switch (i)
            {
            default:
                as[j2] = s1;
                s = "";
                i = 0;
                j2 = 1;
                break;

            case 0:
                as[j2] = s1;
                s = "";
                i = 1;
                j2 = 2;
                break;

            case 1:
                as[j2] = s1;
                s = "";
                i = 2;
                j2 = 3;
                break;

            case 2:
                as[j2] = s1;
                s = "";
                i = 3;
                j2 = 4;
                break;

            case 3:
                as[j2] = s1;
                s = "";
                i = 4;
                j2 = 5;
                break;

            case 4:
                as[j2] = s1;
                s = "";
                i = 5;
                j2 = 6;
                break;

            case 5:
                as[j2] = s1;
                s = "";
                i = 6;
                j2 = 7;
                break;

            case 6:
                as[j2] = s1;
                s = "";
                i = 7;
                j2 = 8;
                break;

            case 7:
                as[j2] = s1;
                s = "";
                i = 8;
                j2 = 9;
                break;

            case 8:
                as[j2] = s1;
                s = "";
                i = 9;
                j2 = 10;
                break;

            case 9:
                as[j2] = s1;
                s = "";
                i = 10;
                j2 = 11;
                break;

            case 10:
                as[j2] = s1;
                s = "";
                i = 11;
                j2 = 12;
                break;

            case 11:
                as[j2] = s1;
                s = "";
                i = 12;
                j2 = 13;
                break;

            case 12:
                as[j2] = s1;
                break label0;
            }
        } while (true);
        // Assigned only after all fourteen entries have been stored.
        strings = as;
	}
}

/*
 * A singleton entry point to a monitoring platform's HTTP JSON API. Each public call first runs
 * init once: it stores the application context, registers the response parser and error manager
 * with JsonService, and points HttpService at the server read from the camera.server system
 * property, with user digest authentication. updateUserAuth passes credentials to
 * HttpService.updateConfig, and getCameraLiveUrl posts a live-URL request and forwards the outcome
 * to the caller's callback. Failed responses are logged by the parser, and the error manager shows
 * them as a toast whose text comes from a table keyed by error code.
 */
package com.belvilor.surveillance;

import android.content.Context;
import android.widget.Toast;

import com.belrimex.base.BaseApplication;
import com.belvilor.app.context.ContextHolder;
import com.belvilor.app.utils.LogN;
import com.belvilor.base.http.HttpConfig;
import com.belvilor.base.http.HttpService;
import com.belvilor.base.json.BaseRequest;
import com.belvilor.base.json.BaseResponse;
import com.belvilor.base.json.HttpJsonHandler;
import com.belvilor.base.json.JsonHttpResponse;
import com.belvilor.base.json.JsonService;
import com.belvilor.surveillance.protocol.live.CameraLiveRequest;
import com.belvilor.surveillance.protocol.live.CameraLiveResponse;

import org.json.JSONObject;

/**
 * 监控平台接口入口：用户认证与实况地址查询
 */
public class BelvilorSdk
{
    /** 平台地址，取自系统属性 camera.server */
    private static final String SERVER_URL = "camera.server";

    /** 实况地址查询接口 */
    private static final String MSG_CAMERA_LIVE = "/live/url";

    /** BelvilorError 错误码与提示文字 */
    private static final int[][] ERROR_TEXTS = {
        {BelvilorError.SUCCESS, R.string.acs_succeed},
        {BelvilorError.FAIL, R.string.acs_fail},
        {BelvilorError.HTTP_UNAUTHORIESD, R.string.http_unauthoriesd},
        {BelvilorError.ACS_UNKNOW_ERROR, R.string.acs_unknow_error},
        {BelvilorError.ACS_DB_ERROR, R.string.acs_db_error},
        {BelvilorError.ACS_NETWORK_ERROR, R.string.acs_network_error},
        {BelvilorError.ACS_RPC_ERROR, R.string.acs_rpc_error},
        {BelvilorError.ACS_PROTOCOL_PARSE_ERROR, R.string.acs_protocol_parse_error},
        {BelvilorError.ACS_PARAM_ERROR, R.string.acs_param_error},
        {BelvilorError.ACS_TIMEOUT_ERROR, R.string.acs_timeout_error},
        {BelvilorError.ACS_UNSUPPORT_MSG_TYPE_ERROR, R.string.acs_unsupport_msg_type_error},
        {BelvilorError.ACS_USERNAME_OR_PASSWORD_ERROR, R.string.acs_username_or_password_error},
        {BelvilorError.ACS_USER_STOPPED_ERROR, R.string.acs_user_stopped_error},
        {BelvilorError.ACS_USER_LOCKED_ERROR, R.string.acs_user_locked_error},
        {BelvilorError.ACS_USER_LOGINNAME_EXPIRED_ERROR, R.string.acs_user_loginname_expired_error},
        {BelvilorError.ACS_USER_EXCEED_SESSION_MAXNUM_ERROR, R.string.acs_user_exceed_session_maxnum_error},
        {BelvilorError.ACS_NO_LIVE_RIGHT_ERROR, R.string.acs_no_live_right_error},
        {BelvilorError.ACS_NO_PTZ_RIGHT_ERROR, R.string.acs_no_ptz_right_error},
        {BelvilorError.ACS_NO_PU_RECORD_RIGHT_ERROR, R.string.acs_no_pu_record_right_error},
        {BelvilorError.ACS_NO_PLAT_RECORD_RIGHT_ERROR, R.string.acs_no_plat_record_right_error},
        {BelvilorError.ACS_NO_QUERY_ALARM_RIGHT_ERROR, R.string.acs_no_query_alarm_right_error},
        {BelvilorError.ACS_CLIENT_UNACTIVATED_ERROR, R.string.acs_client_unactivated_error},
        {BelvilorError.ACS_CLIENT_STOPPED_ERROR, R.string.acs_client_stopped_error},
        {BelvilorError.ACS_CLIENT_DELETED_ERROR, R.string.acs_client_edleted_error},
        {BelvilorError.ACS_DEVICE_OFFLINE_ERROR, R.string.acs_device_offline_error},
        {BelvilorError.ACS_DEVICE_DELETED_ERROR, R.string.acs_device_deleted_error},
        {BelvilorError.ACS_DEVICE_STOPPED_ERROR, R.string.acs_device_stopped_error},
        {BelvilorError.ACS_PTZ_LOCKED_BY_OTHERS_ERROR, R.string.acs_ptz_locked_by_others_error},
        {BelvilorError.ACS_PTZ_LOCKED_BYSELF_ERROR, R.string.acs_ptz_locked_byself_error},
        {BelvilorError.ACS_PTZ_UNLOCKED_ERROR, R.string.acs_ptz_unlocked_error},
        {BelvilorError.ACS_PTZ_OPERATE_ERROR, R.string.acs_ptz_operate_error},
        {BelvilorError.ACS_PTZ_CMD_UNSUPPORT_ERROR, R.string.acs_ptz_cmd_unsupport_error},
        {BelvilorError.ACS_URL_INVALID_ERROR, R.string.acs_url_invalid_error},
        {BelvilorError.ACS_MODE_TRACK_INDEX_NOT_EXIST_ERROR, R.string.acs_mode_track_index_not_exist_error},
        {BelvilorError.ACS_CRUISE_TRACK_NOT_EXIST_ERROR, R.string.acs_cruise_track_not_exist_error},
        {BelvilorError.ACS_SET_CRUISE_TRACK_ERROR, R.string.acs_set_cruise_track_error},
        {BelvilorError.ACS_GET_CRUISE_TRACK_ERROR, R.string.acs_get_cruise_track_error},
        {BelvilorError.ACS_CRUISE_TRACK_NUMBER_ERROR, R.string.acs_cruise_track_number_error},
        {BelvilorError.ACS_CRUISE_TRACK_EXCEED_MAXNUM_ERROR, R.string.acs_cruise_track_exceed_maxnum_error},
    };

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final BelvilorSdk INSTANCE = new BelvilorSdk();

    /**
     * Read and written only inside the synchronized init, so setup runs once even if two threads
     * call in together.
     */
    private boolean inited = false;

    private BelvilorSdk()
    {
    }

    public static BelvilorSdk getInstance()
    {
        return INSTANCE;
    }

    /**
     * 设置平台用户名和密码，之后的请求用它做digest认证
     */
    public void updateUserAuth(String userName, String password)
    {
        // init runs first so that HttpService has its base configuration before the credentials
        // are applied.
        init();
        HttpService.getInstance().updateConfig(new HttpConfig.Builder().userName(userName).password(password).build());
    }

    /**
     * 查询摄像机的实况地址，结果在主线程回调：成功时为播放地址，失败时为错误码
     */
    public void getCameraLiveUrl(String cameraId, final ApiCallback<String> callback)
    {
        init();
        // Built on the live-URL path, carrying the camera id and the public-network agent type.
        CameraLiveRequest request = new CameraLiveRequest(MSG_CAMERA_LIVE);
        request.setCameraId(cameraId);
        request.setAgentType(CameraLiveRequest.AGENT_PUBLIC_NET);
        new HttpJsonHandler<CameraLiveResponse>(CameraLiveResponse.class,
            new HttpJsonHandler.ResponseCallback<CameraLiveResponse>()
            {
                @Override
                public void onResponse(CameraLiveResponse resp)
                {
                    // The success flag, ret code and URL are forwarded unchanged, and the callback
                    // decides which to use.
                    callback.onResponse(resp.success(), resp.getRet(), resp.getUrl());
                }
            }).post(request);
    }

    private synchronized void init()
    {
        if (inited)
        {
            return;
        }
        inited = true;

        // SdkErrorManager later reads the application context held here to build its toasts.
        ContextHolder.INSTANCE.hold(BaseApplication.getInstance());
        JsonService.getInstance().init(new SdkParseHandler(), new SdkErrorManager());
        // When the camera.server property is unset, the built-in default address is used.
        HttpService.getInstance().init(new HttpConfig.Builder()
            .httpUrl(System.getProperty(SERVER_URL, "http://www.camera-server.example"))
            .httpDigest(new AcHttpDigest(AcHttpDigest.Type.USER))
            .build());
    }

    /**
     * 平台的应答：成功时只带数据，失败时带 ret（BelvilorError 错误码）和 retMsg
     */
    private static class SdkParseHandler implements HttpJsonHandler.ParseHandler
    {
        @Override
        public void parseResponse(BaseResponse resp, JSONObject jsonResp)
        {
            // Data fields are parsed first, then ret and retMsg from the JSON override what
            // parseFrom set. Without a ret key the response keeps its own values. A ret that is
            // not a number becomes BelvilorError.FAIL, and a missing retMsg keeps the current
            // message.
            resp.parseFrom(jsonResp);
            if (jsonResp.has("ret"))
            {
                resp.setRet(jsonResp.optInt("ret", BelvilorError.FAIL));
                resp.setRetMsg(jsonResp.optString("retMsg", resp.getRetMsg()));
            }
        }

        @Override
        public void handleError(BaseResponse resp)
        {
            // This only logs; the toast comes from SdkErrorManager.
            if (!resp.success())
            {
                LogN.w("request failed: ", Integer.toString(resp.getRet()), " ", resp.getRetMsg());
            }
        }

        @Override
        public int exePost(JsonHttpResponse httpResponse, BaseRequest request)
        {
            // Posts the request's JSON under its message mark and returns restHttp's result
            // unchanged.
            return HttpService.getInstance().restHttp(request.getMsgMark(), request.toJson(), httpResponse);
        }
    }

    private static class SdkErrorManager implements HttpJsonHandler.ErrorManager
    {
        @Override
        public void showError(BaseResponse resp)
        {
            Context context = ContextHolder.INSTANCE.appContext();
            // If no context is held, nothing is shown.
            if (context == null)
            {
                return;
            }
            String text = resp.getRetMsg();
            for (int[] errorText : ERROR_TEXTS)
            {
                // The whole table is scanned. With no match, the server's retMsg is shown; if a
                // code appears twice, the last entry wins.
                if (errorText[0] == resp.getRet())
                {
                    text = context.getString(errorText[1]);
                }
            }
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

        @Override
        public int transErrorCode(int code)
        {
            // Codes pass through untranslated, so the ERROR_TEXTS keys must match the codes the
            // platform returns.
            return code;
        }
    }
}

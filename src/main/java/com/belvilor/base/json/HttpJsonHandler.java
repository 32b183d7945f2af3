/*
 * Sends JSON requests through the registered ParseHandler and turns each outcome into a fresh
 * typed response delivered to a callback. post stores an optional one-shot callback and doPost
 * dispatches, dropping repeats within 20 ms while a request is in flight. Failures before dispatch
 * are posted to the main-thread handler. Transport results arrive in onHttpSuccess or
 * onHttpFailure and pass through handleResponse and timeout detection to parseResponse.
 * parseResponse normalises the code, calls the callback, then hands a snapshot to
 * ParseHandler.handleError.
 */
package com.belvilor.base.json;

import android.content.Context;
import android.os.Handler;

import com.belvilor.app.context.ContextHolder;
import com.belvilor.app.utils.LogN;
import com.belvilor.base.utils.Utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;

import org.json.JSONObject;

public class HttpJsonHandler<T extends BaseResponse> extends JsonHttpResponse
{
    private Class<T> respCls;
    
    /**
     * Time of the last accepted dispatch; together with isRequesting it forms the 20 ms duplicate
     * guard.
     */
    private long requestTime = 0;
    private boolean isRequesting = false;
    private ResponseCallback<T> callback;
    /**
     * One-shot callback from post(req, cb); it is cleared after it fires, so later responses fall
     * back to callback.
     */
    private ResponseCallback<T> tempCallback;
    
    private ParseHandler parseHandler;
    
    public interface ResponseCallback<T extends BaseResponse>
    {
        /**
         * 网络请求结果回调
         */
        void onResponse(T resp);
        
    }
    
    /**
     * 跟业务相关的解析，由具体模块实现具体的解析方法
     */
    public interface ParseHandler
    {
        void parseResponse(BaseResponse resp, JSONObject jsonResp);
        
        void handleError(BaseResponse resp);
        
        /**
         * Returns 0 when the request was handed off; any other value is reported as the response
         * code without waiting for a reply.
         */
        int exePost(JsonHttpResponse httpResponse, BaseRequest request);
    }
    
    public interface ErrorManager
    {
        void showError(BaseResponse resp);
        
        int transErrorCode(int code);
    }
    
    /**
     * 构造函数
     * 
     * @param respCls 响应类型
     * @param callback 响应回调
     * @see #HttpJsonHandler(Class, ResponseCallback, boolean)
     */
    public HttpJsonHandler(Class<T> respCls, ResponseCallback<T> callback)
    {
        this(respCls, callback, true);
    }
    
    /**
     * 构造函数
     * 
     * @param respCls 响应类型
     * @param callback 响应回调
     * @param async 是否异步的
     */
    public HttpJsonHandler(Class<T> respCls, ResponseCallback<T> callback, boolean async)
    {
        super(async);
        // Read at construction, so JsonService.init must run before any handler is created or this
        // call throws.
        parseHandler = JsonService.getInstance().getParseHandler();
        this.respCls = respCls;
        this.callback = callback;
    }
    
    /**
     * 构造函数
     * 
     * @param respCls 响应类型
     * @see #HttpJsonHandler(Class, ResponseCallback)
     */
    public HttpJsonHandler(Class<T> respCls)
    {
        this(respCls, null);
    }
    
    /**
     * 停止通信连接
     */
    public void stop()
    {
        // With both callbacks dropped, a response still in flight is parsed but delivered to no
        // callback.
        isRequesting = false;
        callback = null;
        tempCallback = null;
    }
    
    public boolean isRequesting()
    {
        return isRequesting;
    }
    
    public void postRetOnSuccess(BaseRequest req, final ResponseCallback<T> callback)
    {
        post(req, new ResponseCallback<T>()
        {
            @Override
            public void onResponse(T resp)
            {
                // Only code 0 reaches the caller; any other code, including transport and mapped
                // errors, goes to the ErrorManager instead.
                if (resp.success())
                {
                    callback.onResponse(resp);
                }
                else
                {
                    JsonService.getInstance().getErrorManager().showError(resp);
                }
            }
        });
    }
    
    /**
     * 发送请求
     * 
     * @param req 请求信息
     * @param tempCallback 请求结果回调
     */
    public void post(BaseRequest req, ResponseCallback<T> tempCallback)
    {
        // Checked before tempCallback is overwritten, so a repeat within 20 ms cannot replace the
        // in-flight request's one-shot callback.
        if (isRequesting && (System.currentTimeMillis() - requestTime < 20))
        {
            LogN.d("doPost already in request");
            return;
        }
        this.tempCallback = tempCallback;
        doPost(req);
    }
    
    /**
     * 发送请求
     * 
     * @param req 请求信息
     */
    public void post(BaseRequest req)
    {
        tempCallback = null;
        
        doPost(req);
    }
    
    private void doPost(BaseRequest reqBean)
    {
        if (reqBean == null)
        {
            LogN.d("doPost reqBean is null");
            return;
        }
        
        final Handler mainHandler = JsonService.getInstance().getMainHandler();
        
        // 网络不可用时，不进行网络访问
        Context context = ContextHolder.INSTANCE.appContext();
        // Without a network, code 520 is reported on the main thread, even for synchronous
        // handlers; with no app context the check is skipped.
        if (context != null && !Utils.isNetworkAvailable(context))
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    parseResponse(520, null);
                }
            });
            
            return;
        }
        
        // 防止20ms内重复发送请求
        if (isRequesting && (System.currentTimeMillis() - requestTime < 20))
        {
            LogN.d("doPost already in request");
            return;
        }
        
        // A return of 0 marks the request in flight and stamps requestTime; a second post 5 ms
        // later is then dropped, while one 25 ms later goes out.
        final int ret = parseHandler.exePost(this, reqBean);
        isRequesting = (ret == 0);
        if (isRequesting)
        {
            requestTime = System.currentTimeMillis();
        }
        else
        {
            // A refused dispatch never gets a transport callback, so its code is pushed through
            // parseResponse on the main thread to still reach the callback.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    parseResponse(ret, null);
                }
            });
        }
    }
    
    @Override
    public void onHttpSuccess(int code, JSONObject jsonResp)
    {
        LogN.i("statusCode:" + code);
        
        handleResponse(code, null, jsonResp);
    }
    
    @Override
    public void onHttpFailure(int code, IOException exp)
    {
        LogN.i("statusCode:" + code);
        
        handleResponse(code, exp, null);
    }
    
    private void callbackResponse(T resp)
    {
        // A pending one-shot callback takes precedence and is used once; otherwise the
        // constructor's callback, if any, receives the response.
        if (tempCallback != null)
        {
            tempCallback.onResponse(resp);
            tempCallback = null;
        }
        else if (callback != null)
        {
            callback.onResponse(resp);
        }
    }
    
    private void handleResponse(int code, Throwable exp, JSONObject jsonResp)
    {
        isRequesting = false;
        
        if (code == JsonErrorCode.JSON_FAILED)
        {
            T resp = Utils.optInstance(respCls);
            resp.setRet(code);
            callbackResponse(resp);
            return;
        }
        
        // 超时处理
        if (handleTimeout(exp))
        {
            return;
        }
        
        parseResponse(code, jsonResp);
    }
    
    /**
     * Treats a SocketException, an InterruptedIOException (which covers socket timeouts) or any
     * message containing "timed out" as a timeout and reports code 520; a null exp returns false.
     */
    private boolean handleTimeout(Throwable exp)
    {
        if (exp == null)
        {
            return false;
        }
        String errMsg = exp.getMessage();
        if (!(exp instanceof SocketException) && !(exp instanceof InterruptedIOException)
            && (errMsg == null || !errMsg.toLowerCase().contains("timed out")))
        {
            return false;
        }
        
        LogN.d("TIME_OUT");
        
        parseResponse(520, null);
        
        return true;
    }
    
    private void parseResponse(int resCode, JSONObject jsonResp)
    {
        LogN.d("respCode is: ", Integer.toString(resCode));
        // If no instance can be made, nothing is delivered and handleError is not called.
        T resp = Utils.optInstance(respCls);
        if (resp == null)
        {
            return;
        }

        if (jsonResp != null)
        {
            parseHandler.parseResponse(resp, jsonResp);
        }

        // -1 here means the parser set no code, so the HTTP result decides: 0 stays -1, 200
        // becomes success, and anything else (520, or -1 from a transport failure) is copied in. A
        // code the parser did set is mapped through transErrorCode.
        if (JsonErrorCode.FAILED == resp.getRet())
        {
            if (resCode == 0)
            {
                resp.setRet(JsonErrorCode.FAILED);
            }
            else if (resCode == 200)
            {
                // 返回 200 的，也认为是请求成功
                resp.setRet(JsonErrorCode.SUCCESS);
            }
            else
            {
                resp.setRet(resCode);
            }
        }
        else
        {
            resp.setRet(JsonService.getInstance().getErrorManager().transErrorCode(resp.getRet()));
        }

        // Snapshot taken before the callback, so handleError sees the code and message as parsed,
        // not as the callback may have changed them.
        BaseResponse bodySimple = resp.simple();
        
        callbackResponse(resp);
        parseHandler.handleError(bodySimple);
    }
}

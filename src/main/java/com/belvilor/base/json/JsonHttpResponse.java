/*
 * Adapts an OkHttp callback into two JSON-level outcomes: a parsed JSON object with the HTTP
 * status, or a failure with code -1 and possibly the exception. Subclasses implement onHttpSuccess
 * and onHttpFailure. The async flag decides whether those run via JsonService's main-thread
 * handler or directly on the thread that delivered the OkHttp result.
 */
package com.belvilor.base.json;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.utils.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHttpResponse implements Callback
{
    private boolean async;
    
    protected abstract void onHttpSuccess(int code, JSONObject resp);
    
    protected abstract void onHttpFailure(int code, IOException e);
    
    public JsonHttpResponse(boolean async)
    {
        this.async = async;
    }
    
    public boolean isAsync()
    {
        return async;
    }
    
    @Override
    public final void onResponse(Call call, Response response)
        throws IOException
    {
        // Only a successful status is read as JSON; an empty body and text that is not a JSON
        // object both become failure -1 with no exception.
        if (response.isSuccessful())
        {
            ResponseBody respBody = response.body();
            // string() reads the whole body and closes it.
            String jsonStr = respBody == null ? null : respBody.string();
            if (StringUtil.isEmpty(jsonStr))
            {
                LogN.e("Response Body is Empty.");
                postHttpFailure(-1, null);
            }
            else
            {
                try
                {
                    LogN.d("Response Body: ", jsonStr);
                    JSONObject jsonResp = new JSONObject(jsonStr);
                    postHttpSuccess(response.code(), jsonResp);
                }
                catch (JSONException jsonExp)
                {
                    LogN.x(jsonExp);
                    postHttpFailure(-1, null);
                }
            }
        }
        else
        {
            LogN.e("Response Code: ", Integer.toString(response.code()));
            // The error body is closed unread so the connection is released; the status is only
            // logged, and subclasses see -1.
            ResponseBody errBody = response.body();
            if (errBody != null)
            {
                errBody.close();
            }
            postHttpFailure(-1, null);
        }
    }
    
    @Override
    public final void onFailure(Call call, IOException e)
    {
        LogN.x(e);
        postHttpFailure(-1, e);
    }
    
    private void postHttpSuccess(final int code, final JSONObject jsonResp)
    {
        // When async, the call is queued on the main looper, so the subclass handler runs after
        // this OkHttp callback has returned.
        if (isAsync())
        {
            JsonService.getInstance().getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    onHttpSuccess(code, jsonResp);
                }
            });
        }
        else
        {
            onHttpSuccess(code, jsonResp);
        }
    }
    
    private void postHttpFailure(final int code, final IOException e)
    {
        if (isAsync())
        {
            JsonService.getInstance().getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    onHttpFailure(code, e);
                }
            });
        }
        else
        {
            onHttpFailure(code, e);
        }
    }
}

/*
 * Process-wide registry holding the ParseHandler, ErrorManager, message-id-to-mark map and a
 * main-looper Handler used for posting results. init must run first: the map doubles as the
 * initialised flag, and putMsgMark, getMsgMark, getParseHandler and getErrorManager throw until it
 * exists.
 */
package com.belvilor.base.json;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public class JsonService
{
    private HttpJsonHandler.ParseHandler parseHandler;
    
    private HttpJsonHandler.ErrorManager errorManager;
    
    private SparseArray<String> msgMarkMap;
    
    private Handler mHandler;
    
    /**
     * The holder class creates the single instance when getInstance is first called, with creation
     * guarded by class initialisation.
     */
    private static class SingletonHolder
    {
        static JsonService instance = new JsonService();
    }

    public static JsonService getInstance()
    {
        return SingletonHolder.instance;
    }
    
    private JsonService()
    {
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public void init(HttpJsonHandler.ParseHandler parseHandler, HttpJsonHandler.ErrorManager errorManager)
    {
        this.parseHandler = parseHandler;
        this.errorManager = errorManager;
        
        // Calling init again replaces the map, discarding marks registered earlier.
        msgMarkMap = new SparseArray<String>();
    }
    
    public void putMsgMark(int msgId, String msgMark)
    {
        if (msgMarkMap == null)
        {
            throw new RuntimeException("JsonService not init !");
        }
        
        msgMarkMap.put(msgId, msgMark);
    }
    
    public String getMsgMark(int msgId)
    {
        if (msgMarkMap == null)
        {
            throw new RuntimeException("JsonService not init !");
        }
        
        String msgMark = msgMarkMap.get(msgId);
        // Unregistered ids fall back to the mark "unknown" rather than null.
        return msgMark == null ? "unknown" : msgMark;
    }
    
    /**
     * 获取网络解析接口
     */
    protected HttpJsonHandler.ParseHandler getParseHandler()
    {
        if (msgMarkMap == null)
        {
            throw new RuntimeException("JsonService not init !");
        }
        
        return parseHandler;
    }
    
    /**
     * 获取错误处理接口
     */
    protected HttpJsonHandler.ErrorManager getErrorManager()
    {
        if (msgMarkMap == null)
        {
            throw new RuntimeException("JsonService not init !");
        }
        
        return errorManager;
    }
    
    /**
     * 错误处理接口
     */
    public void showError(BaseResponse resp)
    {
        // Unlike getErrorManager, this needs no init and does nothing when no ErrorManager is set.
        if (errorManager != null)
        {
            errorManager.showError(resp);
        }
    }
    
    Handler getMainHandler()
    {
        return mHandler;
    }
}

/*
 * Base response holding a result code and message, plus a message body parsed from the same JSON
 * object; success means code 0, and simple() copies only the code and message.
 */
package com.belvilor.base.json;

import com.belvilor.base.bean.json.JsonBean;
import com.belvilor.base.bean.json.MsgJsonBody;

import org.json.JSONObject;

public class BaseResponse extends JsonBean
{
    /**
     * Starts at -1, which HttpJsonHandler treats as "not set by the parser" and then replaces with
     * a code derived from the HTTP result.
     */
    private int ret = -1;
    private String retMsg = "请求失败";
    
    protected final MsgJsonBody jsonBody = new MsgJsonBody();
    
    public boolean success()
    {
        return ret == 0;
    }
    
    public BaseResponse simple()
    {
        // A plain BaseResponse, so subclass fields and the body's parsed content are not carried
        // over.
        BaseResponse bodySimple = new BaseResponse();
        bodySimple.ret = this.ret;
        bodySimple.retMsg = this.retMsg;
        
        return bodySimple;
    }
    
    @Override
    public JSONObject toJson()
    {
        return super.toJson();
    }
    
    @Override
    public void parseFrom(JSONObject jsonBean)
    {
        super.parseFrom(jsonBean);
        
        jsonBody.parseFrom(jsonBean);
    }
    
    public int getRet()
    {
        return ret;
    }
    
    public void setRet(int ret)
    {
        this.ret = ret;
    }
    
    public String getRetMsg()
    {
        return retMsg;
    }
    
    public void setRetMsg(String retMsg)
    {
        this.retMsg = retMsg;
    }
    
    public MsgJsonBody getJsonBody()
    {
        return jsonBody;
    }
    
}

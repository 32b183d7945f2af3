/*
 * Carries a request's message mark, given directly or looked up by numeric id in JsonService's
 * registry, which must be initialised first.
 */
package com.belvilor.base.json;

import com.belvilor.base.bean.json.JsonBean;

public class BaseRequest extends JsonBean
{
    private String msgMark;
    
    public BaseRequest(int msgId)
    {
        this(JsonService.getInstance().getMsgMark(msgId));
    }
    
    public BaseRequest(String msgMark)
    {
        this.msgMark = msgMark;
    }
    
    public String getMsgMark()
    {
        return msgMark;
    }
}

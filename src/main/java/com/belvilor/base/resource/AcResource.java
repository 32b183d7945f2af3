/*
 * Contract for a JSON-serialisable media resource exposing a URL, description, thumbnail and a
 * TYPE_* code; the MIME strings are shared constants.
 */
package com.belvilor.base.resource;

import com.belvilor.base.bean.json.JsonInfo;

public interface AcResource extends JsonInfo
{
    
    int TYPE_NONE = -1;
    int TYPE_IMAGE = 0;
    int TYPE_AUDIO = 1;
    int TYPE_VIDEO = 2;
    int TYPE_DOC = 3;
    
    String MIME_IMAGE = "image/jpeg";
    String MIME_VIDEO = "media/video";
    String MIME_AUDIO = "audio/basic";
    String MIME_TEXT = "text/plain";
    String MIME_DOC = "application/msword";
    
    String getUrl();
    
    String getDesc();
    
    /**
     * Returns one of the TYPE_* codes.
     */
    int getType();
    
    String getThumbnail();
}

/*
 * Saves a list of resources into a Bundle as two parallel string arrays, holding the JSON text and
 * class name for each index, and rebuilds the list from them. Restore needs both arrays with
 * equal, non-zero length; each entry is recreated from its class name and filled through
 * parseFrom.
 */
package com.belvilor.base.resource;

import android.os.Bundle;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcResourceSaveRestoreUtil
{
    private static final String STATE_CLASSES = "state_cls";
    
    private static final String STATE_RESOURCE = "state_res";
    
    public static void saveInstanceState(List<AcResource> data, Bundle savedInstanceState)
    {
        LogN.d();
        int size = Utils.sizeOf(data);
        // With a size of 0 nothing is written, so keys from an earlier save stay in the bundle.
        if (size > 0)
        {
            String[] resArray = new String[size];
            String[] resClsStrRes = new String[size];
            for (int i = 0; i < size; i++)
            {
                AcResource res = data.get(i);
                
                resArray[i] = res.toJson().toString();
                resClsStrRes[i] = res.getClass().getName();
            }
            savedInstanceState.putStringArray(STATE_RESOURCE, resArray);
            savedInstanceState.putStringArray(STATE_CLASSES, resClsStrRes);
        }
    }
    
    public static List<AcResource> restoreInstanceState(Bundle savedInstanceState)
    {
        LogN.d();
        if (savedInstanceState == null)
        {
            return new ArrayList<AcResource>();
        }
        
        String[] resArray = savedInstanceState.getStringArray(STATE_RESOURCE);
        String[] reClassArray = savedInstanceState.getStringArray(STATE_CLASSES);
        // Any missing, empty or mismatched array yields an empty list rather than null.
        if (resArray == null || resArray.length <= 0 || reClassArray == null || reClassArray.length <= 0
            || resArray.length != reClassArray.length)
        {
            return new ArrayList<AcResource>();
        }
        
        List<AcResource> arrayList = new ArrayList<AcResource>(resArray.length);
        for (int j = 0; j < resArray.length; j++)
        {
            // Entries whose class cannot be created as an AcResource, or whose JSON fails to
            // parse, are skipped; three saved items with one bad entry restore as two.
            AcResource resource = Utils.optInstance(reClassArray[j], AcResource.class);
            if (null != resource)
            {
                try
                {
                    resource.parseFrom(new JSONObject(resArray[j]));
                    arrayList.add(resource);
                }
                catch (JSONException e)
                {
                    LogN.x(e);
                }
            }
        }
        return arrayList;
    }
}

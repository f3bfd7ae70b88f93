/*
 * Contract for copying values from an org.json JSONObject into a given target object.
 */
package com.jalsalia.vsma.data.model;

import org.json.JSONObject;

/**
 * Description 由JSONObject填充相关对象
 */
public interface CustomerFIllJsonObject {
    public Object fillWithJSONObject(JSONObject json, Object retObject);
}

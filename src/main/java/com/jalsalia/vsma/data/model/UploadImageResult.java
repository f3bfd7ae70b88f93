/*
 * Result of an image upload, filled from a JSONObject through fillWithJSONObject; getUrl returns
 * pic_url after URL-decoding it as UTF-8.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Description 上传图片 返回值
 */
public class UploadImageResult implements Serializable, CustomerFIllJsonObject {

    public String id;

    public String pic_url;

    public String name;

    public String file_name;

    public String file_size;

    public String file_width;

    public String file_height;
    
    /**
     * fillWithJSONObject never reads this field, so it keeps whatever value it held before the
     * fill.
     */
    public String error;

    /**
     * Decodes percent escapes and plus signs, so "a%2Fb+c" becomes "a/b c".
     */
    public String getUrl() {
        String key = "";
        // Only UnsupportedEncodingException is caught, and every Java platform supports "utf-8",
        // so that branch is not expected to run; when it does, key keeps its initial value.
        try {
            key = URLDecoder.decode(pic_url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return key;
    }

    @Override
    public Object fillWithJSONObject(JSONObject json, Object ret) {
        // Returns null when either argument is null, so callers must check the return value.
        if ((ret == null) | (json == null))
            return null;
        // Throws ClassCastException when ret is not an UploadImageResult; it fills and returns ret
        // itself, and absent keys become null.
        UploadImageResult discounts = (UploadImageResult) ret;
        discounts.id = json.optString("id", null);
        discounts.pic_url = json.optString("pic_url", null);
        discounts.name = json.optString("name", null);
        discounts.file_name = json.optString("file_name", null);
        discounts.file_name = json.optString("file_name", null);

        discounts.file_size = json.optString("file_size", null);
        discounts.file_width = json.optString("file_width", null);
        discounts.file_height = json.optString("file_height", null);

        return discounts;
    }
}

/*
 * Share response with a code, a message and share texts for products and brands.
 */
package com.jalsalia.vsma.data.model;

public class ShareResult {
    
    public class ShareInfo{
        public String android_product_share_text;
        public String android_brand_share_text;
    }

    public int code;
    
    public String msg;
    
    public ShareInfo data;
}

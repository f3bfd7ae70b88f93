/*
 * Holds the fields of one pay request as public strings, added to whatever BaseParam already
 * carries.
 */
package com.jalsalia.pay.model.request;

import com.synerel.base.utils.BaseParam;

public class PayRequest extends BaseParam {
    public String operate;
    public String orders;
    public String payType;
    public String clientType;
    public String appName;
    public String appVersion;
    public String marsCid;
}

/*
 * Request fields for loading pay types, all strings, so the boolean cash-on-delivery filter has to
 * be turned into text before it is set.
 */
package com.jalsalia.pay.model.request;

import com.synerel.base.utils.BaseParam;

public class GetPayTypeRequest extends BaseParam {
    public String clientType;
    public String systemType;
    public String appName;
    public String appVersion;
    public String marsCid;
    public String money;
    public String suppliers;
    public String warehouse;
    public String areaId;
    public String addressId;
    public String filterCashOnDelivery;
}

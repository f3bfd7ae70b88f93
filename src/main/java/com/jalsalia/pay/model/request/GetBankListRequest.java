/*
 * Parameters for the bank list request: the base parameters plus client and app identification
 * fields.
 */
package com.jalsalia.pay.model.request;

import com.synerel.base.utils.BaseParam;

public class GetBankListRequest extends BaseParam {
    public String marsCid;
    public String clientType;
    public String appName;
    public String appVersion;
}

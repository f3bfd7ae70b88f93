/*
 * Body of a send-code request: the number that receives the verification code.
 */
package com.jalsalia.wallet.model.request;

import com.synerel.base.utils.BaseParam;

public class BindPhoneStep1Request extends BaseParam {
    public String mobile;
}

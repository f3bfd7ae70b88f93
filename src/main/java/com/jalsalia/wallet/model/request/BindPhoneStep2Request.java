/*
 * Body of binding step 2: the code received plus step 1's token.
 */
package com.jalsalia.wallet.model.request;

import com.synerel.base.utils.BaseParam;

public class BindPhoneStep2Request extends BaseParam {
    public String verify;
    public String bindMobileToken;
}

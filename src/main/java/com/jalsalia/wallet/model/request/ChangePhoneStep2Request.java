/*
 * Body of change step 2: step 1's check token plus the code received.
 */
package com.jalsalia.wallet.model.request;

import com.synerel.base.utils.BaseParam;

public class ChangePhoneStep2Request extends BaseParam {
    public String checkMobileToken;
    public String verify;
}

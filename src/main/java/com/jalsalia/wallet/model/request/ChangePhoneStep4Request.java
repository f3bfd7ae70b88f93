/*
 * Request parameters; each non-null field, userToken included, is sent under its field name.
 */
package com.jalsalia.wallet.model.request;

import com.synerel.base.utils.BaseParam;

public class ChangePhoneStep4Request extends BaseParam {
    public String verify;
    public String rebindMobileToken;
}

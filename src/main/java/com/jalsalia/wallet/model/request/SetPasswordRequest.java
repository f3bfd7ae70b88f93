/*
 * Request parameters; password and the inherited userToken are sent when non-null.
 */
package com.jalsalia.wallet.model.request;

import com.synerel.base.utils.BaseParam;

public class SetPasswordRequest extends BaseParam {
    public String password;
}

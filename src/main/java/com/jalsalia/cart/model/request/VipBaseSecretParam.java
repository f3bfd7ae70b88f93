/*
 * Base for requests that add an annotated userSecret string to the fields of BaseParam.
 */
package com.jalsalia.cart.model.request;

import com.synerel.base.utils.BaseParam;
import com.synerel.base.utils.VipAPISecret;

public class VipBaseSecretParam extends BaseParam {
	@VipAPISecret
	public String userSecret;
}

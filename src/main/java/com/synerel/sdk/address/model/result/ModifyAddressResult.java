package com.synerel.sdk.address.model.result;

import com.synerel.sdk.api.BaseResult;

/**
 * <p/>
 * 新建或修改地址的响应
 */
public class ModifyAddressResult extends BaseResult<Object> {
}

/*
 * Generic response that adds a typed data payload to BaseResult; the after-sale result classes
 * each fix T.
 */
package com.jalsalia.cart.model.result;

import java.io.Serializable;

/**
 *  
 * @desc: 基本信息
 */
public class VipBaseResult<T> extends BaseResult implements Serializable{
	private static final long serialVersionUID = 1L;	
    public T data;
}

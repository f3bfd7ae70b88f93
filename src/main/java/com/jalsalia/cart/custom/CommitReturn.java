/*
 * Fixes the generic CommitReturnResult to ReturnAddress as a concrete class.
 */
package com.jalsalia.cart.custom;

import com.jalsalia.cart.model.entity.ReturnAddress;
import com.jalsalia.cart.model.result.CommitReturnResult;

public class CommitReturn extends CommitReturnResult<ReturnAddress>{

}

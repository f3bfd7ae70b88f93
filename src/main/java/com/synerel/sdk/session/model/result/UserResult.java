package com.synerel.sdk.session.model.result;

import com.synerel.sdk.api.BaseResult;
import com.synerel.session.entity.UserEntity;

/**
 * {code, msg, data: UserEntity}
 */
public class UserResult extends BaseResult<UserEntity> {
}

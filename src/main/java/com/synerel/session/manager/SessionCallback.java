package com.synerel.session.manager;

import com.synerel.session.entity.UserEntity;

/**
 * Told the user once a session is at hand (or once the login screens close).
 */
public interface SessionCallback {
	void callback(UserEntity userEntity);
}

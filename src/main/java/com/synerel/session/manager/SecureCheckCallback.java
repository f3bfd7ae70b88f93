package com.synerel.session.manager;

import com.synerel.session.entity.SecureCheckEntity;

/**
 * Told the secure check result, or null when it could not be fetched.
 */
public interface SecureCheckCallback {
	void callback(SecureCheckEntity value);
}

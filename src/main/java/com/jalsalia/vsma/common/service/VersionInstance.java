/*
 * Fetches the server's version info for the installed version name through DataService, and turns
 * any exception into a logged error and a null result.
 */
package com.jalsalia.vsma.common.service;

import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.VersionModel;
import com.jalsalia.vsma.util.LogUtils;

/**
 * 取服务器上的版本信息，失败时返回 null
 */
public class VersionInstance {
	public static VersionModel getVersion() {
		try {
			return DataService.getInstance(BaseApplication.getAppContext())
					.getVersionInfo(AppConfig.getInstance().getAppVersion());
		} catch (Exception e) {
			LogUtils.error("fail to get version: " + e.getMessage());
			// Callers must read null as a failed check, not as "no update".
			return null;
		}
	}
}

/*
 * Asks the server for version info: it sends the current version with device "android", unwraps
 * the data part and maps it into VersionModel.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseDomain;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.VersionModel;
import com.jalsalia.vsma.util.JsonUtils;

/**
 * 版本检查
 */
public class VersionAPI extends BaseHttpClient {
	public VersionAPI(Context context) {
		super(context);
	}

	/**
	 * @param versionId 当前版本号
	 */
	public VersionModel getVersionInfo(String versionId) throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_VERSION_CHECK);
		// addStringParam skips null, so a null versionId sends no version param at all.
		urlGen.addStringParam("version", versionId);
		urlGen.addStringParam("device", "android");
		String data = doGet(urlGen);
		return (VersionModel) JsonUtils.parseJson2Obj(getData(data).toString(), VersionModel.class);
	}
}

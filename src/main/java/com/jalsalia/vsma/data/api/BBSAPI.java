/*
 * Talks to the forum: uploadBBSImg sends image bytes as a multipart upload, and uploadLabelsDetail
 * posts a reply with picture references and tags. Both sign the request with the user's token, a
 * seconds timestamp and an MD5 "bbs_auth" value built from user id, token, secret and that same
 * timestamp. Each then reads the "data" field of the reply into its result model. Both read user
 * info from AccountHelper on every call.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.util.EnctryptUtils;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.UploadImageResult;
import com.jalsalia.vsma.data.model.UploadResult;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.mmforum.EditShareImgActivity;
import com.jalsalia.vsma.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BBSAPI extends BaseHttpClient {
	public BBSAPI(Context context) {
		super(context);
	}

	public UploadImageResult uploadBBSImg(byte[] imgData) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://forum.babyshop.example/index.php?action=Api&do=PhotoUpload");
		urlGen.addParam("tk", AccountHelper.getInstance().getUserInfo().userToken);
		// uctime is computed once and feeds both the "uctime" parameter and the hash input, so the
		// two always match; for example 1234567 ms gives 1234.
		Number uctime = new Date().getTime() / 1000;
		urlGen.addParam("uctime", uctime.toString());
		urlGen.addParam("bfrom", "android");
		// The hash input is the plain concatenation of userId, userToken, userSecret and uctime
		// with no separators: id 7, token "ab", secret "cd" and time 1234 hash the string
		// "7abcd1234".
		urlGen.addParam(
				"bbs_auth",
				EnctryptUtils.makeMd5Sum(
						new String(AccountHelper.getInstance().getUserInfo().userId
								+ AccountHelper.getInstance().getUserInfo().userToken
								+ AccountHelper.getInstance().getUserInfo().userSecret + uctime).getBytes()));

		String data = upLoadImg(urlGen, "photo_files[]", imgData);
		String str = getString(data, "data");
		UploadImageResult model = (UploadImageResult) JsonUtils.parseJson2Obj(str, UploadImageResult.class);
		return model;
	}

	public UploadResult uploadLabelsDetail(EditShareImgActivity.UploadModel model) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://forum.babyshop.example/index.php");
		urlGen.addParam("action", "Internal");
		urlGen.addParam("do", "DoAddReply");
		urlGen.addParam("bfrom", "android");
		urlGen.addParam("tk", AccountHelper.getInstance().getUserInfo().userToken);
		Number uctime = new Date().getTime() / 1000;
		urlGen.addParam("uctime", uctime.toString());
		urlGen.addParam(
				"bbs_auth",
				EnctryptUtils.makeMd5Sum(
						new String(AccountHelper.getInstance().getUserInfo().userId
								+ AccountHelper.getInstance().getUserInfo().userToken
								+ AccountHelper.getInstance().getUserInfo().userSecret + uctime).getBytes()));
		urlGen.addParam("hd_id", model.hd_id);
		urlGen.addParam("hd_type", model.hd_type);
		urlGen.addParam("msg", model.msg);
		urlGen.addParam("pics", model.pics);
		urlGen.addParam("noreturn", "1");
		urlGen.addParam("photo_tags", JsonUtils.parseObj2Json(model.photo_tags)); //tags以json格式传递

		String data = doPost(urlGen);
		// This method reads "data" directly through JSONTokener. A reply whose top level is not a
		// JSON object fails with a ClassCastException, and one without "data" fails with a
		// JSONException.
		String str = ((JSONObject) new JSONTokener(data).nextValue()).getString("data");
		UploadResult result = (UploadResult) JsonUtils.parseJson2Obj(str, UploadResult.class);
		return result;
	}
}

/*
 * Wraps the user endpoints: profile, bound phone, forum user data and activities, phone
 * verification codes, invite codes, registration, avatar and nickname updates, and the
 * customer-service phone sign-up. Each method builds a URLGenerator and sends it through the
 * inherited doGet, doPost, doPostFile or doHttpsGet. It then returns either the raw response text
 * or unwraps the data part with getData and maps it through JsonUtils. The three local endpoints
 * are built from NORMAL_SERVER_URL; the rest come from BaseDomain. Every method is declared to
 * throw, so callers handle failures themselves.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseDomain;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.BbsActModel;
import com.jalsalia.vsma.data.model.RegisterModel;
import com.jalsalia.vsma.data.model.UserInfoModel;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.util.JsonUtils;

import java.util.ArrayList;

import net.tsz.afinal.db.table.KeyValue;

import org.json.JSONObject;

/**
 * 用户信息、手机验证、注册、头像昵称等接口。返回 String 的方法给出接口原文（{code,msg,data}）
 */
public class UserInfoAPI extends BaseHttpClient {
	/**
	 * Endpoint paths joined onto the normal server base URL.
	 */
	static final String SEND_VERIFY_CODE = BaseDomain.NORMAL_SERVER_URL + "/vsma/user/send_verify_code/v1";
	static final String CHECK_VERIFY_CODE = BaseDomain.NORMAL_SERVER_URL + "/vsma/user/check_verify_code/v1";
	static final String BBS_ACT_LIST = BaseDomain.NORMAL_SERVER_URL + "/vsma/bbs/act/list/v1";

	public UserInfoAPI(Context context) {
		super(context);
	}

	public UserInfoModel getUserInfo() throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_USER_INFO_GET);
		String data = doGet(urlGen);
		// getData pulls out the data part, and its text is mapped into UserInfoModel; the cast
		// expects parseJson2Obj to return that class.
		return (UserInfoModel) JsonUtils.parseJson2Obj(getData(data).toString(), UserInfoModel.class);
	}

	/** 绑定的手机号，没有时返回 null */
	public String getUserBindPhoneNum() throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.GET_USER_PHONE_NUM);
		String data = doGet(urlGen);
		Object obj = getData(data);
		// Data may come as an object holding mobile, or as a bare value.
		if (obj instanceof JSONObject) {
			return getString((JSONObject) obj, "mobile");
		}
		// A JSON null gives null; any other bare value is returned as its text.
		return obj == JSONObject.NULL ? null : obj.toString();
	}

	public String getBbsUserInfo(String userID) throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_BBS_USER_INFO_GET);
		// getURL() then sends only action, do and uid, with no common params.
		urlGen.setNoAppendParams();
		urlGen.addParam("action", "UserApi");
		urlGen.addParam("do", "GetUserInfo");
		urlGen.addParam("uid", userID);
		return doGet(urlGen);
	}

	public ArrayList<BbsActModel> getBbsActList() throws Exception {
		URLGenerator urlGen = new URLGenerator(BBS_ACT_LIST);
		String data = doGet(urlGen);
		// The data part is read as a JSON array and mapped into a list of BbsActModel.
		return JsonUtils.parseJson2List(getData(data).toString(), BbsActModel.class);
	}

	/** 给手机发验证码，data 中有 token（和 verify） */
	public String sendVeriCode(String phoneNumber) throws Exception {
		URLGenerator urlGen = new URLGenerator(SEND_VERIFY_CODE);
		urlGen.addParam("mobile", phoneNumber);
		// Returns the raw text; the token in its data is what checkVeriCode later takes as
		// verifyId.
		return doGet(urlGen);
	}

	/** 手机号能否注册 */
	public String checkPhoneNum(String phoneNum) throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_CHECK_PHONE_NUM);
		urlGen.addParam("mobile", phoneNum);
		return doGet(urlGen);
	}

	public String checkVeriCode(String mobile, String verifyId, String verifyCode) throws Exception {
		URLGenerator urlGen = new URLGenerator(CHECK_VERIFY_CODE);
		urlGen.addParam("mobile", mobile);
		// verifyId goes out under the name token, matching the token field that sendVeriCode
		// returns.
		urlGen.addParam("token", verifyId);
		urlGen.addParam("verifyCode", verifyCode);
		return doGet(urlGen);
	}

	/** key 为接口的 code，value 为 msg */
	public KeyValue checkInviCode(String referralID) throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_CHECKCODE);
		urlGen.addParam("code", referralID);
		// toKeyValue turns the response into a code and message pair.
		return toKeyValue(doGet(urlGen));
	}

	public KeyValue BindInviCode(String referralID, String userToken) throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_INVICODE);
		urlGen.addParam("code", referralID);
		urlGen.addParam("userToken", userToken);
		// Unlike checkInviCode, this one posts and passes the user token explicitly.
		return toKeyValue(doPost(urlGen));
	}

	public String updateAvatar(String filePath, int width, int high) throws Exception {
		// Both avatar uploads share uploadImage and differ only in the endpoint.
		return uploadImage(BaseDomain.API_USER_AVATAR_UPDATE, filePath, width, high);
	}

	public String updateBabyAvatar(String filePath, int width, int high) throws Exception {
		return uploadImage(BaseDomain.API_BABY_AVATAR_UPDATE, filePath, width, high);
	}

	/** 刷新论坛里的头像，返回新的头像地址 */
	public String refreashAvatar() throws Exception {
		// The current user's id is appended straight onto the path, so a logged-in user's info
		// must be present.
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_USER_AVATAR_REFREASH
				+ AccountHelper.getInstance().getUserInfo().userId);
		// No common params, so the request carries only the path.
		urlGen.setNoAppendParams();
		String data = doGet(urlGen);
		Object obj = getData(data);
		if (obj instanceof JSONObject) {
			return getString((JSONObject) obj, "avatar");
		}
		// When data is not an object, its text is returned as the avatar address.
		return obj.toString();
	}

	public String updateNickName(String name) throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_USER_NICKNAME_UPDATE);
		urlGen.addParam("nickname", name);
		return doPost(urlGen);
	}

	/** 昵称与头像：{code, data:{nickName:{nickname}, avatar}} */
	public String getOtherUserInfo() throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_USER_NICKNAME_AVATAR_GET);
		return doGet(urlGen);
	}

	/** 统计注册来源 */
	public String registerLog(String userId, String sourceId, String code) throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_REGISTER_LOG);
		urlGen.addParam("userId", userId);
		urlGen.addParam("sourceId", sourceId);
		urlGen.addParam("code", code);
		return doPost(urlGen);
	}

	public RegisterModel register(String userName, String password, String token, String captchaCode)
			throws Exception {
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_REGISTER_DONE);
		urlGen.addParam("userName", userName);
		urlGen.addParam("password", password);
		urlGen.addParam("token", token);
		urlGen.addParam("captchaCode", captchaCode);
		String data = doPost(urlGen);
		// Same unwrap and map step as getUserInfo, here into RegisterModel.
		return (RegisterModel) JsonUtils.parseJson2Obj(getData(data).toString(), RegisterModel.class);
	}

	public RegisterModel registerV3(String userName, String password, String token, String verifyCode,
			String captchaCode, String sessionId) throws Exception {
		// V3 adds verifyCode and sessionId to the fields of register.
		URLGenerator urlGen = new URLGenerator(BaseDomain.API_REGISTER_DONE_V3);
		urlGen.addParam("userName", userName);
		urlGen.addParam("password", password);
		urlGen.addParam("token", token);
		urlGen.addParam("verifyCode", verifyCode);
		urlGen.addParam("captchaCode", captchaCode);
		urlGen.addParam("sessionId", sessionId);
		String data = doPost(urlGen);
		return (RegisterModel) JsonUtils.parseJson2Obj(getData(data).toString(), RegisterModel.class);
	}

	/** 为客服电话注册当前用户，成功返回 true */
	public boolean regedistUserPhone() throws Exception {
		AccountHelper.UserInfo user = AccountHelper.getInstance().getUserInfo();
		URLGenerator urlGen = new URLGenerator(BaseDomain.REGISTER_USER_ID);
		urlGen.setNoAppendParams();
		// The user's id and mobile come from the stored account; null values are left out by
		// addParam.
		urlGen.addParam("userId", user.userId);
		urlGen.addParam("mobile", user.mobile);
		// Goes over doHttpsGet, and counts as success only when the code is exactly 200.
		return getCode(doHttpsGet(urlGen)) == 200;
	}

	private String uploadImage(String url, String filePath, int width, int high) throws Exception {
		URLGenerator urlGen = new URLGenerator(url);
		// Common params are added explicitly here, since this request is built as a post with a
		// file rather than through getURL().
		urlGen.addNormalParam();
		// width and height are sent as text, for example 200 becomes "200".
		urlGen.addStringParam("width", width);
		urlGen.addStringParam("height", high);
		// The image file is posted under the form field avatar.
		return doPostFile(urlGen, "avatar", filePath);
	}

	private KeyValue toKeyValue(String result) throws Exception {
		KeyValue keyValue = new KeyValue();
		// The key is the code as text, for example a code of 200 becomes "200".
		keyValue.setKey(getCode(result) + "");
		// optString gives an empty string when msg is missing.
		keyValue.setValue(new JSONObject(result).optString("msg"));
		return keyValue;
	}
}

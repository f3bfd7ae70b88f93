/*
 * Wraps the forum endpoints of one feed server. Every method builds a URLGenerator for the same
 * index.php address, calls setNoAppendParams and then addNewMMForumParam, and picks the server
 * routine with an action and a do parameter plus its own arguments. Requests go out through the
 * inherited doGet, doPost or upLoadImgs. The JSON reply is read with org.json or mapped onto model
 * classes by JsonUtils. Most write calls judge success by the reply's code field equalling the
 * string 200, while the guide check reads a status field instead. The class declares no fields of
 * its own.
 */
package com.jalsalia.vsma.data.api;

import android.content.Context;

import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.ForumCommentsModel;
import com.jalsalia.vsma.data.model.UploadImageResult;
import com.jalsalia.vsma.data.model.guidetags.GuideTag;
import com.jalsalia.vsma.data.model.page.PageModel;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.data.model.tagdetail.TagDetail;
import com.jalsalia.vsma.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewMMForumAPI extends BaseHttpClient {
	public NewMMForumAPI(Context context) {
		super(context);
	}

	/**
	 * Fetches the index article feed. The reply is mapped onto PageModel only when the inherited
	 * validateMessage accepts it; otherwise null is returned rather than an exception being
	 * thrown.
	 */
	public PageModel getPageStream() throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		// All methods in this class use the same order: no-append flag, then the forum parameters,
		// then action, do and the call's own values. Keep that order when adding an endpoint so
		// its request is built like the others.
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Tag");
		urlGen.addParam("do", "GetArticlesForIndex");
		String data = doGet(urlGen);

		PageModel model = null;
		if (validateMessage(data)) {
			model = (PageModel) JsonUtils.parseJson2Obj(data, PageModel.class);
		}
		return model;
	}

	/**
	 * Follows or unfollows a user with one request, where isFollow chooses do=Follow or
	 * do=CancelFollow. Returns an empty string when code is 200 and the server's msg text
	 * otherwise, so callers detect success by an empty result.
	 */
	public String doOrUndoFollowSomeOne(String userid, boolean isFollow)
			throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Friend");
		if (isFollow) {
			urlGen.addParam("do", "Follow");
		} else {
			urlGen.addParam("do", "CancelFollow");
		}

		urlGen.addParam("follow_id", userid);
		String data = doGet(urlGen);
		// The reply must be a JSON object: if nextValue yields an array or a bare value, this cast
		// throws ClassCastException. A missing code key, or a missing msg key on a non-200 reply,
		// makes getString throw JSONException.
		JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
		String jsonStr = object.getString("code");
		return ("200".equals(jsonStr)) ? "" : object.getString("msg");
	}

	/**
	 * Sends one DoCommendArticle request for the article id. The method takes no flag, so the same
	 * request serves both doing and undoing. The return value follows the empty-string-on-success
	 * rule of doOrUndoFollowSomeOne.
	 */
	public String doOrUndoBravo(String pageID) throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");

		urlGen.addParam("do", "DoCommendArticle");
		urlGen.addParam("aid", pageID);
		String data = doGet(urlGen);
		JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
		String jsonStr = object.getString("code");
		return ("200".equals(jsonStr)) ? "" : object.getString("msg");
	}

	/**
	 * Same request and return shape as doOrUndoBravo, but with do=DoCollectArticle.
	 */
	public String doOrUndoCollect(String pageID) throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");

		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");
		urlGen.addParam("do", "DoCollectArticle");
		urlGen.addParam("aid", pageID);
		String data = doGet(urlGen);
		JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
		String jsonStr = object.getString("code");
		return ("200".equals(jsonStr)) ? "" : object.getString("msg");
	}

	/**
	 * Files a report carrying the item id, a type id and the reason text. Returns true only for
	 * code 200, and unlike the methods above it discards the server's msg.
	 */
	public boolean reportSomeThing(String dataID, String typeID, String reason)
			throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");
		urlGen.addParam("do", "DoReport");
		urlGen.addParam("data_id", dataID);
		urlGen.addParam("type", typeID);
		urlGen.addParam("reason", reason);
		String data = doGet(urlGen);

		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("code");
		return "200".equals(jsonStr);
	}

	/**
	 * Reads the tag list from the reply's data field and maps it onto Tag_ items. A reply without
	 * data throws JSONException instead of yielding an empty list.
	 */
	public ArrayList<Tag_> getCustomTags() throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Tag");
		urlGen.addParam("do", "GetTagList");
		String data = doGet(urlGen);
		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("data");

		ArrayList<Tag_> result = JsonUtils.parseJson2List(jsonStr, Tag_.class);
		return result;
	}

	/**
	 * Same parsing as getCustomTags, but with do=getBrandTags.
	 */
	public ArrayList<Tag_> getBrandTags() throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Tag");
		urlGen.addParam("do", "getBrandTags");
		String data = doGet(urlGen);
		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("data");

		ArrayList<Tag_> result = JsonUtils.parseJson2List(jsonStr, Tag_.class);
		return result;
	}

	/**
	 * Uploads all images in one request, sending each byte array under the form field
	 * photo_files[]. The data part of the reply is then mapped onto a list of UploadImageResult.
	 */
	public ArrayList<UploadImageResult> uploadImage(ArrayList<byte[]> imgDatas)
			throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");
		urlGen.addParam("do", "DoPhotoMutiUpload");

		String data = upLoadImgs(urlGen, "photo_files[]", imgDatas);

		// This getString is the inherited helper that takes the raw reply text and a key, not
		// JSONObject.getString.
		String str = getString(data, "data");

		ArrayList<UploadImageResult> results = JsonUtils.parseJson2List(str,
				UploadImageResult.class);

		return results;
	}

	/**
	 * Publishes an article by POST. The tag list is serialised to one JSON string by JsonUtils and
	 * sent as a single tags parameter. Returns the reply's data string on code 200 and null for
	 * any other code.
	 */
	public String postPage(String content, ArrayList<Tag> tags)
			throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");
		urlGen.addParam("content", content);
		urlGen.addParam("tags", JsonUtils.parseObj2Json(tags));
		urlGen.addParam("do", "DoPublicArticle");

		String data = doPost(urlGen);
		JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
		String jsonStr = object.getString("code");
		return ("200".equals(jsonStr)) ? object.getString("data") : null;
	}

	/**
	 * Pages through the articles of one tag, ordered by id. index is sent as page and pageNum as
	 * rows, so index 2 with pageNum 20 asks for page=2&rows=20. The whole reply is mapped onto
	 * TagDetail with no code check.
	 */
	public TagDetail getTagDetail(String tagID, int index, int pageNum)
			throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Tag");
		urlGen.addParam("do", "GetArticlesByTid");
		urlGen.addParam("order", "id");
		urlGen.addParam("tag_id", tagID);
		urlGen.addParam("page", index + "");
		urlGen.addParam("rows", pageNum + "");
		String data = doGet(urlGen);
		TagDetail detail = (TagDetail) JsonUtils.parseJson2Obj(data,
				TagDetail.class);
		return detail;
	}

	public boolean deleteArticle(String AID) throws Exception {

		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");
		urlGen.addParam("do", "DoDeleteArticle");
		urlGen.addParam("a_id", AID);
		String data = doGet(urlGen);

		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("code");
		return "200".equals(jsonStr);
	}

	/**
	 * Loads the comments of an article: the hot list when isTop is true, the normal list
	 * otherwise. page is sent only when it is above zero, so 0 or a negative value leaves paging
	 * to the server. Unlike the other methods, request and parse failures are caught and printed
	 * here, leaving the result null.
	 */
	public ArrayList<ForumCommentsModel> getMMComments(String AID,
			boolean isTop, int page) {
		ArrayList<ForumCommentsModel> result = null;
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Whisper");
		urlGen.addParam("a_id", AID);
		if (page > 0) {
			urlGen.addParam("page", page + "");
		}
		if (isTop) {
			urlGen.addParam("do", "GetHotListByAid");
		} else {
			urlGen.addParam("do", "GetListByAid");
		}
		String data = null;
		try {
			data = doGet(urlGen);
			// The two replies differ in shape: the hot list is parsed as the list itself, while
			// the normal list sits under a data key.
			if (isTop) {
				result = JsonUtils.parseJson2List(data,
						ForumCommentsModel.class);
			} else {
				String jsonStr = ((JSONObject) new JSONTokener(data)
						.nextValue()).getString("data");

				result = JsonUtils.parseJson2List(jsonStr,
						ForumCommentsModel.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs when a reply arrived but did not become a comment list. If the reply object has
		// both status and msg, it becomes a single placeholder comment with id 0 whose content is
		// the message, so the caller can show it in the list. Without those keys, null is
		// returned.
		if (data != null && result == null) {
			try {
				JSONObject object = (JSONObject) new JSONTokener(data)
						.nextValue();
				if (object.has("status") && object.has("msg")) {
					ForumCommentsModel error = new ForumCommentsModel();
					error.setId("0");
					error.setContent(object.getString("msg"));
					result = new ArrayList<ForumCommentsModel>();
					result.add(error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Sends its five arguments as data_id, w_id, content, to_who_uid and article_uid in a POST.
	 * Returns true only for code 200.
	 */
	public boolean doWhisper(String dataId, String wId, String content,
			String toWhoId, String uid) throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");
		urlGen.addParam("do", "DoWhisper");

		urlGen.addParam("data_id", dataId);
		urlGen.addParam("content", content);
		urlGen.addParam("to_who_uid", toWhoId);
		urlGen.addParam("article_uid", uid);
		urlGen.addParam("w_id", wId);

		String data = doPost(urlGen);

		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("code");
		return "200".equals(jsonStr);
	}

	/**
	 * Commends a whisper by wid. The reply is discarded, so the caller learns nothing of the
	 * server's answer.
	 */
	public void doCommendWhisper(String wid) throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Submit");
		urlGen.addParam("do", "DoCommendWhisper");
		urlGen.addParam("wid", wid);
		doGet(urlGen);
	}

	// action=Guide&do=GetTagListByType&type_id=...&row=...
	public ArrayList<GuideTag> getGuideTagList(String typeID, int num)
			throws Exception {
		// Sends num as the row parameter. The whole reply is a bare list, mapped directly onto
		// GuideTag items.
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Guide");
		urlGen.addParam("do", "GetTagListByType");
		urlGen.addParam("type_id", typeID);
		urlGen.addParam("row", num + "");
		String data = doGet(urlGen);

		return JsonUtils.parseJson2List(data, GuideTag.class);
	}

	// action=Guide&do=DoSetGuideTag
	public boolean regedistGuide() throws Exception {

		// Sends only the action/do pair, with no arguments. Returns true only for code 200.
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Guide");
		urlGen.addParam("do", "DoSetGuideTag");
		String data = doGet(urlGen);

		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("code");
		return "200".equals(jsonStr);
	}

	// action=Guide&do=CheckIsSetGuideTag
	public boolean checkGuideIFDone() throws Exception {
		// Unlike the other checks, success is read from a status field equal to yes, not from code
		// 200.
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Guide");
		urlGen.addParam("do", "CheckIsSetGuideTag");
		String data = doGet(urlGen);
		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("status");
		return "yes".equals(jsonStr);
	}

	/**
	 * ids is sent unchanged as one tag_id parameter, so a caller following several tags must
	 * already have joined them into this one string.
	 */
	public boolean followTags(String ids) throws Exception {
		URLGenerator urlGen = new URLGenerator(
				"http://feed.babymall.example/index.php");
		urlGen.setNoAppendParams();
		urlGen.addNewMMForumParam();
		urlGen.addParam("action", "Tag");
		urlGen.addParam("do", "FollowTags");
		urlGen.addParam("tag_id", ids);
		String data = doGet(urlGen);
		String jsonStr = ((JSONObject) new JSONTokener(data).nextValue())
				.getString("code");
		return "200".equals(jsonStr);
	}
}

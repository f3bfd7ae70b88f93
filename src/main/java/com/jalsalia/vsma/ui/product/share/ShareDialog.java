/*
 * Shows a bottom list of resolved share-target apps and sends the configured text, link, image or
 * WeChat webpage to the one tapped. setData loads each app's label and icon into infos, parallel
 * to the ResolveInfo list, and implGetView reads them by position. The setters store content that
 * implItemClick reads at click time, so they must be called before the user picks an app. WeChat
 * targets get a webpage message through the SDK, com.tencent.mobileqq gets plain text, and every
 * other app gets the image file plus text and needs that file to exist.
 */
package com.jalsalia.vsma.ui.product.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.BottomListDialog;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.widget.ScalableIconText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BottomListDialog<ResolveInfo> {

	private PackageManager pm;
	/**
	 * Label and icon per app, at the same positions as the list passed to setData.
	 */
	private List<AppInfo> infos;
	private Intent pendingSend;
	private Dialog clip_dialog;

	/**
	 * Empty defaults stay in place when a setter receives null.
	 */
	private String share_text = "";
	private String wx_share_text = "";
	private String share_url = "";
	private IWXAPI api;
	private File share_file = null;
	private static class AppInfo {
		CharSequence name;
		Drawable icon;
	}

	public ShareDialog(Activity context) {
		super(context);
		infos = new ArrayList<AppInfo>();
		pm = context.getPackageManager();

		// Registers the app id with the SDK before any sendReq.
		api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	@Override
	protected View implGetView(int position, View convertView,
			LayoutInflater inflater, ResolveInfo item) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_item,null);
		}
		// Text and icon are bound only when the row's root view is a ScalableIconText; other roots
		// are returned unchanged.
		if (convertView instanceof ScalableIconText) {
			ScalableIconText tv = (ScalableIconText) convertView;
			tv.setText(infos.get(position).name);
			tv.setCompoundDrawables(infos.get(position).icon, null, null, null);
		}
		return convertView;
	}

	@Override
	protected void implItemClick(AdapterView<?> parent, View view,
			final int position, ResolveInfo item) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		// An explicit component makes the send go to the exact activity that was tapped.
		intent.setClassName(item.activityInfo.packageName,item.activityInfo.name);

		String packageName = item.activityInfo.packageName;
		if (packageName.equals("com.tencent.mm")) {
			// Both the link and the WeChat title are needed; if either is missing, a toast is
			// shown instead.
			if (!Utils.isNull(share_url) && !Utils.isNull(wx_share_text)) {
				WXWebpageObject wb = new WXWebpageObject();
				wb.webpageUrl = share_url;

				// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
				WXMediaMessage msg = new WXMediaMessage(wb);
				msg.title = wx_share_text;
				msg.description = "分享";

				if (share_file != null && share_file.exists())
				{
					Bitmap file_img = NBSBitmapFactoryInstrumentation.decodeFile(share_file.getPath());
					// Uses the share image as the thumbnail when the file exists, otherwise the
					// bundled icon; 32768 is passed with it to getWXImgData.
					msg.thumbData = ShareHelper.getWXImgData(file_img, true, 32768);
				}
				else
				{
					Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(this.getContext().getResources(),R.drawable.wx_share_ic);
					msg.thumbData = ShareHelper.getWXImgData(thumb, true, 32768);
				}

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds gives each request its own transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;

				// A label containing the Moments text selects the timeline scene; any other WeChat
				// entry sends to a chat session.
				if (((String) infos.get(position).name).contains("朋友圈")) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}

				if (!api.sendReq(req)) {
					ToastManager.show(getContext(), "分享失败, 请重试");
				}

			} else {
				ToastManager.show(getContext(), "抱歉, 微信所需的分享信息不足");
			}

			// The dialog closes after any WeChat attempt, whether it succeeded, failed or lacked
			// data.
			dismiss();
		}
		else if (packageName.equals("com.tencent.mobileqq")) {
			// This target receives text only, with no image attached.
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getShareContent());
			launcherSharer(intent);

		} else {
			// Without an existing image file, a toast is shown and the dialog stays open.
			if (share_file != null && share_file.exists()) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(share_file));
				intent.putExtra(Intent.EXTRA_TEXT, getShareContent());
				launcherSharer(intent);
				
			} else {
				ToastManager.show(getContext(), "缺少分享所需的图片资源");
			}
		}

	}

	/**
	 * Starts the share, closes the dialog, then clears any intent left waiting by the clipboard
	 * prompt.
	 */
	private void launcherSharer(Intent intent) {
		startShareActivity(intent);
		dismiss();
		pendingSend = null;
	}

	@Deprecated
	private void clipConfirm(Intent intent) {

		clip_dialog = new Dialog(getContext(), R.style.dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.share_clip_tips, null);
		clip_dialog.show();
		clip_dialog.setContentView(layout);

		layout.findViewById(R.id.ok).setOnClickListener(clip_listener);
		layout.findViewById(R.id.cancel).setOnClickListener(clip_listener);

		// Kept so the OK button in clip_listener can launch this intent after copying the text.
		pendingSend = intent;
	}

	/**
	 * Joins the text and the link with a space, for example "abc" and "u" give "abc u". share_url
	 * is never null, so with no link the result ends in a space.
	 */
	private String getShareContent() {

		StringBuilder sb = new StringBuilder();
		sb.append(share_text);
		if (share_url != null) {
			sb.append(" ").append(share_url);
		}

		return sb.toString();
	}

	@Deprecated
	private View.OnClickListener clip_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {

			// Copies the share text to the clipboard before launching the stored intent, then
			// closes both dialogs.
			case R.id.ok:

				ClipboardManager clipboard = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(getShareContent());

				startShareActivity(pendingSend);
				clip_dialog.dismiss();
				dismiss();
				break;
			case R.id.cancel:
				// 用户取消分享, 仍然关闭所有
				clip_dialog.dismiss();
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void startShareActivity(Intent intent) {

		// A null intent is ignored.
		if (intent == null) {
			return;
		}
		// Any launch failure, such as no activity for the intent, becomes a toast instead of a
		// crash.
		try {
			getContext().startActivity(intent);
		} catch (Exception e) {
			ToastManager.show(getContext(), "分享失败");
		}

	}

	@Override
	public void setData(List<ResolveInfo> data) {

		// Null input is ignored and the previous list and infos are kept.
		if (data != null) {
			super.setData(data);
			infos.clear();
			for (ResolveInfo ri : data) {
				AppInfo info = new AppInfo();
				info.name = ri.loadLabel(pm);
				info.icon = ri.loadIcon(pm);
				infos.add(info);
			}
		}
	}

	public void setText(String text) {
		if (text != null) {
			share_text = text;
		}

	}

	/**
	 * Unlike the other setters this accepts null, which sends non-WeChat, non-QQ targets down the
	 * missing-image path.
	 */
	public void setShareImg(File img_file) {
		share_file = img_file;
	}

	public void setLink(String url) {
		if (url != null) {
			share_url = url;
		}
	}

	public void setWxText(String text) {
		if (text != null) {
			wx_share_text = text;
		}

	}
}

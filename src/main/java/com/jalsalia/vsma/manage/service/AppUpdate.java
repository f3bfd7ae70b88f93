/*
 * Checks the server for a newer app version, offers it in a dialog, and drives the download and
 * install of the update package. The id of the current DownloadManager request is kept in AppPref
 * under UPDATE_DOWNLOAD_ID, with 0 meaning none. doDownload reads it, queryDownloadStatus reads
 * and resets it, and the static receiver calls queryDownloadStatus when DownloadManager broadcasts
 * a finished download. A successful download goes to installApk, which opens the system package
 * installer on the local file. A failed or vanished download is removed and its id cleared so the
 * next doDownload enqueues afresh.
 */
package com.jalsalia.vsma.manage.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.VersionModel;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.view.ToastManager;

import java.io.File;
import java.util.Date;

public class AppUpdate {

    private static String versionName;

    //接收下载通知
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("update download status");
            // The broadcast's own download id extra is not read; the check works on the stored id.
            queryDownloadStatus();
        }
    };

    //检查更新
    public static VersionModel check(Context context) {
        VersionModel info = null;
        // Sends the installed versionName to DataService; any exception, such as a failing
        // request, leaves the result null.
        try {
            String version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            info = DataService.getInstance(context).getVersionInfo(version);
        } catch (Exception e) {

        }
        return info;
    }

    ;

    //是否可更新
    public static boolean isUpdate(Context context, VersionModel info) {
        if (info != null) {
            try {
                int localVersionCode = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {

            }
        }


        return false;
    }

    ;

    //提示框
    public static void showUpdateDialog(final Context context, final VersionModel info) {
        String message = "";
        // A url longer than five characters counts as a direct package link; anything shorter
        // sends the user to the download web page instead.
        if (info != null && info.url != null && info.url.length() > 5) {
            message = "可升级至 " + info.version
                    + " 版本，点击确定即开始下载！";
        } else {
            message = "可升级至 " + info.version
                    + " 版本，点击确定即打开对应页面！";
        }
        ActivityHelper.showAlertDialog(context, "提示", message, "确定",
                new ActivityHelper.DialogListerner() {
                    @Override
                    public void ok() {
                        if (info != null && info.url != null && info.url.length() > 5) {
                            doDownload(info.url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The current Unix time in seconds is appended as the query, so the
                            // page URL differs on each click.
                            intent.setData(Uri
                                    .parse("http://m.appvendor.example/download.jsp?"
                                            + new Date().getTime() / 1000));
                            // Needed because the given context may not be an Activity, and
                            // starting an activity from such a context requires a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    public static void doDownload(String url) {
        // Uses the application context, so this works from any screen and the receiver is
        // registered on a context that outlives activities.
        Context context = BaseApplication.getAppContext();

        long download_id = AppPref.getPreferenValue(context, "UPDATE_DOWNLOAD_ID");
        // Example: a stored id whose download failed makes queryDownloadStatus clear it and return
        // true, so a new request is enqueued below. A successful one is installed and cleared, but
        // false is returned, so this call only shows the toast and enqueues nothing.
        if (download_id != 0) {
            boolean needReDownload = queryDownloadStatus();
            if (needReDownload) {
                download_id = 0;
            } else {
                ToastManager.show(context, "已在下载升级包!");
            }
        }

        if (download_id == 0) {
            ToastManager.show(context, "开始下载升级包!");

            Uri resource = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            // Restricted to WiFi and no roaming, so on mobile data the request waits rather than
            // failing.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            //设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's file extension; an unknown extension gives null.
            String mimeString = mimeTypeMap
                    .getMimeTypeFromExtension(MimeTypeMap
                            .getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);
            //在通知栏中显示
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            //sdcard的目录下的download文件夹
            request.setDestinationInExternalPublicDir("/download/", "woshimami.apk");
            request.setTitle("正在下载 " + context.getResources().getString(R.string.app_name) + " 更新");
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(context.DOWNLOAD_SERVICE);
            // enqueue returns the request id; storing it lets later doDownload calls and the
            // completion receiver find this download.
            AppPref.addConfigInfo(context, "UPDATE_DOWNLOAD_ID", downloadManager.enqueue(request));
        }
        // Registered on every call, including when a download is already running.
        context.registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Returns true only when the stored download has failed or no longer exists; both cases also
     * reset the stored id to 0.
     */
    private static boolean queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        Context context = BaseApplication.getAppContext();
        long download_id = AppPref.getPreferenValue(context, "UPDATE_DOWNLOAD_ID");
        query.setFilterById(download_id);
        boolean needReDownload = false;
        DownloadManager dm = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(query);
        // No row means DownloadManager has no entry for the stored id.
        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.debug("STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    LogUtils.debug("STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    LogUtils.debug("STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    LogUtils.debug("下载完成");
                    String filepathname = c.getString(c
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    // Clearing the id after starting the install lets the next doDownload begin a
                    // fresh download.
                    installApk(context, filepathname);
                    AppPref.addConfigInfo(context, "UPDATE_DOWNLOAD_ID", 0l);
                    break;
                case DownloadManager.STATUS_FAILED:
                    //清除已下载的内容，重新下载
                    LogUtils.debug("STATUS_FAILED");
                    // Removing the failed entry drops it from DownloadManager before the id is
                    // cleared.
                    dm.remove(download_id);
                    AppPref.addConfigInfo(context, "UPDATE_DOWNLOAD_ID", 0l);
                    needReDownload = true;
                    break;
            }
        } else {
            AppPref.addConfigInfo(context, "UPDATE_DOWNLOAD_ID", 0l);
            needReDownload = true;
        }
        c.close();
        return needReDownload;
    }

    private static void installApk(Context context, String path) {
        File apkfile = new File(path);
        // A missing file is only logged, and the stored id is still cleared by the caller.
        if (!apkfile.exists()) {
            LogUtils.error("安装包 " + path + " 不存在");
            return;
        }
        LogUtils.info("正在安装 " + path);
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The installer is given a file URI built from the absolute path with the
            // package-archive MIME type.
            i.setDataAndType(
                    Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(i);
        } catch (Exception e) {
            LogUtils.error("安装失败，" + e.getMessage());
        }
    }
}

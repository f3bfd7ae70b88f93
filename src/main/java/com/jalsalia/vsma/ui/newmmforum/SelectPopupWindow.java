/*
 * Shows a full-screen sheet that rises from the bottom and offers camera capture, album pick and
 * cancel, plus a text-only post button in style 1, then hands the chosen action to the owning
 * fragment or activity. Each constructor stores the host and runs init. init inflates the layout
 * for the style code, shows the window at once and wires the buttons. Results return to the host's
 * onActivityResult with request code 1001 for the camera and 1002 for the album. The camera writes
 * to a timestamped path chosen in init, which the host reads through getSavePath right after
 * construction so it can locate the picture later.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPopupWindow extends PopupWindow {
    /**
     * Used for inflating, toasts and content-resolver access. When fragment is null it is also
     * cast to Activity to start results, so the Context constructor needs an Activity. The style 1
     * text-post button casts it in every case.
     */
    Context mContext;
    /**
     * Only 1 (the layout with the text-post button) and 2 (the plain layout) choose a layout in
     * init.
     */
    int styleCode;
    /**
     * Set only by the Fragment constructor; when present, camera and album results go to the
     * fragment instead of the activity.
     */
    private Fragment fragment;

    /**
     * 选取图片相关的
     */
    private String mUploadFilePath;

    public SelectPopupWindow(Fragment mFragment, View parent, int styleCode) {
        super(mFragment.getActivity());
        this.fragment = mFragment;
        this.mContext = mFragment.getActivity();
        this.styleCode = styleCode;
        init(parent);
    }

    public SelectPopupWindow(Context activity, View parent, int styleCode) {
        super(activity);
        this.mContext = activity;
        this.styleCode = styleCode;
        init(parent);
    }

    /**
     * Builds and shows the window, then computes mUploadFilePath, so the save path is ready by the
     * time the constructor returns.
     */
    private void init(View parent) {
        View view = null;
        if (styleCode == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindows_for_page, null);
        } else if (styleCode == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindows, null);
        }

        view.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view
                .findViewById(R.id.ll_popup);
        RelativeLayout select_img_container = (RelativeLayout) view.findViewById(R.id.select_img_container);
        // Tapping the backdrop area around the panel closes the sheet without any action.
        select_img_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                dismiss();
            }
        });
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_bottom_in_2));

        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // The empty background drawable, together with focus and outside-touchable, lets taps
        // outside the content and the back key dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // The window becomes visible before the buttons get listeners; all of this happens inside
        // the constructor.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        Button bt4 = null;
        if (styleCode == 1) {
            bt4 = (Button) view.findViewById(R.id.item_popupwindows_post_page);
        }

        // 点击相机按钮
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dismiss();
                // The sheet is dismissed first; startCamera still works afterwards because it only
                // uses fields and the host.
                startCamera();
            }
        });
        // 点击相册按钮
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    if (fragment != null) {
                        // Request code 1002 marks an album result for the host's onActivityResult.
                        fragment.startActivityForResult(i, 1002);
                    } else {
                        ((Activity) mContext).startActivityForResult(i, 1002);
                    }
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the pick intent; the sheet is still
                    // dismissed below.
                    Toast.makeText(mContext, "相册不可用!!", Toast.LENGTH_LONG)
                            .show();
                }
                dismiss();
            }
        });
        // 点击取消按钮
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dismiss();
            }
        });

        // 发图贴时点文字贴子
        if (styleCode == 1) {
            // bt4 is looked up only for style 1, matching this guard.
            bt4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(mContext, PostPageWithoutImgActivity.class);
                    ((Activity) mContext).startActivity(intent);
                    dismiss();
                }
            });
        }

        // Two-digit year, month, day, hour, minute and second give a 12-digit name that changes
        // each second, so two sheets opened within one second share a path.
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        String dateSfx = df.format(new Date());
        String separ = File.separator;
        File tmpDir = getsdCardPath(separ + "vsma" + separ + "tmp" + separ);
        // no external storage: there is no place for a camera picture
        mUploadFilePath = tmpDir == null ? null : tmpDir.toString() + separ + dateSfx + ".jpg";
    }

    /**
     * Appends mPath to the external storage root and creates any missing directories. Returns null
     * when storage is not mounted or when creating the File throws.
     */
    private File getsdCardPath(String mPath) {
        File file = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String path = Environment.getExternalStorageDirectory().toString();
            if (mPath != null) {
                path += mPath;
            }
            try {
                file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception ex) {
                return null;
            }
        }
        return file;
    }

    /**
     * Null when external storage was not mounted during init.
     */
    public String getSavePath() {
        return mUploadFilePath;
    }

    /**
     * Needs mounted storage and a save path; otherwise it only shows a toast. A MediaStore row
     * whose DATA column is mUploadFilePath is inserted, and its Uri goes in EXTRA_OUTPUT so the
     * camera writes the full picture there rather than returning a thumbnail.
     */
    private void startCamera() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED) && mUploadFilePath != null) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            new File(mUploadFilePath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "tmp.jpg");
            values.put(MediaStore.Images.ImageColumns.DATA, mUploadFilePath);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            Uri photoUri = mContext.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            try {
                if (fragment != null) {
                    // Request code 1001 marks a camera result for the host.
                    fragment.startActivityForResult(intent, 1001);
                } else {
                    ((Activity) mContext).startActivityForResult(intent, 1001);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "相机不可用!!", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(mContext, "请插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

}

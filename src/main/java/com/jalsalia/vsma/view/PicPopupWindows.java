/*
 * Full-screen popup offering camera, gallery and cancel. Constructing it inflates the layout,
 * starts its animations and shows it at once at the bottom of the given parent view. The camera
 * path starts a capture with request code 1, writing through a MediaStore entry tied to a
 * timestamped .jpg path built in the constructor. The gallery path starts an image pick with
 * request code 2. Both results go back through the context, which is cast to Activity.
 */
package com.jalsalia.vsma.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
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

public class PicPopupWindows extends PopupWindow {
    private Context mContext;
    private String mUploadFilePath;
    public PicPopupWindows(Context context, View parent) {
        super(context);
        mContext = context;
        View view = View.inflate(this.mContext, R.layout.item_popupwindows,
                null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        RelativeLayout select_img_container = (RelativeLayout) view.findViewById(R.id.select_img_container);
        // Tapping this container dismisses the popup without taking any action.
        select_img_container.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dismiss();
			}
		});
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

        // Covers the whole screen; with a background set and focus on, outside touches and the
        // back key can dismiss it.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // The popup is shown before the buttons are wired and the path is set, but no click can
        // run until this constructor returns on the UI thread.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        bt1.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
                // startCamera reads mUploadFilePath, which is assigned at the end of this
                // constructor.
                startCamera();
                dismiss();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
        		Intent pickIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                	((Activity) mContext).startActivityForResult(pickIntent, 2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "\u76f8\u518c\u4e0d\u53ef\u7528!!", Toast.LENGTH_LONG).show();
                }
                dismiss();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
                dismiss();
            }
        });
        // The file name is the creation time to the second (12 digits plus .jpg), so two popups
        // built in the same second share one path.
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        String dateSfx = df.format(new Date());
        String separ =  File.separator;
        File tmpDir = getsdCardPath(separ+"vsma"+separ+"tmp"+separ);
        // If the folder could not be prepared, the same path is built straight from the external
        // storage root, without creating folders.
        mUploadFilePath = (tmpDir != null ? tmpDir.toString()
                : Environment.getExternalStorageDirectory().toString() + separ + "vsma" + separ + "tmp")
                + separ + dateSfx + ".jpg";
    }

    public String getSavePath() {
    	return mUploadFilePath;
    } 

    /**
     * Returns the external storage root joined with mPath and creates any missing folders. Returns
     * null when storage is not mounted or when building the File throws.
     */
    private File  getsdCardPath (String mPath) {
    	File file=null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  //判断sd卡是否存在    
        if   (sdCardExist)    {
        	String path = Environment.getExternalStorageDirectory().toString();
        	if (mPath != null)
        		path += mPath;
        	try {
        		file = new File(path);
                if (!file.exists()) {  
                    file.mkdirs();  
                	
                }  
        	}  catch (Exception e) {
        		file = null;
        	}
        }
        return file;
    }
    
    /**
     * The capture output is the content Uri of a new MediaStore row whose data path is
     * mUploadFilePath, and request code 1 identifies the result.
     */
    private void startCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        	new File(mUploadFilePath);
        	
        	ContentValues values = new ContentValues(); 
        	values.put(MediaStore.Images.Media.DISPLAY_NAME, "tmp.jpg");
        	values.put(MediaStore.Images.Media.DATA, mUploadFilePath);
        	values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        	Uri photoUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        	
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            try {
                ((Activity) mContext).startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "相机不可用!!", Toast.LENGTH_LONG).show();
            }
        } else {
            // Shown when external storage is not mounted; no entry is inserted and nothing is
            // launched.
            Toast.makeText(mContext, "\u8bf7\u63d2\u5165SD\u5361", Toast.LENGTH_LONG).show();
        }
    }

}

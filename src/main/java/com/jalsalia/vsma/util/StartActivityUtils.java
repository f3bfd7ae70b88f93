/*
 * Decides whether the activity image pager should be shown by checking the local activity image
 * folder on external storage and the activity ad JSON saved in preferences. The folder must exist,
 * and the stored JSON must be non-empty and parse into a list of AdvertisementItem, before any
 * file in the folder is looked at. If any of these steps fails, the answer stays false.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.os.Environment;

import com.jalsalia.vsma.common.AppDefine;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.data.model.AdvertisementItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StartActivityUtils
{
    /**
     * @return 判断是否显示活动页面
     */
    public static boolean showActivityViewPager(Context context)
    {
        List<String> imgList = new ArrayList<String>();
        List<String> imgListNotStart = new ArrayList<String>();
        // The folder path is the external storage root, then the fixed "/jalsalia/images" folder,
        // then AppDefine.activityImagesPath appended directly.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/jalsalia/images" + AppDefine.activityImagesPath);
        boolean result = false;
        if (file.exists())
        {
            String jsonData = AppPref.getActivityAdInfo(context);
            // A stored value that Utils.isNull rejects skips all parsing and returns false.
            if (!Utils.isNull(jsonData))
            {
                try
                {
                    // A parse result of null skips the folder scan, just as a failed parse does.
                    List<AdvertisementItem> list = JsonUtils.parseJson2List(jsonData, AdvertisementItem.class);
                    if (list != null)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        if (imgList.size() > 0 || imgListNotStart.size() > 0)
                        {
                            File[] files = file.listFiles();
                            if (files.length > 0)
                            {
                                for (File f : files)
                                {
                                    boolean isExsit = imgList.contains(f.getName());

                                    if (isExsit)
                                    {
                                        result = true;
                                    }
                                    else
                                    {
                                        if (imgListNotStart.size() < 1 || (imgListNotStart.size() > 0 && !imgListNotStart.contains(f.getName())))
                                        {
                                            f.delete();
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any parse or file error is only printed, so the method still returns the
                    // value result had at that point.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}

/*
 * Picks the warehouse that serves a province by matching the province name against each
 * HouseResult. Results are checked in list order, and the first match wins.
 */
package com.jalsalia.vsma.util;

import android.text.TextUtils;

import com.jalsalia.vsma.data.model.HouseResult;

import java.util.Iterator;
import java.util.List;

public class WareUtil
{

    /**
     * 根据省名获取所属的仓库信息
     */

    public static HouseResult getWareHouse(List<HouseResult> houseResults, String proviceName)
    {
        // A null or empty province name returns null before the list is read.
        if (TextUtils.isEmpty(proviceName)) return null;
        String localProviceName = new String(proviceName);
        // Strips administrative words, for example "广西壮族自治区" becomes "广西". The stripped name is
        // used only for entries that have no short name.
        localProviceName = localProviceName.replaceAll("省", "").replaceAll("市", "").replaceAll("自治区", "").replaceAll("壮族", "")
                .replaceAll("回族", "").replaceAll("维吾尔", "");
        HouseResult houseResult = null;
        if (houseResults != null)
        {
            for (HouseResult hr : houseResults)
            {
                String shortName = hr.getShort_name();
                // Entries without a short name match when their province name contains the
                // stripped name. Entries with a short name match when the unstripped input
                // contains that short name.
                if (TextUtils.isEmpty(shortName))
                {
                    if (hr.getProvince_name().contains(localProviceName))
                    {
                        houseResult = hr;
                        break;
                    }
                }
                else
                {
                    if (proviceName.contains(shortName))
                    {
                        houseResult = hr;
                        break;
                    }
                }
            }
        }
        // Returns null when the list is null or no entry matches.
        return houseResult;
    }
}

/*
 * Declares a static signing hook that takes request parameters sorted by key in a TreeMap.
 */
package com.jalsalia.vsma.data.common;

import java.util.TreeMap;

public class ParamsUtils {
    public static String getSign(TreeMap<String, String> params){
        return null;
    }
}

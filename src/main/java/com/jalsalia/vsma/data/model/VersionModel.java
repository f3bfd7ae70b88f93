/*
 * App version info: feature notes, time, version string, an int upgrade value, a force flag, a url
 * and a device string.
 */
package com.jalsalia.vsma.data.model;

import java.util.ArrayList;

/**
 * 版本相关信息<br>
 * 
 */
public class VersionModel {
    public ArrayList<String> features;
    public String time;
    public String version;
    public int upgrade;
    /** 是否强制升级 */
    public boolean force;
    public String url;
    public String device;
}

/*
 * Serializable record of an icon, a title and a position string.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;

public class SuperScriptInfo implements Serializable {
    
public String icon;
public String title;
public String positionStr;

    
}

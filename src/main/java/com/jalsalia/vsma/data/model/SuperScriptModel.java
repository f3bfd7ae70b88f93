/*
 * Serializable entry like SuperScriptInfo, with an extra position field beside positionStr.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;

public class SuperScriptModel  implements Serializable{
    
    public String position;
    
    public String icon;
    
    public String title;
    
    public String positionStr;

}

/*
 * Serializable ad banner record; gomethod is an int here but a String in AdDtoForMA and AdJxInfo.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;

public class AdvertisementItem implements Serializable {
    public String adLink; // 指向链接
    public String adTitle; // 标题
    public String adPicUrl;

    public String bannerId;
    public int gomethod;

}

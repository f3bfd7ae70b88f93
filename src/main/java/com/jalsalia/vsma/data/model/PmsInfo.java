package com.jalsalia.vsma.data.model;

import java.io.Serializable;

/**
 * pms数据
 * 
 */
public class PmsInfo implements Serializable {

    /**
     * pms类型
     */
    public String type;
    /**
     * pms信息
     */
    public String msg;

    /**
     * pms类型标识
     */
    public String typeId;

}

package com.jalsalia.vsma.data.model;

/**
 * 用户信息
 */

public class UserInfoModel {
    // 用户ID
    public String userId;
    // 电子邮箱
    public String email;
    // 昵称
    public String nickName;
    // 手机号码
    public String mobile;
    // 性别
    public String gender;
    // 电话号码
    public String telephone;
    // 生日
    public String birthday;
    // 头像
    public String avatar;
    // 邮编
    public String postCode;
    // 国家
    public String countryId;
    // 省
    public String provinceId;
    // 地市
    public String cityId;
    // 街
    public String address;
    /**
     * Every field here, ids included, is a String that stays null until assigned.
     */
    public String areaCode;
}

/*
 * Extends the session package's UserEntity with a mobile field.
 */
package com.jalsalia.vsma.data.model;

/**
 * Description 用户资料设置信息。
 */
public class UserEntity extends com.synerel.session.entity.UserEntity {

    public String mobile;
}

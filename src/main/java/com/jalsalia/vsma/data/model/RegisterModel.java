/*
 * Plain holder for the user id, name, token and secret that registration returns.
 */
package com.jalsalia.vsma.data.model;

/**
 * 注册结果（接口的 data）
 */
public class RegisterModel {
	public String userId;
	public String userName;
	public String userToken;
	public String userSecret;
}

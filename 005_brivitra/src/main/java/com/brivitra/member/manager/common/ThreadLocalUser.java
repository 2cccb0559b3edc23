/*
 * Holds the logged-in user's merchant, store and terminal details; Lombok's @Data generates its
 * getters, setters, equals, hashCode and toString, and nothing here is itself thread-local.
 */
package com.brivitra.member.manager.common;

import lombok.Data;

/**
 * 当前线程的登录用户信息
 */
@Data
public class ThreadLocalUser {

	private  Long    merchantId;
	private  String    merchantName;
	private  String    merchantAddress;
	private  Long    merchantUserId;
	private  Long    storeId;
	private  Long    storeUserId;
	private  String    storeName;
	private  String    storeAddress;
	private  Integer     userType;
	private String    merNum;//商户号
	private String realname;//登录商户名
	private Byte terminalType;
	private  String    terminalNum;

}

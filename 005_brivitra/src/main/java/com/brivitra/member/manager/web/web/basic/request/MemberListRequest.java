/*
 * Holds the filters of a paged member list query, added to the paging data inherited from
 * PageRequest: name or mobile text, sex, join store, a join-time range and a member level id. Both
 * join-time bounds are read from JSON as yyyy-MM-dd in GMT+8. Only the end bound is passed through
 * DateUtils.getEndTime, by its setter, before it is kept.
 */
package com.brivitra.member.manager.web.web.basic.request;

import com.brivitra.commons.DateUtils;
import com.brivitra.commons.request.PageRequest;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class MemberListRequest extends PageRequest{

	private String nameOrMobile;// 姓名或手机号
	
	private Byte sex;//性别
	
	private String storeName;//入会门店
	
	@JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
	private Date startRegisterTime;//入会时间
	
	@JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
	private Date endRegisterTime;//入会时间
	
	private Long mbrLevelId;//会员等级id


	/**
	 * Null is stored unchanged, and any other date is replaced with what DateUtils.getEndTime
	 * returns for it, so the getter never hands back the raw input.
	 */
	public void setEndRegisterTime(Date endRegisterTime) {
		this.endRegisterTime = endRegisterTime;
		if(endRegisterTime!=null) {
			this.endRegisterTime=DateUtils.getEndTime(endRegisterTime);
		}
	}

	public String getNameOrMobile() {
		return nameOrMobile;
	}

	public Byte getSex() {
		return sex;
	}

	public String getStoreName() {
		return storeName;
	}

	public Date getStartRegisterTime() {
		return startRegisterTime;
	}

	public Date getEndRegisterTime() {
		return endRegisterTime;
	}

	public Long getMbrLevelId() {
		return mbrLevelId;
	}

	public void setNameOrMobile(String nameOrMobile) {
		this.nameOrMobile = nameOrMobile;
	}

	public void setSex(Byte sex) {
		this.sex = sex;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStartRegisterTime(Date startRegisterTime) {
		this.startRegisterTime = startRegisterTime;
	}


	public void setMbrLevelId(Long mbrLevelId) {
		this.mbrLevelId = mbrLevelId;
	}

	
	
}

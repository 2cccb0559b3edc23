/*
 * Member aggregate holding a member's profile, enable state, agreement and the operation info tied
 * to it. The long constructor rebuilds a stored member. The short one starts a new registration:
 * it stamps the register time, enables the member and sets the agreement to AGREE, and leaves the
 * id unset. The modify methods change fields in place and most stamp updateTime. modifyFaceId and
 * syncWxStatus do not, and syncWxStatus records syncWxTime instead.
 */
package com.brivitra.member.domain.member.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.share.card.model.SwicthEnum;
import com.brivitra.member.share.member.model.AgreementType;
import com.brivitra.member.share.member.model.MemberId;

import java.util.Date;

/**
 * 会员聚合
 * 
 * 
 */
public class Member extends Entity<MemberId> {
	
	private String memberCardNum;
	private String nickName;
	private String name;
	private String mobile;
	private String headimgurl;
	private Sex sex;
	private Date birthday;
	private Date registerTime;
	private Date updateTime;
	private Enable enable;
	private AgreementType agreement;
	/**
	 * The repository fills this from the stored register columns and takes the member's merchant
	 * id from it on write, so it must be non-null before saving. disable and the two-argument
	 * modifyMobile replace it.
	 */
	private OperationInfo operationInfo;
	private String faceId;
	private SwicthEnum syncWxStatus;
	private Date syncWxTime;
	
	public Member(MemberId id,String memberCardNum, String nickName, String name,String mobile, Sex sex, Date birthday,Date registerTime,
			Date updateTime,Enable enable,AgreementType agreement,
			OperationInfo operationInfo,String headimgurl,SwicthEnum swicthEnum,Date syncWxTime,String faceId) {
		this.setId(id);
		this.memberCardNum = memberCardNum;
		this.nickName = nickName;
		this.name = name;
		this.mobile = mobile;
		this.sex = sex;
		this.birthday = birthday;
		this.registerTime = registerTime;
		this.updateTime = updateTime;
		this.enable = enable;
		this.agreement = agreement;
		this.operationInfo = operationInfo;
		this.headimgurl = headimgurl;
		this.faceId = faceId;
		this.syncWxStatus = swicthEnum;
		this.syncWxTime = syncWxTime;
	}

	/**
	 * nickName, updateTime, faceId, syncWxStatus and syncWxTime stay null here.
	 */
	public Member(String memberCardNum,String name, String mobile,String headimgurl,Date birthday, Sex sex,
			OperationInfo operationInfo) {
		this.memberCardNum = memberCardNum;
		this.name = name;
		this.mobile = mobile;
		this.headimgurl = headimgurl;
		this.birthday = birthday;
		this.sex = sex;
		this.registerTime = new Date();
		this.operationInfo = operationInfo;;
		this.enable = Enable.ENABLE;//默认可用
		this.agreement = AgreementType.AGREE;
	}
	/**
	 * 修改基本信息
	 * @param name
	 * @param sex
	 * @param birthday
	 * @param headimgurl
	 */
	public void modifyBasicInfo(String name, Sex sex, Date birthday,String headimgurl,OperationInfo operationInfo) {
		// name, birthday and headimgurl are overwritten even with null, while a null sex or
		// operationInfo keeps the current value.
		this.name = name;
		if(sex!=null) this.sex = sex;
		this.birthday = birthday;
		this.headimgurl = headimgurl;
		this.updateTime = new Date();
		if(null != operationInfo){
			this.operationInfo = operationInfo;
		}
	}
	/**
	 * 修改手机号
	 * @param mobile
	 * @param operationInfo
	 */
	public void modifyMobile(String mobile, OperationInfo operationInfo) {
		this.mobile = mobile;
		this.updateTime = new Date();
		// Replaced even when null; the one-argument overload below leaves operationInfo untouched.
		this.operationInfo = operationInfo;//操作信息
	}
	 /**
	  * 修改手机号不附带操作信息
	  * @param mobile
	  */
	public void modifyMobile(String mobile){
		this.mobile = mobile;
		this.updateTime = new Date();
	}

	/**
	 * @Description 修改用户头像
	 **/
	public void modifyHeadimgurl(String headimgurl){
		this.headimgurl = headimgurl;
		this.updateTime = new Date();
	}
	public void modifyName(String name) {
		this.name = name;
		this.updateTime = new Date();
	}

	/**
	 * Unlike the other modifiers, this leaves updateTime unchanged.
	 */
	public void modifyFaceId(String faceId){
		this.faceId = faceId;
	}
	
	public boolean isEnable() {
		// Comparing from the constant side means a null enable state reads as disabled instead of
		// throwing.
		if(Enable.ENABLE.equals(this.enable)) return true;
		return false;
	}
	
	public void enable() {
		// Calling it on an already enabled member changes nothing, including updateTime; unlike
		// disable it never touches operationInfo.
		if(this.enable!=Enable.ENABLE) {
			this.enable = Enable.ENABLE;
			this.updateTime = new Date();
		}
	}
	/**
	 * 停用
	 * @param operationInfo 操作信息
	 */
	public void disable(OperationInfo operationInfo) {
		// The operation info is recorded only on an actual change, so disabling twice keeps the
		// first operator.
		if(this.enable!=Enable.DISABLE) {
			this.enable = Enable.DISABLE;
			this.updateTime = new Date();
			this.operationInfo = operationInfo;//操作信息
		}
	}

	public void syncWxStatus(SwicthEnum swicthEnum){
		// Stamps syncWxTime, not updateTime.
		this.syncWxStatus = swicthEnum;
		this.syncWxTime = new Date();
	}

	public String getMemberCardNum() {
		return memberCardNum;
	}
	public String getNickName() {
		return nickName;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}

	public String getHeadimgurl(){
		return headimgurl;
	}

	public Sex getSex() {
		return sex;
	}
	public Date getBirthday() {
		return birthday;
	}
	public Date getRegisterTime() {
		return registerTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public Enable getEnable() {
		return enable;
	}
	public AgreementType getAgreement() {
		return agreement;
	}
	public OperationInfo getOperationInfo() {
		return operationInfo;
	}

	public String getFaceId() {
		return faceId;
	}
	public SwicthEnum getSyncWxStatus() {
		return syncWxStatus;
	}
	public Date getSyncWxTime() {
		return syncWxTime;
	}
}

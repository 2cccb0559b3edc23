/*
 * Member entity holding profile, level, enablement, registration and WeChat sync data, read and
 * written by MemberRepository. The long constructor rebuilds a stored member with its id. The two
 * shorter ones create a new member registered now, enabled and with the agreement accepted.
 * Changes go through the modify, enable, disable and sync methods. Most of them stamp updateTime
 * with the current time, but modifyFaceId and syncWxStatus leave it alone, and syncWxStatus
 * records syncWxTime instead.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;

import java.math.BigDecimal;
import java.util.Date;

public class Member extends Entity<MemberId> {

    /**
     * 会员卡号
     */
    private String memberCardNum;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 真实姓名
     */
    private String name;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 头像路径
     */
    private String headimgurl;

    /**
     * 性别
     */
    private Sex sex;

    /**
     * 生日
     */
    private Date birthday;

    /**
     * 会员等级ID
     */
    private Long mbrLevelId;

    /**
     * 注册时间
     */
    private Date registerTime;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 是否启用
     */
    private Enable enable;

    /**
     * 注册协议是否同意
     */
    private AgreementType agreement;

    /**
     * 注册相关操作信息
     */
    private OperationInfo operationInfo;

    /**
     * 人脸图像Id
     */
    private String faceId;

    /**
     * 微信会员卡状态同步
     */
    private SwicthEnum syncWxStatus;

    /**
     * 微信同步时间
     */
    private Date syncWxTime;

    /**
     * 收银台验证
     */
    private Integer payVerify;

    /**
     * 可用余额
     */
    private BigDecimal availableBalance;

    /**
     * 可用积分
     */
    private Long availableScore;



    /**
     * Used to rebuild a stored member; it leaves payVerify, availableBalance and availableScore
     * null.
     */
    public Member(MemberId id, String memberCardNum, String nickName, String name, String mobile, Sex sex, Date birthday,
                  Long mbrLevelId, Date registerTime, Date updateTime, Enable enable, AgreementType agreement,
                  OperationInfo operationInfo, String headimgurl, SwicthEnum syncWxStatus, Date syncWxTime, String faceId) {
        this.setId(id);
        this.memberCardNum = memberCardNum;
        this.nickName = nickName;
        this.name = name;
        this.mobile = mobile;
        this.sex = sex;
        this.birthday = birthday;
        this.mbrLevelId = mbrLevelId;
        this.registerTime = registerTime;
        this.updateTime = updateTime;
        this.enable = enable;
        this.agreement = agreement;
        this.operationInfo = operationInfo;
        this.headimgurl = headimgurl;
        this.faceId = faceId;
        this.syncWxStatus = syncWxStatus;
        this.syncWxTime = syncWxTime;
    }

    /**
     * Creates an unsaved member with no id, registerTime set to now, enabled and agreed; nickName,
     * updateTime, faceId and the sync fields stay null.
     */
    public Member(String memberCardNum, String name, String mobile, String headimgurl, Date birthday,
                  Long mbrLevelId, Sex sex, OperationInfo operationInfo) {
        this.memberCardNum = memberCardNum;
        this.name = name;
        this.mobile = mobile;
        this.headimgurl = headimgurl;
        this.birthday = birthday;
        this.mbrLevelId = mbrLevelId;
        this.sex = sex;
        this.registerTime = new Date();
        this.operationInfo = operationInfo;
        this.enable = Enable.ENABLE;
        this.agreement = AgreementType.AGREE;
    }

    /**
     * Same as the shorter creation constructor, but also fills balance, score and payVerify.
     */
    public Member(String memberCardNum, String name, String mobile, String headimgurl, Date birthday,
                  Long mbrLevelId, Sex sex, OperationInfo operationInfo, BigDecimal availableBalance, Long availableScore, Integer payVerify) {
        this.memberCardNum = memberCardNum;
        this.name = name;
        this.mobile = mobile;
        this.headimgurl = headimgurl;
        this.birthday = birthday;
        this.mbrLevelId = mbrLevelId;
        this.sex = sex;
        this.registerTime = new Date();
        this.operationInfo = operationInfo;
        this.availableBalance = availableBalance;
        this.availableScore = availableScore;
        this.payVerify = payVerify;
        this.enable = Enable.ENABLE;
        this.agreement = AgreementType.AGREE;
    }

    /**
     * 修改会员基本资料
     *
     * @param name          名字
     * @param sex           性别
     * @param birthday      生日
     * @param headimgurl    头像地址
     * @param operationInfo 操作信息
     */
    public void modifyBasicInfo(String name, Sex sex, Date birthday, String headimgurl, OperationInfo operationInfo) {
        this.name = name;
        // A null sex keeps the current one, while name, birthday and headimgurl are overwritten
        // even with null.
        if (sex != null) {
            this.sex = sex;
        }
        this.birthday = birthday;
        this.headimgurl = headimgurl;
        this.updateTime = new Date();
        // A null operationInfo keeps the previous one, which the repository needs because it reads
        // the merchant id from it when writing.
        if(operationInfo != null){
            this.operationInfo = operationInfo;
        }
    }

    /**
     * 管理后台修改会员基本资料
     *
     * @param name          名字
     * @param sex           性别
     * @param mbrLevelId     等级id
     * @param payVerify    收银台验证
     */
    public void modifyBasicInfoOfBusiness(String name, Sex sex, Long mbrLevelId, Integer payVerify) {
        // As in modifyBasicInfo, a null sex is ignored, but the level and payVerify are replaced
        // even with null; operationInfo is left untouched.
        this.name = name;
        if (sex != null) {
            this.sex = sex;
        }
        this.mbrLevelId = mbrLevelId;
        this.payVerify = payVerify;
        this.updateTime = new Date();
    }

    /**
     * 修改会员手机号码
     *
     * @param newMobile 新手机号码
     * @param operationInfo 操作信息
     */
    public void modifyMobile(String newMobile, OperationInfo operationInfo) {
        // Replaces operationInfo unconditionally, so the caller must pass a non-null one before
        // the member is saved.
        this.mobile = newMobile;
        this.updateTime = new Date();
        this.operationInfo = operationInfo;
    }

    /**
     * 修改会员手机号码
     *
     * @param newMobile 新手机号码
     */
    public void modifyMobile(String newMobile) {
        this.mobile = newMobile;
        this.updateTime = new Date();
    }

    /**
     * 修改头像地址
     *
     * @param newHeadimgurl 新的头像地址
     */
    public void modifyHeadimgurl(String newHeadimgurl) {
        this.headimgurl = newHeadimgurl;
        this.updateTime = new Date();
    }

    /**
     * 修改名字
     *
     * @param newName 新名字
     */
    public void modifyName(String newName) {
        this.name = newName;
        this.updateTime = new Date();
    }

    /**
     * 修改性别
     *
     * @param newSex 新性别
     */
    public void modifySex(Sex newSex) {
        this.sex = newSex;
        this.updateTime = new Date();
    }

    /**
     * 修改人脸图像ID
     *
     * @param faceId 人脸图像ID
     */
    public void modifyFaceId(String faceId) {
        // Does not touch updateTime, unlike most other modifiers.
        this.faceId = faceId;
    }

    /**
     * 判断会员是否已启用
     *
     * @return 是否已启用
     */
    public boolean isEnable() {
        // A null enable counts as not enabled.
        if (Enable.ENABLE.equals(this.enable)) {
            return true;
        }
        return false;
    }

    /**
     * 启用会员
     */
    public void enable() {
        // Only a real state change stamps updateTime, so enabling an already enabled member does
        // nothing; operationInfo is not changed here.
        if (this.enable != Enable.ENABLE) {
            this.enable = Enable.ENABLE;
            this.updateTime = new Date();
        }
    }

    /**
     * 禁用会员
     */
    public void disable(OperationInfo operationInfo) {
        // Records operationInfo only when the state actually changes to disabled from enabled or
        // null; a repeated disable keeps the earlier operator info.
        if (this.enable != Enable.DISABLE) {
            this.enable = Enable.DISABLE;
            this.updateTime = new Date();
            this.operationInfo = operationInfo;
        }
    }

    /**
     * 设置微信同步状态并记录同步时间
     * @param syncWxStatus 同步状态
     */
    public void syncWxStatus(SwicthEnum syncWxStatus){
        // Stamps syncWxTime, not updateTime, with the current time.
        this.syncWxStatus = syncWxStatus;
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

    public String getHeadimgurl() {
        return headimgurl;
    }

    public Sex getSex() {
        return sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Long getMbrLevelId() {
        return mbrLevelId;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    /**
     * MemberRepository.unbox does not write this value; the repository sets its own time on
     * update.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public Enable getEnable() {
        return enable;
    }

    public AgreementType getAgreement() {
        return agreement;
    }

    /**
     * Holds the registration context; its merchant id is required whenever the member is written.
     */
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

    /**
     * MemberRepository narrows this to a byte when writing, so only values from -128 to 127 keep
     * their value.
     */
    public Integer getPayVerify() {
        return payVerify;
    }

    /**
     * Set only by the creation constructor that takes it; MemberRepository.unbox does not write
     * it.
     */
    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public Long getAvailableScore() {
        return availableScore;
    }
}

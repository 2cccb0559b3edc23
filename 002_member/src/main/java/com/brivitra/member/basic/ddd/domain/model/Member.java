/*
 * Member entity holding profile data, enable and agreement status, the registration operation
 * snapshot and the sync state. The long constructor rebuilds a stored member. The short one
 * creates a new registration with no id, which MemberRepository.save assigns after insert. Most
 * modifiers also set updateTime to now. modifyFaceId and syncWxStatus leave it alone; syncWxStatus
 * stamps syncWxTime instead.
 */
package com.brivitra.member.basic.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.coupon.ddd.domain.model.SwicthEnum;

import java.util.Date;

/**
 * 会员信息
 */

public class Member extends Entity<MemberId> {
    // 会员卡号
    private String memberCardNum;
    // 昵称
    private String nickName;
    // 姓名
    private String name;
    // 手机号码
    private String mobile;
    // 头像
    private String headimgurl;
    // 性别
    private Sex sex;
    // 出生日期
    private Date birthday;
    // 注册时间
    private Date registerTime;
    // 快照更新时间
    private Date updateTime;
    //会员启用状态
    private Enable enable;
    // 会员协议状态
    private AgreementType agreement;
    // 操作快照
    private OperationInfo operationInfo;
    //人脸id
    private String faceId;
    // 是否同步给微信
    private SwicthEnum syncWxStatus;
    // 同步给微信的时间
    private Date syncWxTime;

    /**
     * Rehydration constructor used by MemberRepository.wrap. It is the only place nickName is set,
     * and the id goes through Entity.setId.
     */
    public Member(MemberId id, String memberCardNum, String nickName, String name, String mobile, Sex sex,
                  Date birthday, Date registerTime,  Date updateTime, Enable enable,
                  AgreementType agreement, OperationInfo operationInfo, String headimgurl,SwicthEnum syncWxStatus,Date syncWxTime,String faceId) {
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
        this.syncWxStatus = syncWxStatus;
        this.syncWxTime = syncWxTime;
    }

    /**
     * Registration constructor: the member starts enabled, agreed, and registered now. nickName,
     * updateTime, faceId and the sync fields stay null.
     */
    public Member(String memberCardNum,  String name, String mobile, String headimgurl, Date birthday, Sex sex, OperationInfo operationInfo) {
        this.memberCardNum = memberCardNum;
        this.name = name;
        this.mobile = mobile;
        this.headimgurl = headimgurl;
        this.birthday = birthday;
        this.sex = sex;
        this.registerTime = new Date();
        this.operationInfo = operationInfo;
        this.enable = Enable.ENABLE;
        this.agreement = AgreementType.AGREE;
    }

    /**
     * name, birthday and headimgurl are replaced even with null, so a null argument clears them.
     * sex and operationInfo keep their old values when null is passed.
     */
    public void modifyBasicInfo(String name, Sex sex, Date birthday, String headimgurl, OperationInfo operationInfo) {
        this.name = name;
        if (sex != null) {
            this.sex = sex;
        }
        this.birthday = birthday;
        this.headimgurl = headimgurl;
        this.updateTime = new Date();
        if (operationInfo != null) {
            this.operationInfo = operationInfo;
        }
    }

    /**
     * Unlike modifyBasicInfo, this overload replaces the operation snapshot even when the argument
     * is null.
     */
    public void modifyMobile(String mobile, OperationInfo operationInfo) {
        this.mobile = mobile;
        this.updateTime = new Date();
        this.operationInfo = operationInfo;
    }

    public void modifyMobile(String mobile) {
        this.mobile = mobile;
        this.updateTime = new Date();
    }

    public void modifyHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
        this.updateTime = new Date();
    }

    public void modifyName(String name) {
        this.name = name;
        this.updateTime = new Date();
    }

    public void modifySex(Sex sex) {
        this.sex = sex;
        this.updateTime = new Date();
    }

    /**
     * Changing the face id does not touch updateTime.
     */
    public void modifyFaceId(String faceId){
        this.faceId = faceId;
    }

    /**
     * Calling equals on the constant makes a null enable state return false rather than throw.
     */
    public boolean isEnable() {
        if (Enable.ENABLE.equals(this.enable)) {
            return true;
        }
        return false;
    }

    /**
     * Already-enabled members are left untouched, so updateTime only moves on a real state change.
     */
    public void enable() {
        if (this.enable != Enable.ENABLE) {
            this.enable = Enable.ENABLE;
            this.updateTime = new Date();
        }
    }

    /**
     * The operator snapshot is recorded only on an actual switch to disabled. A repeated disable
     * keeps the earlier snapshot and update time.
     */
    public void disable(OperationInfo operationInfo) {
        if (this.enable != Enable.DISABLE) {
            this.enable = Enable.DISABLE;
            this.updateTime = new Date();
            this.operationInfo = operationInfo;
        }
    }

    /**
     * syncWxTime is reset on every call, even when the status is unchanged.
     */
    public void syncWxStatus(SwicthEnum syncWxStatus){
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

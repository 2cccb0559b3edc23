/*
 * Holds the fields of a member-profile change. Three constructors each fill a different subset of
 * fields and leave the rest null, while the no-arg constructor plus Lombok setters lets callers
 * fill any field; Lombok also generates getters and toString but not equals or hashCode.
 */
package com.brivitra.member.business.basic.ddd.application.command;

import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
 * 修改会员对象
 */
@Getter
@Setter
@ToString
public class ModifyMemberCommand {
    private Long memberId;
    private String name;
    private String mobile;
    private Byte sex;
    private Date birthday;
    private String headimgurl;
    private Long merchantId;
    private Long storeId;
    private Long storeUserId;
    private Byte terminalType;
    private String terminalNum;
    private Long merchantUserId;
    private SwicthEnum swicthEnum;
    private Integer payVerify;
    private Long mbrLevelId;

    /**
     * Argument order differs from field order: mobile comes after terminalNum, so positional
     * callers must pass it tenth; swicthEnum, headimgurl, payVerify and mbrLevelId stay null.
     */
    public ModifyMemberCommand(Long memberId, String name, Byte sex, Date birthday, Long merchantId, Long storeId, Long storeUserId, Byte terminalType, String terminalNum, String mobile, Long merchantUserId) {
        this.memberId = memberId;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.terminalType = terminalType;
        this.terminalNum = terminalNum;
        this.mobile = mobile;
        this.merchantUserId = merchantUserId;
    }

    /**
     * Omits mobile, store, store user, terminal number, payVerify and mbrLevelId, so those stay
     * null.
     */
    public ModifyMemberCommand(Long memberId, String name, Byte sex, Date birthday, Long merchantId, Byte terminalType, Long merchantUserId) {
        this.memberId = memberId;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.merchantId = merchantId;
        this.terminalType = terminalType;
        this.merchantUserId = merchantUserId;
    }
    /**
     * The only constructor that sets mbrLevelId and payVerify; birthday, mobile and the terminal
     * fields stay null.
     */
    public ModifyMemberCommand(Long memberId, String name, Byte sex,Long mbrLevelId, Integer payVerify, Long merchantId, Long merchantUserId) {
        this.memberId = memberId;
        this.name = name;
        this.sex = sex;
        this.mbrLevelId = mbrLevelId;
        this.payVerify = payVerify;
        this.merchantId = merchantId;
        this.merchantUserId = merchantUserId;
    }

    public ModifyMemberCommand() {

    }

}

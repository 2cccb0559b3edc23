/*
 * Carries changed member profile data together with the merchant, store and terminal context of
 * the request. It can be built empty and filled through setters, or through one of two
 * constructors that set different amounts of context. Any field a constructor skips stays null.
 */
package com.brivitra.member.application.command;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

@NoArgsConstructor
@Setter
@Getter
@ToString
public class ModifyMemberCommand {

    private Long memberId;

    // 会员名称
    private String name;

    // 手机号码
    private String mobile;

    //性别
    private Byte sex;

    //生日
    private Date birthday;

    //头像
    private String headimgurl;

    //商户id
    private Long merchantId;

    //商户门店id
    private Long   storeId;

    //门店账户id
    private Long storeUserId;

    //终端类型
    private Byte terminalType;

    //终端号
    private String terminalNum;

    //商户账号id
    private Long merchantUserId;

    /**
     * The parameter order does not follow the field order: mobile comes after terminalNum, so
     * positional callers must match it. headimgurl is not a parameter and can only be set
     * afterwards through its setter.
     */
    public ModifyMemberCommand(Long memberId, String name, Byte sex, Date birthday, Long merchantId,Long storeId,
                               Long storeUserId,Byte terminalType,String terminalNum,String mobile,Long merchantUserId) {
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
     * Leaves mobile, storeId, storeUserId, terminalNum and headimgurl null.
     */
    public ModifyMemberCommand(Long memberId, String name, Byte sex, Date birthday, Long merchantId,Byte terminalType,Long merchantUserId) {
        this.memberId = memberId;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.merchantId = merchantId;
        this.terminalType = terminalType;
        this.merchantUserId = merchantUserId;
    }
}

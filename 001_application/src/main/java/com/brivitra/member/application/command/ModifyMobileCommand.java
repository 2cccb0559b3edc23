/*
 * Holds a member's mobile change with its merchant, store and terminal context. Lombok adds only
 * getters, so values can be set solely through the two constructors and cannot change after
 * construction.
 */
package com.brivitra.member.application.command;

import lombok.Getter;

@Getter
public class ModifyMobileCommand {

    private Long memberId;

    private String mobile;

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
     * Sets every field, and its arguments follow the field order.
     */
    public ModifyMobileCommand(Long memberId, String mobile, Long merchantId, Long storeId,
                               Long storeUserId,Byte terminalType,String terminalNum,Long merchantUserId) {
        this.memberId = memberId;
        this.mobile = mobile;
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.terminalType = terminalType;
        this.terminalNum = terminalNum;
        this.merchantUserId = merchantUserId;
    }

    /**
     * A shorter form for requests without store context: storeId, storeUserId and terminalNum stay
     * null.
     */
    public ModifyMobileCommand(Long memberId, String mobile, Long merchantId,Byte terminalType,Long merchantUserId) {
        this.memberId = memberId;
        this.mobile = mobile;
        this.merchantId = merchantId;
        this.terminalType = terminalType;
        this.merchantUserId = merchantUserId;
    }
}

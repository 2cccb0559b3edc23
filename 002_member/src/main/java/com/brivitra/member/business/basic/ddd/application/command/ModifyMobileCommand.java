/*
 * Holds a member mobile-number change together with the merchant, store and terminal it comes
 * from. Each constructor sets a subset of fields; Lombok supplies only getters and setters, and
 * there is no no-arg constructor.
 */
package com.brivitra.member.business.basic.ddd.application.command;

import lombok.Getter;
import lombok.Setter;

/**
 * 修改会员手机号对象
 */
@Getter
@Setter
public class ModifyMobileCommand {
    private Long memberId;
    private String mobile;
    private Long merchantId;
    private Long storeId;
    private Long storeUserId;
    private Byte terminalType;
    private String terminalNum;
    private Long merchantUserId;

    public ModifyMobileCommand(Long memberId, String mobile, Long merchantId, Long storeId, Long storeUserId, Byte terminalType, String terminalNum, Long merchantUserId) {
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
     * Leaves storeId, storeUserId and terminalNum null, for callers with no store or terminal
     * number.
     */
    public ModifyMobileCommand(Long memberId, String mobile, Long merchantId, Byte terminalType, Long merchantUserId) {
        this.memberId = memberId;
        this.mobile = mobile;
        this.merchantId = merchantId;
        this.terminalType = terminalType;
        this.merchantUserId = merchantUserId;
    }
}

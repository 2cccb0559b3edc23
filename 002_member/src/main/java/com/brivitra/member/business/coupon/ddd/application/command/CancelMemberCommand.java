/*
 * Carries the identifiers for cancelling a membership: the member and merchant, and the store,
 * store clerk, terminal and merchant back-office user behind the request. Values are read through
 * getters only, since no setters exist.
 */
package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Getter;

/**
 * 取消会员
 */

@Getter
public class CancelMemberCommand {

    // 会员ID
    private Long memberId;

    // 商户ID
    private Long merchantId;

    // 门店ID
    private Long storeId;

    // 门店店员ID
    private Long storeUserId;

    // 终端类型
    private Byte terminalType;

    //终端编号
    private String terminalNum;

    // 商家后台用户ID
    private Long merchantUserId;

    /**
     * Each of the seven values must be passed here and is stored as given, without checks, so any
     * null argument stays null.
     */
    public CancelMemberCommand(Long memberId, Long merchantId, Long storeId, Long storeUserId, Byte terminalType, String terminalNum, Long merchantUserId) {
        this.memberId = memberId;
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.terminalType = terminalType;
        this.terminalNum = terminalNum;
        this.merchantUserId = merchantUserId;
    }
}

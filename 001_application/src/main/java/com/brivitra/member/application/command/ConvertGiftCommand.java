/*
 * Holds a request to exchange a member's points for a gift, recording the merchant, store,
 * terminal and operator involved. Only getters and toString are generated, so values are fixed
 * once a constructor has run.
 */
package com.brivitra.member.application.command;

import lombok.Getter;
import lombok.ToString;

/**
 * 积分兑换礼品
 */
@ToString
@Getter
public class ConvertGiftCommand {
    /**
     * 会员id
     */
    private Long memberId;

    /**
     * 积分礼品id
     */
    private Long scoreGiftId;


    /**
     * 商户ID
     */
    private Long merchantId;

    /**
     * 门店ID
     */
    private Long storeId;

    /**
     * 门店用户ID
     */
    private Long storeUserId;

    /**
     * 终端类型
     */
    private Byte terminalType;

    /**
     * 终端编号
     */
    private String terminalNum;

    /**
     * 商家用户ID
     */
    private Long merchantUserId;


    /**
     * Sets every field, including the store, store user, terminal number and merchant user
     * details.
     */
    public ConvertGiftCommand(Long memberId, Long scoreGiftId, Long merchantId, Long storeId, Long storeUserId, Byte terminalType, String terminalNum, Long merchantUserId) {
        this.memberId = memberId;
        this.scoreGiftId = scoreGiftId;
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.terminalType = terminalType;
        this.terminalNum = terminalNum;
        this.merchantUserId = merchantUserId;
    }

    /**
     * Sets only member, gift, merchant and terminal type, so storeId, storeUserId, terminalNum and
     * merchantUserId stay null and readers must treat them as absent.
     */
    public ConvertGiftCommand(Long memberId,Long scoreGiftId, Long merchantId, Byte terminalType) {
        this.memberId = memberId;
        this.scoreGiftId = scoreGiftId;
        this.merchantId = merchantId;
        this.terminalType = terminalType;
    }
}

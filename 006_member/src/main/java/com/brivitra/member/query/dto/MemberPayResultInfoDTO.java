package com.brivitra.member.query.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @Description 会员交易通知信息
 **/
@Data
public class MemberPayResultInfoDTO {

    /**
     * 会员手机号（会员卡号）
     */
    private String mobile;

    /**
     * 会员账户可用余额
     */
    private BigDecimal availableBalance;

}

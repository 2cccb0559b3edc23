package com.brivitra.member.query.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @Description 会员储值信息
 **/
@Data
public class MemberStoredDTO {

    /**
     * 可使用余额
     */
    private BigDecimal availableBalance;

    /**
     * 累计充值
     */
    private BigDecimal totalRechargeBalance;

}

package com.brivitra.member.query.dto;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @Description 会员支付结果查询积分结果信息
 **/
@Getter
@Setter
public class MemberScoreInfoDTO {

    /**
     * 会员手机号（会员卡号）
     */
    private String mobile;

    /**
     * 消费的积分个数
     */
    private Long score;

    /**
     * 积分消费后剩余的可用积分
     */
    private Long availableScore;

    /**
     * 消费金额
     */
    private BigDecimal availableAmount;

    /**
     * 创建时间
     */
    private Date createTime;

}

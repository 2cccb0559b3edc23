package com.brivitra.member.manager.web.web.basic.response;

import lombok.Data;

/**
 * 会员总积分等统计
 */
@Data
public class CountByMerchantIdAndMemberIdResponse {

    // 可用积分
    private Long availableScore;

    // 总积分
    private Long totalScore;

    // 总消费积分
    private Long totalConsumeScore;

}

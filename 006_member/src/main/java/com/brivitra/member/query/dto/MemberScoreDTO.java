package com.brivitra.member.query.dto;

import lombok.Data;

/**
 * @Description 会员积分信息
 **/
@Data
public class MemberScoreDTO {

    /**
     * 可使用积分
     */
    private Long availableScore;

    /**
     * 累计积分
     */
    private Long totalScore;

}

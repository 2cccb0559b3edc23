/*
 * Holds a member's available score and total earned score as whole-number Long values.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

@Data
public class MemberScoreDTO {

    /**
     * 可用积分
     */
    private Long availableScore;

    /**
     * 累计获得
     */
    private Long totalScore;


}

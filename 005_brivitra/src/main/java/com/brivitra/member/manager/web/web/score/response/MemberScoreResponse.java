/*
 * Response holding a member's currently available score and the total score earned so far.
 */
package com.brivitra.member.manager.web.web.score.response;

import lombok.Data;

@Data
public class MemberScoreResponse {

    /**
     * 可用积分
     */
    private Long availableScore;

    /**
     * 累计得到的积分
     */
    private Long totalScore;
}

package com.brivitra.member.business.basic.mvc.service.command;

import lombok.Data;

/**
 * Add (tag 1) or subtract (tag -1) score on a member by hand in the back office.
 */
@Data
public class HandModifyScoreCommand {

    private Long memberId;

    /**
     * score is the size of the change, and tag carries its direction.
     */
    private Integer score;

    private Integer tag;

    private Long merchantId;

    private Long storeId;

    private Long userId;
}

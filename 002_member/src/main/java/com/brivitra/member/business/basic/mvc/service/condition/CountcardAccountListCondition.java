package com.brivitra.member.business.basic.mvc.service.condition;

import lombok.Data;

/**
 * Which count-card purchases of a member to list, and the page.
 */
@Data
public class CountcardAccountListCondition {

    private Long merchantId;

    private Long memberId;

    private Integer pageNO;

    private Integer pageSize;
}

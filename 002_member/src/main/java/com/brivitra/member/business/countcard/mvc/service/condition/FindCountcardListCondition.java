/*
 * Filter for a merchant's count card list, by fuzzy name and by status.
 */
package com.brivitra.member.business.countcard.mvc.service.condition;

import lombok.Data;

/**
 * 次卡列表查询条件
 */
@Data
public class FindCountcardListCondition {

    private Long merchantId;

    /** 次卡名称（模糊） */
    private String name;

    /** 状态 */
    private Byte status;
}

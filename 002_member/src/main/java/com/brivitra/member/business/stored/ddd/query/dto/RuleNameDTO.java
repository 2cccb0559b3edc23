/*
 * Query-layer twin of RuleName: a rule id and its name.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

/**
 * 积分兑换规则名称
 */
@Data
public class RuleNameDTO {

    private Long id;

    /** 规则名称 */
    private String name;
}

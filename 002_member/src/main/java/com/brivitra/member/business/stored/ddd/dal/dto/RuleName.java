/*
 * Pairs a rule id with its display name.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

/**
 * 积分兑换规则名称
 */
@Data
public class RuleName {

    private Long id;

    /** 规则名称 */
    private String name;
}

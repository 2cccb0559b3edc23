/*
 * Holds the counts of new, repeat and recovered members, with each share stored as a string; the
 * int counts default to zero.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import lombok.Data;

@Data
public class MbrActivityPullNewEffect {

    // 新增会员数
    private int newNum;
    // 复购会员数
    private int repeatCustomersNum;
    // 挽回流失会员数
    private int saveLoseNum;
    // 新增会员占比
    private String newAccountedFor;
    // 复购会员占比
    private String repeatAccountedFor;
    // 挽回流失会员占比
    private String saveAccountedFor;

}

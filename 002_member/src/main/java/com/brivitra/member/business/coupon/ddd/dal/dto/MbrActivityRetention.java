/*
 * Holds the activated-member count, the 7-day, one-month and three-month return counts, and their
 * conversion rates as strings; the int counts default to zero.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import lombok.Data;

@Data
public class MbrActivityRetention {

    // 激活会员数量
    private int num;
    // 七天回访会员数
    private int sevenDayNum;
    // 7日留存转化率
    private String sevenConversion;
    // 一月回访会员数
    private int oneMonthNum;
    // 近一月留存转化率
    private String oneMonthConversion;
    // 三月回访会员数
    private int threeMonthNum;
    // 近三月留存转化率
    private String threeMonthConversion;

}

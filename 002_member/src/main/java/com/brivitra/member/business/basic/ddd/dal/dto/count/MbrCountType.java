package com.brivitra.member.business.basic.ddd.dal.dto.count;

/**
 * @description: 统计时间范围
 */

public enum MbrCountType {
    //今日
    TODAY,
    //昨日
    YESTERDAY,
    //上周
    LAST_WEEK,
    //上月
    LAST_MONTH
    ;
}

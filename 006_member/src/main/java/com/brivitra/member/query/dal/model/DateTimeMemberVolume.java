/*
 * Pairs a date string with a count; unset int count reads zero.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

/**
 * @Description : 保存日期和会员量
 */
@Data
public class DateTimeMemberVolume {

    private String dateTime;

    private int count;
}

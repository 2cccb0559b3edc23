package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

/**
 * 会员总数DTO
 *
 */
@Data
public class DateTimeMemberVolumeDTO {

    /**日期/月份**/
    private String dateTime;
    /**会员总数**/
    private int count;

}

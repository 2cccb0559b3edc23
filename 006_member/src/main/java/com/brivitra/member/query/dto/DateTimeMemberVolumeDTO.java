/*
 * Holds one day's label and its member count, with Lombok accessors.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

/**
 * @Description 查询周近七天或月近30天每天的会员量
 **/
@Data
public class DateTimeMemberVolumeDTO {

    private String dateTime;

    /**
     * Being a primitive int, an unset count reads as zero, not null.
     */
    private int count;
}

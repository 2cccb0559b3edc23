package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * 会员性别占比: new and total members of one sex (0 male, 1 female).
 */
@Data
public class SexScales extends MbrCount {

    /**
     * A primitive int, so an unset sex reads as 0, which is male.
     */
    private int sex;
}

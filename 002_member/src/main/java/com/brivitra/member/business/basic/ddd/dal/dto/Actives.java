package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 会员活跃度分段: a consumption-count bucket and the number of members in it.
 */
@Data
@NoArgsConstructor
public class Actives {

    private String name;

    private Integer count;

    /**
     * Leaves count null until it is filled in; there is no zero default.
     */
    public Actives(String name) {
        this.name = name;
    }
}

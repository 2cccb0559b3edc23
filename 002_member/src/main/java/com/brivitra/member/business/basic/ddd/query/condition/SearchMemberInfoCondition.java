/*
 * Holds a merchant id, mobile and openId, each null until set, with Lombok-generated getters and
 * setters.
 */
package com.brivitra.member.business.basic.ddd.query.condition;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SearchMemberInfoCondition {

    private Long merchantId;

    private String mobile;

    private String openId;
}

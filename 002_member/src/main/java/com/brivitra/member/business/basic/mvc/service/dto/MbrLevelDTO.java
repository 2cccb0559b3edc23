/*
 * Holds a member level with its upgrade rule and equities, held as the DAO models InMbrLevelRule
 * and InMbrLevelEquities.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import com.brivitra.member.business.basic.dao.model.InMbrLevelEquities;
import com.brivitra.member.business.basic.dao.model.InMbrLevelRule;
import lombok.Data;

/**
 * A member level with its upgrade rule and equities.
 */
@Data
public class MbrLevelDTO {

    private Long id;

    private Long merchantId;

    private String name;

    /**
     * Spelt descriptian, so its accessors are getDescriptian and setDescriptian.
     */
    private String descriptian;

    private String imageUrl;

    private Integer sort;

    private InMbrLevelRule rule;

    private InMbrLevelEquities equities;
}

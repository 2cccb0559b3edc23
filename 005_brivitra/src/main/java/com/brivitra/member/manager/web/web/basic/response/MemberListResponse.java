/*
 * Holds one member's row for a list view, with accessors, equals, hashCode and toString generated
 * by Lombok @Data.
 */
package com.brivitra.member.manager.web.web.basic.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MemberListResponse {

    private Long id;

    private String memberCardNum;
    private String name;
    private String mobile;
    private BigDecimal availableBalance;
    private Long availableScore;
    /**总储值金额*/
    private BigDecimal storedTotal;
    private Date latestStoredDate;
    /**
     * A primitive int, so it reads 0, never null, when it is not set.
     */
    private int hisStoredCount;
    private Date registerTime;
    private String memberLevel;

}

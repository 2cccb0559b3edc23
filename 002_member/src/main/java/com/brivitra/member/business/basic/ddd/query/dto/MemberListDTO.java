/*
 * Holds one member-list row, with the stored-value total, latest stored date and stored count
 * added for the export.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * One member in the member lists, with stored-value totals for the export.
 */
@Data
public class MemberListDTO {

    private Long id;

    private String memberCardNum;

    private String name;

    private String mobile;

    /**
     * Spelt headImgUrl, unlike headimgurl in the other member DTOs.
     */
    private String headImgUrl;

    private BigDecimal availableBalance;

    private Long availableScore;

    private Date registerTime;

    private BigDecimal storedTotal;

    private Date latestStoredDate;

    /**
     * A primitive int, so it reads 0 when unset.
     */
    private int hisStoredCount;

    private Date lastConsumeTime;

    private Long mbrLevelId;

    private String memberLevel;
}

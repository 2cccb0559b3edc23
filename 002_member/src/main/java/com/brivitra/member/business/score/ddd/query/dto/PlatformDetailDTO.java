/*
 * Holds one score record for a member card plus running totals. @NoArgsConstructor keeps an empty
 * constructor beside the six-argument one, which leaves typeText null for the caller to fill from
 * the type code.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 微平台会员卡添加积分记录DTO
 */
@NoArgsConstructor
@Data
public class PlatformDetailDTO {
    private Byte type;
    private String typeText;
    private Long score;
    private Long availableScore;
    private Date createTime;
    /**
     * The totals are BigDecimal while score and availableScore are Long, so callers comparing them
     * must convert types.
     */
    private BigDecimal totalScore;
    private BigDecimal totalConsumeScore;

    // typeText is filled in later
    public PlatformDetailDTO(Byte type, Long score, Long availableScore, Date createTime, BigDecimal totalScore,
            BigDecimal totalConsumeScore) {
        this.type = type;
        this.score = score;
        this.availableScore = availableScore;
        this.createTime = createTime;
        this.totalScore = totalScore;
        this.totalConsumeScore = totalConsumeScore;
    }
}

/*
 * Holds one score stream record as a plain data carrier with no logic of its own.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

@Data
public class ScoreStreamDTO {
    private Long id;

    private Long memberId;

    private Long score;

    private Byte type;

    private Long mbrStoredStreamId;

    private Long mbrScoreGiftRuleId;

    private String orderRefundNum;

    private String orderPayNum;

    private Long postTradingScore;

    private Date createTime;

    private Date updateTime;

    private Long storeId;

    private Long storeUserId;

    private Long merchantUserId;

    private String remark;

    private Integer payEntry;
}

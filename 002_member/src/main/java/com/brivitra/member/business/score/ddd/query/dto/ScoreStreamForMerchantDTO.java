/*
 * Holds one score-stream row shown to a merchant. It is built through the six-argument
 * constructor. That is the only constructor, because declaring one stops Lombok's @Data from
 * adding another, so no no-argument constructor exists.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 商家查看的会员积分明细DTO
 */
@Data
public class ScoreStreamForMerchantDTO {
    private Long id;
    private Date createTime;
    private Byte type;
    private String typeText;
    private Long score;
    private Long availableScore;
    private String storeUserName;

    // typeText is filled in later
    public ScoreStreamForMerchantDTO(Long id, Date createTime, Byte type, Long score, Long availableScore,
            String storeUserName) {
        this.id = id;
        this.createTime = createTime;
        this.type = type;
        this.score = score;
        this.availableScore = availableScore;
        this.storeUserName = storeUserName;
    }
}

/*
 * One score-detail list entry with time, type, score and available score, plus store and user
 * identifiers and names.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 积分明细列表返回
 */
@Data
public class ScoreDetailForListDTO {

    private Date createTime;

    private Byte type;

    private Long score;

    private Long availableScore;

    private Long storeId;

    private Long storeUserId;

    private String storeName;

    private String storeUserName;

    private String merchantUserName;

}

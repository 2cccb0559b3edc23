/*
 * Holds one row of the points-exchange statistics detail. terminalTypeName carries the display
 * name for the terminalType code next to the raw code.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 积分兑换统计明细DTO
 */
@Data
public class MemberScoreGiftListDTO {
    private Date createTime;
    private String memberCardNum;
    private String name;
    private String mobile;
    private Long score;
    private String ruleName;
    private Long availableScore;
    private String storeName;
    private String storeUserName;
    private Byte terminalType;
    /** 来源终端名称 */
    private String terminalTypeName;
}

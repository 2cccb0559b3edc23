package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

import java.util.Date;

/**
 * 次卡使用（核销）记录行
 */
@Data
public class CountcardVerifyListDTO {

    /** 核销记录id */
    private Long id;

    /** 次卡名称 */
    private String countcardName;

    /** 次卡项目名称 */
    private String proSkuName;

    /** 会员手机号 */
    private String mobile;

    /** 消费次数 */
    private Integer consumerCount;

    /** 剩余次数 */
    private Integer remainCount;

    /** 门店名称 */
    private String storeName;

    /** 操作人 */
    private String operator;

    /** 核销时间 */
    private Date useTime;

    /** 会员次卡状态 0-使用中 1-已使用完 2-已过期 */
    private Byte status;
}

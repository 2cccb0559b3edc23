package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 积分兑换记录列表行
 */
@Data
public class ScoreGiftRecordList {

    /** 兑换记录id */
    private Long id;

    /** 会员手机号 */
    private String mobile;

    /** 兑换规则名称 */
    private String name;

    /** 兑换商品 */
    private String goodsName;

    /** 商品图片 */
    private String imageUrl;

    /** 消耗积分 */
    private Long score;

    /** 会员可用积分 */
    private Long availableScore;

    /** 提货码 */
    private String claimCode;

    /** 领取状态 */
    private Integer claimStatus;

    /** 领取时间 */
    private Date claimTime;

    /** 兑换时间 */
    private Date createTime;

    /** 核销的商户用户id */
    private Long merchantUserId;

    /** 操作人 */
    private String operator;

    /** 核销门店名称 */
    private String storeName;
}

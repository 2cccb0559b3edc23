package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 商家查看的会员积分流水行
 */
@Data
public class ScoreStreamForMerchant {

    /** 积分流水id */
    private Long id;

    /** 创建时间 */
    private Date createTime;

    /** 流水类型 */
    private Byte type;

    /** 积分 */
    private Long score;

    /** 交易后可用积分 */
    private Long availableScore;

    /** 操作员名称 */
    private String storeUserName;
}

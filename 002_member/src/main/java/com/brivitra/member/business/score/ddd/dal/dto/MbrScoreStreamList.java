package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 会员积分流水列表行（H5 按天分组展示）
 */
@Data
public class MbrScoreStreamList {

    /** 积分流水id */
    private Long id;

    /** 流水类型 */
    private Byte type;

    /** 积分 */
    private Long score;

    /** 交易后积分 */
    private Long postTradingScore;

    /** 备注 */
    private String remark;

    /** 创建时间 */
    private Date createTime;
}

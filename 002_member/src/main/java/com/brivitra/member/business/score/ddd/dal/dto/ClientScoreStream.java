package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 单个积分流水详情（客户端）
 */
@Data
public class ClientScoreStream {

    /** 积分流水id */
    private Long id;

    /** 会员卡号 */
    private String memberCardNum;

    /** 会员姓名 */
    private String name;

    /** 会员手机号 */
    private String mobile;

    /** 流水类型 */
    private Byte type;

    /** 积分 */
    private Long score;

    /** 交易后可用积分 */
    private Long availableScore;

    /** 创建时间 */
    private Date createTime;

    /** 兑换规则名称 */
    private String ruleName;

    /** 门店名称 */
    private String storeName;

    /** 门店员工名称 */
    private String storeUserName;
}

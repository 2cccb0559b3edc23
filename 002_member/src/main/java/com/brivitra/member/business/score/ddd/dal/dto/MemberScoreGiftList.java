package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 积分兑换统计明细行
 */
@Data
public class MemberScoreGiftList {

    /** 兑换时间 */
    private Date createTime;

    /** 会员卡号 */
    private String memberCardNum;

    /** 会员名称 */
    private String name;

    /** 手机号 */
    private String mobile;

    /** 兑换积分 */
    private Long score;

    /** 兑换规则 */
    private String ruleName;

    /** 当前可用积分 */
    private Long availableScore;

    /** 门店名称 */
    private String storeName;

    /** 操作人 */
    private String storeUserName;

    /** 来源终端 */
    private Byte terminalType;
}

package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.util.Date;

/**
 * 指定会员积分流水列表行（客户端）
 */
@Data
public class ClientScoreStreamList {

    /** 积分流水id */
    private Long id;

    /** 会员卡号 */
    private String memberCardNum;

    /** 流水类型 */
    private Byte type;

    /** 积分 */
    private Long score;

    /** 交易后可用积分 */
    private Long availableScore;

    /** 门店id */
    private Long storeId;

    /** 门店员工id */
    private Long storeUserId;

    /** 创建时间 */
    private Date createTime;

    /** 会员姓名 */
    private String name;

    /** 会员手机号 */
    private String mobile;

    /** 门店名称 */
    private String storeName;

    /** 门店员工名称 */
    private String storeUserName;
}

package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 积分兑换规则（商品）列表行
 */
@Data
public class MemberScoreGiftRuleList {

    /**
     * A list view of the gift rule: it adds status and leaves out scope, enable, merchantId,
     * updateTime and the store list.
     */
    private Long id;

    /** 规则名称 */
    private String name;

    /** 商品名 */
    private String goodsName;

    /** 商品价格 */
    private BigDecimal goodsPrice;

    /** 积分额度 */
    private Long score;

    /** 商品图片 */
    private String imageUrl;

    /** 当前领取数 */
    private Long count;

    /** 兑换限制 */
    private Integer exchangeLimit;

    /** 总兑换限制 */
    private Integer totalGiftLimit;

    /** 备注 */
    private String remark;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;

    /** 活动状态 0-未开始 1-进行中 2-已结束 */
    private Integer status;

    private Date createTime;
}

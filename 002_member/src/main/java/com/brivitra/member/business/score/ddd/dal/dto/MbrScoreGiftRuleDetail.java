/*
 * Holds one points-exchange gift rule for display. It carries the points cost, the goods, the
 * exchange limits, the running claim count, and the stores where the gift can be collected.
 */
package com.brivitra.member.business.score.ddd.dal.dto;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 积分兑换规则详情，属性与 InMbrScoreGiftRule 同名同类型
 */
@Data
public class MbrScoreGiftRuleDetail {

    private Long id;

    /** 规则名称 */
    private String name;

    /** 积分额度 */
    private Long score;

    /** 商品名 */
    private String goodsName;

    /** 商品价格 */
    private BigDecimal goodsPrice;

    /** 适用范围 */
    private Byte scope;

    /** 启用状态 */
    private Byte enable;

    /**
     * Creation and last-change times of the rule row. startTime and endTime further down bound
     * when the gift can be exchanged.
     */
    private Date createTime;

    private Date updateTime;

    /** 商户id */
    private Long merchantId;

    /** 商品图片 */
    private String imageUrl;

    /** 当前领取数 */
    private Long count;

    /** 兑换限制 */
    private Integer exchangeLimit;

    /** 备注 */
    private String remark;

    /** 总兑换限制 */
    private Integer totalGiftLimit;

    /** 开始时间 */
    private Date startTime;

    /** 结束时间 */
    private Date endTime;

    /** 可领取门店 */
    private List<StoreList> storeLists;
}

package com.brivitra.member.business.score.ddd.dal.dto;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 积分兑换记录详情
 */
@Data
public class MbrScoreGiftRecordDetail {

    /** 兑换记录id */
    private Long id;

    /** 商户id */
    private Long merchantId;

    /** 会员id */
    private Long memberId;

    /** 兑换规则id */
    private Long mbrScoreGiftRuleId;

    /** 兑换规则名称 */
    private String name;

    /** 兑换商品 */
    private String goodsName;

    /** 商品价格 */
    private BigDecimal goodsPrice;

    /** 商品图片 */
    private String imageUrl;

    /** 消耗积分 */
    private Long score;

    /** 提货码 */
    private String claimCode;

    /** 领取状态 */
    private Integer claimStatus;

    /** 领取时间 */
    private Date claimTime;

    /** 兑换时间 */
    private Date createTime;

    /** 备注 */
    private String remark;

    /** 可领取门店 */
    private List<StoreList> storeLists;
}

package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员配置显示数据
 * 
 */
@Data
@Deprecated
public class MbrConfigDTO {
    /** 会员配置Id */
    private Long mbrConfigId;
    /** 是否使用客户自己的充值规则 */
    private Byte customRecharge;
    /** 会员关注公众号赠送积分数 */
    private Integer subscribePnGiftScore;
    /** 会员刷卡消费送积分比率 */
    private Integer cardConsumerGrantScore;
    /** 创建时间 */
    private Date createTime;
    /** 修改时间 */
    private Date updateTime;
    /** 商户id */
    private Long merchantId;
    /** 封面类型1:图片2:非图片 */
    private Integer cardCoverChoice;
    /** 会员卡颜色 */
    private String cardColour;
    /** 封面图片 */
    private String cardPicture;
    /** 卡的名称 */
    private String cardName;
    /** 联系电话 */
    private String contactNumber;
    /** 卡特权说明 */
    private String cardPrivilegeExplain;
    /** 使用须知 */
    private String cardUseNotice;

    /** 奖励积分 */
    private BigDecimal giftScore;
    /** 赠送的优惠券总数 */
    private String giftCouponNumber;
    /** 送优惠券表中的优惠券名 */
    private String giftMbrCouponName;

}

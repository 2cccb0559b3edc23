/*
 * Holds a merchant's member-card configuration: card look and texts, score and coupon gifts,
 * stored-value switches and discount flags. Two helpers turn the byte discount flags into booleans
 * by comparing them with Const.ENABLE.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import com.brivitra.member.business.common.Const;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * <p>
 * 会员卡配置
 * </p>
 */
@Getter
@Setter
@ToString
public class MbrConfigDTO {

    private Long id;
    /**
     * 是否允许自定义充值，1：是，0：否
     */
    private Byte customRecharge;
    /**
     * 关注赠送积分数量
     */
    private Integer subscribePnGiftScore;
    /**
     * 会员卡消费赠送积分
     */
    private Integer cardConsumerGrantScore;
    /**
     * 是否启用储值
     */
    private Integer storedFunc;
    /**
     * 商户ID
     */
    private Long merchantId;
    /**
     * 会员卡封面选择
     */
    private Integer cardCoverChoice;
    /**
     * 会员卡底色
     */
    private String cardColour;
    /**
     * 会员卡图片
     */
    private String cardPicture;
    /**
     * 会员卡名称
     */
    private String cardName;
    /**
     * 联系电话
     */
    private String contactNumber;
    /**
     * 会员卡特权说明
     */
    private String cardPrivilegeExplain;
    /**
     * 使用须知
     */
    private String cardUseNotice;
    /**
     * 推荐赠送积分数
     */
    private BigDecimal giftScore;
    /**
     * 推荐赠送会员券ID
     */
    private Long giftMbrCouponId;
    /**
     * 微信同步开关
     */
    private Integer wxSyncSwitch;
    /**
     * 是否享受套餐优惠, 1：是，0：否
     */
    private Byte comboEnjoyDiscount;
    /**
     * 是否享受次卡折扣, 1：是，0：否
     */
    private Byte countcardEnjoyDiscount;
    /**
     * 会员等级权益备注
     */
    private String mbrLevelEquitiesRemark;
    /**
     * 充值规则说明
     */
    private String rechargeRuleExplain;

    /**
     * 是否启用toc的储值
     */
    private Byte storedFuncToc;

    /**
     * 是否开启套餐优惠
     */
    public boolean isEnableComboEnjoyDiscount() {
        // Compares primitive byte values, so any stored value other than Const.ENABLE's, such as
        // 0, gives false, and a null flag throws NullPointerException on unboxing.
        return Const.ENABLE.byteValue() == comboEnjoyDiscount.byteValue();
    }

    /**
     * 是否开启次卡折扣
     */
    public boolean isEnableCountcardEnjoyDiscount() {
        // Works like the combo check: only a flag equal to Const.ENABLE's byte gives true, and a
        // null countcardEnjoyDiscount throws NullPointerException.
        return Const.ENABLE.byteValue() == countcardEnjoyDiscount.byteValue();
    }

}

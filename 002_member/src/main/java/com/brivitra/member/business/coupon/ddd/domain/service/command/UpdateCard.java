/*
 * Carries the values for updating a member card configuration, identified by its MbrConfigId:
 * cover type, colour or picture, name, contact number, texts, and registration gifts of points and
 * a coupon code. It holds no logic; Lombok generates the accessors, equals, hashCode, toString and
 * both constructors.
 */
package com.brivitra.member.business.coupon.ddd.domain.service.command;

import com.brivitra.member.business.coupon.ddd.domain.model.CardCoverEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfigId;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * 更新会员卡修改
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UpdateCard {
    /**
     * 会员配置
     */
    private MbrConfigId mbrConfigId;

    /**
     * 卡面类型
     */
    private CardCoverEnum cardCoverChoice;

    /**
     * 颜色值
     */
    private String cardColour;

    /**
     * 图片
     */
    private String cardPicture;

    /**
     * 会员卡名称
     */
    private String cardName;

    /**
     * 商户电话
     */
    private String contactNumber;

    /**
     * Text explaining the member card's privileges; nothing here checks it, so it may be null or
     * empty.
     */
    private String cardPrivilegeExplain;

    /**
     * 会员卡使用须知说明
     */
    private String cardUseNotice;


    /**
     * 注册赠送积分值
     */
    private BigDecimal giftScore;

    /**
     * 注册赠送代金劵编码
     */
    private String giftCouponNumber;
}

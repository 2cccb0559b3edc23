package com.brivitra.member.business.coupon.ddd.domain.service.command;

import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.CardCoverEnum;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and both constructors; the
 * all-args order follows field declaration order.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CreateCard {

    /**
     * Owning merchant of the card being created.
     */
    private MerchantId merchantId;
    /**
     * 会员卡设置 卡面选择 颜色选图片
     */
    private CardCoverEnum cardCoverChoice;

    /**
     * 会员卡设置 卡颜色
     */
    private String cardColour;

    /**
     * 会员卡设置 卡图片"123.jpg" "123.png"
     */
    private String cardPicture;

    /**
     * 会员卡设置 卡名称
     */
    private String cardName;

    /**
     * 会员卡设置 联系方式
     */
    private String contactNumber;

    /**
     * 会员卡设置 特权说明
     */
    private String cardPrivilegeExplain;

    /**
     * 会员卡设置 使用须知
     */
    private String cardUseNotice;

    /**
     * 会员卡设置 赠送积分
     */
    private BigDecimal giftScore;

    /**
     * 会员卡积分设置 赠送优惠券
     */
    private String giftCouponNumber;

}

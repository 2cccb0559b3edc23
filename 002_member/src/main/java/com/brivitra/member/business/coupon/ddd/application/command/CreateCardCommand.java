package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 创建会员卡命令
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CreateCardCommand {

    /**
     * 商户id
     */
    private Long merchantId;

    /** 图片选择 */
    private Integer cardCoverChoice;

    /** 背景颜色 */
    private String cardColour;

    /** 图片 */
    private String cardPicture;

    /** 会员卡名称 */
    private String cardName;

    /** 客服电话 */
    private String contactNumber;

    /** 会员卡特权说明 */
    private String cardPrivilegeExplain;

    /** 会员卡使用须知*/
    private String cardUseNotice;

    /** 领卡积分赠送 */
    private String giftScore;

    /** 领卡优惠券赠送 */
    private String giftCouponNumber;
}

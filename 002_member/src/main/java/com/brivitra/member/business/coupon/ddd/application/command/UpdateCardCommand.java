/*
 * Carries new card settings keyed by mbrConfigId. Lombok generates the accessors, and the class
 * holds data only, with no validation or defaults.
 */
package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Data;

@Data
public class UpdateCardCommand {
    private Long mbrConfigId;
    private Integer cardCoverChoice;
    private String cardColour;
    private String cardPicture;
    private String cardName;
    private String contactNumber;
    private String cardPrivilegeExplain;
    private String cardUseNotice;
    private String giftScore;
    private String giftCouponNumber;
}

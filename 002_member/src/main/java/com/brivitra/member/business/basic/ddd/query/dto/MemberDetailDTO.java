/*
 * Extends the MemberDetail row fields with display data: sexText, aiImgUrl, coupon and count-card
 * counts, level name, image and equities, and registerTerminalTypeText.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Member detail for the H5, cashier and face lookups: member, account, level, coupons and count cards.
 */
@Data
public class MemberDetailDTO {

    private Long memberId;

    private Long merchantId;

    private String memberCardNum;

    private String name;

    private String mobile;

    private Byte sex;

    private String sexText;

    private Date birthday;

    private String headimgurl;

    private String faceId;

    private String aiImgUrl;

    /**
     * An Integer, matching MemberDetail; MemberDTO holds payVerify as a Byte.
     */
    private Integer payVerify;

    private Long availableScore;

    private BigDecimal availableBalance;

    /**
     * These counts are Integer wrappers, so an unfilled count is null rather than 0; check before
     * arithmetic.
     */
    private Integer availableCouponAmount;

    private Integer availableCountcardCount;

    private Long mbrLevelId;

    private String memberLevel;

    private String memberLevelUrl;

    private BigDecimal memberLevelEquities;

    private Date registerTime;

    private Byte registerTerminalType;

    private String registerTerminalTypeText;

    private Long registerStoreId;

    private String registerStoreName;
}

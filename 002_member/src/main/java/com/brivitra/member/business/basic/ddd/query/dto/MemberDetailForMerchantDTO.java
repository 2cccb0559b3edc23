/*
 * Carries every MemberDetailForMerchant field under the same name and type, plus sexText and
 * registerTerminalTypeText beside their raw codes.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Member detail for the merchant back office.
 */
@Data
public class MemberDetailForMerchantDTO {

    private Long memberId;

    private Long merchantId;

    private String memberCardNum;

    private String name;

    private String mobile;

    private Byte sex;

    /**
     * The readable form of sex; nothing in this class keeps it in step with the code, so set both
     * together.
     */
    private String sexText;

    private Date birthday;

    private String headimgurl;

    private Long mbrLevelId;

    private String memberLevel;

    private Long availableScore;

    private Long totalScore;

    private BigDecimal availableBalance;

    private BigDecimal totalRechargeBalance;

    private BigDecimal totalGiveBalance;

    private Integer totalConsumeCount;

    private Date lastConsumeTime;

    private Date registerTime;

    private Byte registerTerminalType;

    /**
     * Likewise, the text for registerTerminalType.
     */
    private String registerTerminalTypeText;

    private Long registerStoreId;

    private String registerStoreName;

    private Long registerStoreUserId;

    private String registerStoreUserName;
}

package com.brivitra.member.business.basic.ddd.dal.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Member detail row (member, account and registering store) for the H5, cashier and face lookups.
 */
@Data
public class MemberDetail {

    private Long memberId;

    private Long merchantId;

    private String memberCardNum;

    private String name;

    private String mobile;

    private Byte sex;

    private Date birthday;

    private String headimgurl;

    private String faceId;

    private Long mbrLevelId;

    private Integer payVerify;

    private Long availableScore;

    /**
     * BigDecimal, so equals compares scale: 10.0 and 10.00 make two rows unequal; compare amounts
     * with compareTo.
     */
    private BigDecimal availableBalance;

    private Date registerTime;

    private Byte registerTerminalType;

    private Long registerStoreId;

    private String registerStoreName;
}

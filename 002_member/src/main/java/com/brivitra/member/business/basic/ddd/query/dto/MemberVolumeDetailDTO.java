/*
 * Carries one member's profile row for display, pairing raw codes and ids with readable text
 * fields; Lombok's @Data supplies the accessors.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

import java.util.Date;

/**
 * 会员资料明细
 */
@Data
public class MemberVolumeDetailDTO {
    private Date registerTime;
    private String memberCardNum;
    private String name;
    private String mobile;
    /**
     * The numeric sex code and sexText are set independently, so nothing here keeps the two in
     * step.
     */
    private Byte sex;
    private String sexText;
    private Date birthday;
    private Long storeUserId;
    private String storeUser;
    private Byte terminalType;
    private String terminalTypeText;
    private Long registerStoreId;
    private String storeName;
}

/*
 * Holds a full member row with its WeChat openids, AI image, and level name and equities. Sex,
 * enable, agreement, payVerify, resource and registerTerminalType are kept as raw Byte codes.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * A member row with its WeChat mapping ids, AI face image and level.
 */
@Data
public class MemberDTO {

    private Long id;

    private Long merchantId;

    private String memberCardNum;

    private String nickName;

    private String name;

    private String mobile;

    private Byte sex;

    private Date birthday;

    private String headimgurl;

    private String faceId;

    private Long mbrLevelId;

    private Byte enable;

    private Byte agreement;

    /**
     * A Byte here, whereas MemberDetail and MemberDetailDTO hold payVerify as Integer.
     */
    private Byte payVerify;

    private Byte resource;

    private Long recommendMbrId;

    private Date registerTime;

    private Long registerMerchantUserId;

    private Long registerStoreId;

    private Long registerStoreUserId;

    private Byte registerTerminalType;

    private String registerTerminalNum;

    private Integer syncWxStatus;

    private Date syncWxTime;

    private Date createTime;

    private Date updateTime;

    private String openid;

    private String mopenid;

    private String aiImgUrl;

    private String memberLevel;

    /**
     * A BigDecimal, so compare values with compareTo rather than equals when scales may differ.
     */
    private BigDecimal memberLevelEquities;
}

package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

/**
 * 用户信息
 */
@Data
public class UserInfoDTO {

    /**
     * 商户id
     */
    private Long merchantId;

    /**
     * 商户名称
     */
    private String merchantName;

    /**
     * 商户地址
     */
    private String merchantAddress;

    /**
     * 商户用户id
     */
    private Long merchantUserId;

    /**
     * 门店id
     */
    private Long storeId;

    /**
     * 门店用户id
     */
    private Long storeUserId;

    /**
     * 门店名称
     */
    private String storeName;

    /**
     * 门店地址
     */
    private String storeAddress;

    /**
     * 用户类型
     */
    private Integer userType;

    /**
     * 商户编号
     */
    private String merNum;

    /**
     * 用户姓名
     */
    private String realname;
}

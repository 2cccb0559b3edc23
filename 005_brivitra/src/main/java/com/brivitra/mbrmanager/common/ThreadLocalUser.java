/*
 * Carries the merchant, store and operator details of a user; Lombok's @Data generates getters,
 * setters, equals, hashCode and toString.
 */
package com.brivitra.mbrmanager.common;

import lombok.Data;

@Data
public class ThreadLocalUser {
    private Long merchantId;
    private String merchantName;
    private String merchantAddress;
    private Long merchantUserId;

    /**
     * The store fields sit beside the merchant fields, and nothing here requires either group to
     * be filled.
     */
    private Long storeId;
    private Long storeUserId;
    private String storeName;
    private String storeAddress;

    /**
     * 用户名
     */
    private String realName;
    /**
     * 用户类型
     */
    private Integer userType;
    /**
     * 操作端
     */
    private Byte terminalType;
    /**
     * 设备编号
     */
    private String terminalNum;
}

/*
 * Holds one registered member for the member-volume detail list: registration time, card,
 * identity, and the cashier, terminal type and store of registration.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import java.util.Date;

import lombok.Data;

/**
 * One registered member in the member-volume detail list.
 */
@Data
public class MemberVolumeDetail {

    private Date registerTime;

    private String memberCardNum;

    private String name;

    private String mobile;

    private Byte sex;

    private Date birthday;

    private Long storeUserId;

    private String storeUser;

    private Byte terminalType;

    private Long registerStoreId;

    private String storeName;
}

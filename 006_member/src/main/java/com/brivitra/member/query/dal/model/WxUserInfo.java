/*
 * Holds a member card number, a merchant ID and an openId, with Lombok-generated accessors.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

@Data
public class WxUserInfo {
    private String memberCardNum;//会员卡号
    private Long merchantId;
    private String openId;
}

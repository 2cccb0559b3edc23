/*
 * Carries a member card number, merchant id and open id, with Lombok generating accessors, equals
 * and hashCode.
 */
package com.brivitra.member.dal.model;

import lombok.Data;

@Data
public class WxUserInfo {
    private String memberCardNum;
    private Long merchantId;
    private String openId;
}

/*
 * Mirrors the fields of the data-layer WxUserInfo model, namely card number, merchant id and open
 * id.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

/**
 * 微信公众号用户信息实体类
 **/
@Data
public class WxUserInfoDTO {

    private String memberCardNum;

    private Long merchantId;

    private String openId;
}

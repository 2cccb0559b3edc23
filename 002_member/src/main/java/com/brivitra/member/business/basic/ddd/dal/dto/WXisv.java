package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A WeChat service-provider (ISV) official account used for member sign-in.
 */
@Data
public class WXisv {

    private Long id;

    private String appId;

    private String appSecret;

    private String mchId;
}

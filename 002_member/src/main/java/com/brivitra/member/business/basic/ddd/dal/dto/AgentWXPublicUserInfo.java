package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * The WeChat official account a merchant authorised to the open platform.
 */
@Data
public class AgentWXPublicUserInfo {

    private Long id;

    private Long merchantId;

    private String authorizerAppid;

    private String authorizerRefreshToken;

    private String nickName;

    private String headImg;

    private String principalName;
}

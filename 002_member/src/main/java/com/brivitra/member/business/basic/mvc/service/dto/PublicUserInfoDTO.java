/*
 * Holds an authorizer's appid and authorizerAppscrect, along with a head image and a nickname.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import lombok.Data;

@Data
public class PublicUserInfoDTO {

    private String authorizerAppscrect;

    private String authorizerAppid;

    private String headImg;

    private String nickName;

}

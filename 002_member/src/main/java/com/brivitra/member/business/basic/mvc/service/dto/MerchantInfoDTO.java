/*
 * Groups a merchant's base, member-config, payment, public-user and applet details in one object;
 * chained setters return this, so several fields can be set in one expression.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.experimental.Accessors;

@ApiModel("商户信息")
@Data
@Accessors(chain = true)
public class MerchantInfoDTO {

    private BaseInfoDTO baseInfoDTO;

    private MbrConfigInfoDTO mbrConfigInfoDTO;

    private PayConfigInfoDTO payConfigInfoDTO;

    private PublicUserInfoDTO publicUserInfoDTO;

    private WxAppletInfoDTO wxAppletInfoDTO;

}

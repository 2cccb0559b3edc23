/*
 * Carries a merchant's payment identifiers as plain strings: mchId and appId, which the Swagger
 * metadata marks as required, plus three Alipay ids that are optional.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("商户支付配置信息")
@Data
public class PayConfigInfoDTO {

    @ApiModelProperty(value = "mchId", example = "1", dataType = "String", required=true)
    private String mchId;

    @ApiModelProperty(value = "appId", example = "1", dataType = "String", required=true)
    private String appId;

    /**
     * The 2088 prefix is only stated in the API docs; nothing in this class checks it.
     */
    @ApiModelProperty(value = "签约商户的pid。以2088开头", dataType = "String")
    private String aliMerchantId;

    /**
     * Per its description, a self-use merchant puts the same value here as in the merchant pid.
     */
    @ApiModelProperty(value = "ISV的pid。对于自用型商户，填写签约商户的pid，和merchantId保持一致", dataType = "String")
    private String aliPartnerId;

    @ApiModelProperty(value = "支付宝分配给开发者的应用ID，和当面付请求的appid保持一致", dataType = "String")
    private String aliAppId;
}

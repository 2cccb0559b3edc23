/*
 * Returns a member H5 entry link together with its QR code image, both as strings.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 会员H5入口链接及二维码
 */
@ApiModel
@Data
public class H5LinkDataResponse {

    @ApiModelProperty(value = "二维码图片", name = "qrcode")
    private String qrcode;

    @ApiModelProperty(value = "会员H5链接", name = "url")
    private String url;
}

/*
 * Carries a face image as base64 text for an AI face-capture request; Bean Validation rejects a
 * missing value.
 */
package com.brivitra.member.manager.client.web.basic.request.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * @description : AI采集人脸请求
 */
@Data
@ApiModel("AI采集人脸请求")
public class FaceEntryRequest {

    @ApiModelProperty("人脸图片base64编码")
    @NotNull(message = "人脸图片base64编码不能为空")
    private String base64Data;

}

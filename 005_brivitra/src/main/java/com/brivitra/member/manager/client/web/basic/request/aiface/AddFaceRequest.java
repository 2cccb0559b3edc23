/*
 * Holds one member's ID and a single base64 face image for enrollment; bean validation rejects
 * either field when null, but @NotNull still lets an empty string through.
 */
package com.brivitra.member.manager.client.web.basic.request.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * Description: AI会员输入人脸请求参数
 */
@Data
@ApiModel("AI会员人脸请求")
public class AddFaceRequest {

    @ApiModelProperty("会员ID")
    @NotNull(message = "会员ID不能为空")
    private Long memberId;

    @ApiModelProperty("人脸图片base64编码")
    @NotNull(message = "人脸图片base64编码不能为空")
    private String base64Data;
}

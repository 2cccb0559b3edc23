/*
 * Carries one member ID with several base64 face images packed into a single string. The base64
 * alphabet contains no comma, so splitting on commas separates the images unambiguously.
 */
package com.brivitra.member.manager.client.web.basic.request.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * Description: 会员录入多张人脸请求
 */
@Data
@ApiModel("AI会员录入多张人脸请求")
public class MultiAddFaceRequest {

    @ApiModelProperty("会员ID")
    @NotNull(message = "会员ID不能为空")
    private Long memberId;

    @ApiModelProperty("人脸图片base64编码，多个图片base64编码用逗号分隔")
    @NotNull(message = "人脸图片base64编码不能为空")
    private String base64Datas;
}

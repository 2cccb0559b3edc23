/*
 * Carries the photo address and photo identifier for a member face capture request; Bean
 * Validation rejects the request when either string is null, empty or whitespace only.
 */
package com.brivitra.member.h5.basic.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

@ApiModel("AI会员人脸采集请求类")
@Data
public class AIFaceEntryRequest {

    @ApiModelProperty(value = "特征照片地址", example = "http://www.demo-shop.example/22/33.jpg")
    @NotBlank(message = "特征照片地址不能为空")
    private String featureImageUrl;
    @ApiModelProperty("特征照片标识")
    @NotBlank(message = "特征照片标识")
    private String featureFace;

}

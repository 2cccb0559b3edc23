/*
 * Result of a face capture: the face identifier as a string and the URL of the captured image.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("人脸采集结果")
public class FaceEntryResponse {

    @ApiModelProperty("人脸编号")
    private String faceId;

    @ApiModelProperty("人脸图片")
    private String imageUrl;
}

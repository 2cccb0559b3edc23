/*
 * Returns a face capture result as three strings: face id, face image and unionId.
 */
package com.brivitra.member.h5.basic.web.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class AIFaceEntryResponse {
    @ApiModelProperty("人脸ID")
    private String faceId;
    @ApiModelProperty("人脸图片")
    private String faceImage;
    @ApiModelProperty("unionId")
    private String unionId;

}

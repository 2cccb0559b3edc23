/*
 * Describes a face recognition call whose image arrives either as a URL or as a base64 stream, as
 * chosen by imgType. The two helper methods let callers branch on that choice. The last four phone
 * digits travel alongside for verification.
 */
package com.brivitra.member.manager.client.web.basic.request.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * Description: 人脸识别请求参数
 */
@Getter
@Setter
@ApiModel("人脸识别请求参数")
public class FaceRecognitionRequest {

    public static int IMG_TYPE_FILE_URL = 0;
    public static int IMG_TYPE_STREAM = 1;

    /**
     * Min 0 and max 1 together limit imgType to exactly the two constants above.
     */
    @Min(value = 0, message = "未定义的文件传输类型")
    @Max(value = 1, message = "未定义的文件传输类型")
    @NotNull(message = "图片传输类型不能为空")
    @ApiModelProperty(value = "传输图片的类型, 0 - 文件Url， 1 - 图片Base64流", allowableValues = "0,1", required = true)
    private Integer imgType;

    @ApiModelProperty(value = "需要识别的人脸图片的Base64流,Type为1时必须传入")
    private String faceImgStream;

    @ApiModelProperty(value = "人脸识别图片Url,Type为0时必须传入")
    private String faceImgUrl;

    @ApiModelProperty(value = "手机号后四位接收验证")
    private String theLastPhoneNumber;

    /**
     * Call this only after validation: imgType is unboxed here, so a null value throws
     * NullPointerException.
     */
    public boolean typeIsFileUrl() {
        return imgType == IMG_TYPE_FILE_URL;
    }

    public boolean typeIsStream() {
        return imgType == IMG_TYPE_STREAM;
    }
}

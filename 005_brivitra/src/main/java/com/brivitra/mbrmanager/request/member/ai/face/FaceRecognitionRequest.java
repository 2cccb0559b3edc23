/*
 * Face recognition input, where imgType selects whether the image arrives as a file URL or as a
 * Base64 string.
 */
package com.brivitra.mbrmanager.request.member.ai.face;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@ApiModel("人脸识别请求参数")
public class FaceRecognitionRequest {
    public static int IMG_TYPE_FILE_URL = 0;
    public static int IMG_TYPE_STREAM = 1;

    @NotNull(message = "图片传输类型不能为空")
    @Min(value = 0, message = "未定义的文件传输类型")
    @Max(value = 1, message = "未定义的文件传输类型")
    @ApiModelProperty(value = "传输图片的类型, 0 - 文件Url， 1 - 图片Base64流", allowableValues = "0,1", required = true)
    private Integer imgType;

    /**
     * Bean validation here checks only imgType, so the annotations do not require this field or
     * faceImgUrl for a given type.
     */
    @ApiModelProperty(value = "需要识别的人脸图片的Base64流,Type为1时必须传入")
    private String faceImgStream;

    @ApiModelProperty(value = "人脸识别图片Url,Type为0时必须传入")
    private String faceImgUrl;

    /**
     * Unboxes imgType and compares it with 0, so imgType 0 gives true and 1 gives false;
     * typeIsStream is the same test against 1.
     */
    public boolean typeIsFileUrl() {
        return this.imgType == IMG_TYPE_FILE_URL;
    }

    public boolean typeIsStream() {
        return this.imgType == IMG_TYPE_STREAM;
    }

    public Integer getImgType() {
        return imgType;
    }

    public String getFaceImgStream() {
        return faceImgStream;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public void setImgType(Integer imgType) {
        this.imgType = imgType;
    }

    public void setFaceImgStream(String faceImgStream) {
        this.faceImgStream = faceImgStream;
    }

    public void setFaceImgUrl(String faceImgUrl) {
        this.faceImgUrl = faceImgUrl;
    }
}

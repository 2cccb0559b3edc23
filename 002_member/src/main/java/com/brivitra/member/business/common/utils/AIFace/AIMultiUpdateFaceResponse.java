/*
 * Reply to a multi-image face update or add; unknown JSON keys are skipped.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * @description: 多图片更新和新增人脸响应
 **/
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AIMultiUpdateFaceResponse {
    /**
     * Object typing lets Jackson bind any JSON value here, such as a string or an array.
     */
    @JsonProperty("face_image")
    private Object faceImage;
    @JsonProperty("face_id")
    private Object faceId;
    @JsonProperty("union_id")
    private Object unionId;
}

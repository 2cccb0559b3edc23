/*
 * Reply to a video-based face update, extending AiResponse with face_image, face_id and union_id;
 * extra JSON keys are skipped rather than failing.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * @description: 视频更新人脸的响应
 **/
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AIVideoUpdateFaceResponse extends AiResponse {
    @JsonProperty("face_image")
    private Object faceImage;
    @JsonProperty("face_id")
    private Object faceId;
    @JsonProperty("union_id")
    private Object unionId;
}

/*
 * Reply to adding a face from video; extends AiResponse with face_id, face_image and union_id,
 * typed as Object so any JSON value binds.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * @description: 视频请求添加人脸响应
 **/
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AIVideoAddFaceResponse extends AiResponse {
        @JsonProperty("face_id")
        private Object faceId;
        @JsonProperty("face_image")
        private Object faceImage;
        @JsonProperty("union_id")
        private Object unionId;
}

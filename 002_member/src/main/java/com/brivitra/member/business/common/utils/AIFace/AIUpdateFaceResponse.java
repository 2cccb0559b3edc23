/*
 * Reply to a single face update, adding face_id, union_id and face_image to the AiResponse base;
 * unknown JSON keys are ignored.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * @description: update face response请求类
 **/
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AIUpdateFaceResponse extends AiResponse {
    /**
     * Object keeps whatever JSON type the service returns.
     */
    @JsonProperty("face_id")
    private Object faceId;
    @JsonProperty("union_id")
    private Object unionId;
    @JsonProperty("face_image")
    private Object faceImage;
}

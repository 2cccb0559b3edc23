/*
 * Reply to adding a face, extending AiResponse with face_id and union_id only; any other JSON key,
 * including face_image, is ignored.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * @description: add face response请求类
 **/
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AiAddFaceResponse extends AiResponse {
    @JsonProperty("face_id")
    private Object faceId;
    @JsonProperty("union_id")
    private Object unionId;
}

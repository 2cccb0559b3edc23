/*
 * Jackson-bound reply that maps the snake_case keys face_id, face_image and union_id to Object
 * fields and ignores any other keys.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class AIMultiAddFaceResponse {
    @JsonProperty("face_id")
    private Object faceId;
    @JsonProperty("face_image")
    private Object faceImage;
    @JsonProperty("union_id")
    private Object unionId;
}

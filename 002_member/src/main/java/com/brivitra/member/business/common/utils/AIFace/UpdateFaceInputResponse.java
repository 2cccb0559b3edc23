/*
 * Data class that UpdateFaceInputRequest names for its reply. It maps the JSON keys face_image and
 * face_id to Object fields so that any JSON type is accepted, and it ignores other keys.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class UpdateFaceInputResponse extends AiResponse {

    //人脸图片编码到string字符串

    @JsonProperty(value = "face_image")
    private Object faceImage;

    @JsonProperty(value = "face_id")
    private Object faceId;
}

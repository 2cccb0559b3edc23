/*
 * Jackson-mapped reply from the face-collect call that adds collection status, face id and face
 * image to the AiResponse base; unknown JSON keys are skipped.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class AIFaceInputResponse extends AiResponse {
    /**
     * "collection_over": "false",
     * "face_id": "3ENUMH34S",
     * "face_image": "data:image/jpeg;base64,4AAQSkZ…"
     */
    @JsonProperty("collection_over")
    private Object collectionOver;
    /**
     * Each field is typed Object, so Jackson keeps whatever JSON type arrives; the sample's
     * "false" binds as a String.
     */
    @JsonProperty("face_id")
    private Object faceId;
    @JsonProperty("face_image")
    private Object faceImage;
}

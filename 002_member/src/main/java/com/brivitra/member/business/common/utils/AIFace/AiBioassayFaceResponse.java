package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Result of a live (bioassay) face check: the face image taken from the video.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AiBioassayFaceResponse extends AiResponse {

    /**
     * errorCode and errorMsg are inherited, so one object carries both the image and the outcome.
     */
    @JsonProperty("image_url")
    private String imageUrl;
}

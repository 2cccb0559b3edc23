/*
 * AiResponse subtype that adds a list of face IDs read from the JSON key faceIds and ignores
 * unknown keys.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class AiRecognizeFaceResponse extends AiResponse {

    @JsonProperty(value = "faceIds")
    private List<String> faceIds;

}

package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Reply of the AI face service: error_code ("0000" is success), error_msg and the data part,
 * which the client parses into the request's own response type.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AiResponse {

    @JsonProperty("error_code")
    private String errorCode;

    @JsonProperty("error_msg")
    private String errorMsg;

    /**
     * Declared as Object, so every user must cast it; AIFaceUtils casts it to each method's
     * response type.
     */
    private Object data;
}

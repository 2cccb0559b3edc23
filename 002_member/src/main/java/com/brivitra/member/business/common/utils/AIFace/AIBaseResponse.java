package com.brivitra.member.business.common.utils.AIFace;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Envelope of the AI face 2.0 endpoints: error_code ("0000" is success), error_msg and a typed
 * data part.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AIBaseResponse<T> {

    @JsonProperty("error_code")
    private String errorCode;

    @JsonProperty("error_msg")
    private String errorMsg;

    /**
     * Bound through a raw Class, data arrives as a generic map; a TypeReference gives the typed T.
     */
    private T data;
}

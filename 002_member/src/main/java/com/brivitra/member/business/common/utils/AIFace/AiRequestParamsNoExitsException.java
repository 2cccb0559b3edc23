/*
 * Unchecked coded error that AiClient throws with code 1001 when execute receives a null request.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.brivitra.commons.exception.BaseException;
import lombok.Data;

@Data
public class AiRequestParamsNoExitsException extends BaseException {

    public AiRequestParamsNoExitsException(String error_code, String message) {
        super(error_code, message);
    }
}

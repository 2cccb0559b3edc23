/*
 * Unchecked coded error that AiClient throws with code 1002 when the reply JSON or its data cannot
 * be converted.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.brivitra.commons.exception.BaseException;
import lombok.Data;

@Data
public class AiResponseFormatErrorException extends BaseException {

    public AiResponseFormatErrorException(String error_code, String message) {
        super(error_code, message);
    }
}

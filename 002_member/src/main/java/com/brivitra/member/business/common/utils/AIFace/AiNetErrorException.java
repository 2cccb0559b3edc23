/*
 * Unchecked coded error that AiClient throws with code 0001 when sending fails.
 */
package com.brivitra.member.business.common.utils.AIFace;

import com.brivitra.commons.exception.BaseException;
import lombok.Data;

@Data
public class AiNetErrorException extends BaseException {
    public AiNetErrorException(String error_code, String message) {
        super(error_code, message);
    }
}

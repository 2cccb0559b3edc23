/*
 * Checked exception that the IAiClient execute signature declares.
 */
package com.brivitra.member.business.common.utils.AIFace;

public class AiException extends Exception {

    public AiException() {
    }

    public AiException(String message) {
        super(message);
    }
}

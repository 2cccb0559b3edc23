package com.brivitra.commons.exception;

/**
 * Stand-in for the maker's commons library (not served by any registry): the unchecked business
 * exception. It carries an error code and a message; the programs' exception handlers turn it
 * into an error response with that code and message.
 */
public class BaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Error code used when only a message is given. */
    public static final String DEFAULT_ERR_CODE = "-1";

    private final String errCode;

    private final String errMessage;

    public BaseException(String msg) {
        this(DEFAULT_ERR_CODE, msg);
    }

    public BaseException(String code, String msg) {
        super(msg);
        this.errCode = code;
        this.errMessage = msg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }
}

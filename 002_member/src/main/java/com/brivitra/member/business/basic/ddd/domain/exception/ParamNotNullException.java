/*
 * Exception for a missing required parameter; it passes a fixed error code and message to
 * BaseException.
 */
package com.brivitra.member.business.basic.ddd.domain.exception;

import com.brivitra.commons.exception.BaseException;

/**
 * Description: 参数不能为空
 */
public class ParamNotNullException extends BaseException {

    public ParamNotNullException() {
        super("190001", "参数不能为空");
    }


}

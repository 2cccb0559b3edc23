/*
 * Turns every exception that escapes a controller into a Response body sent with HTTP 200, so
 * callers read failures from the payload instead of the status code. A single handler tests the
 * exception's type in a fixed order and returns from the first branch that matches. Business
 * exceptions keep their own error code, and payment exceptions also keep their data. Validation,
 * nested runtime and illegal argument errors all use code -1. Any other exception shows its own
 * message only when that message is short enough, and a generic text otherwise.
 */
package com.brivitra.member.manager.basic.web.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * controller异常处理
 */
@ControllerAdvice
public class ControllerExceptionHandler {

    private final static Logger log = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    /**
     * Upper bound on message length in the fallback branch; a longer or null message is hidden
     * behind the generic text.
     */
    private int maxLength = 50;

    @ExceptionHandler
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Response exceptionHandle(Throwable throwable) {
        // Every throwable is logged with its stack trace before mapping, validation failures
        // included.
        log.error("", throwable);

        if (throwable instanceof MemberPaymentException) {
            MemberPaymentException memberPaymentException = (MemberPaymentException) throwable;
            // The cast relies on ResponseUtils.error returning an UnderlineResponse, which lets
            // the exception's data be attached to the body.
            UnderlineResponse response = (UnderlineResponse) ResponseUtils.error(memberPaymentException.getErrCode(), memberPaymentException.getMessage());
            response.setData(memberPaymentException.getData());
            return response;
        }

        if (throwable instanceof BaseException) {
            BaseException baseException = (BaseException) throwable;
            String errCodePrefix = baseException.getErrCode();
            return ResponseUtils.error(errCodePrefix, baseException.getMessage());
        }

        if (throwable instanceof MethodArgumentNotValidException) {
            MethodArgumentNotValidException mane = (MethodArgumentNotValidException) throwable;
            BindingResult bindingResult = mane.getBindingResult();
            // Only the first binding error's default message reaches the client; the other errors
            // are dropped.
            return ResponseUtils.error("-1", bindingResult.getAllErrors().get(0).getDefaultMessage());
        }

        if (throwable instanceof BindException) {
            BindException bindException = (BindException) throwable;
            BindingResult bindingResult = bindException.getBindingResult();
            return ResponseUtils.error("-1", bindingResult.getAllErrors().get(0).getDefaultMessage());
        }

        if (throwable instanceof NestedRuntimeException){
            NestedRuntimeException runtimeException = (NestedRuntimeException) throwable;
            // The message is shown with a fixed prefix and is not checked against maxLength.
            return ResponseUtils.error("-1", "异常："+runtimeException.getMessage());
        }

        if (throwable instanceof IllegalArgumentException){
            return ResponseUtils.error("-1", throwable.getMessage());
        }

        String msg = throwable.getMessage();


        // Example: a 60-character message exceeds 50 and becomes the generic text, while a
        // 50-character message is returned as it is.
        if (msg == null || msg.length() > maxLength) {
            return ResponseUtils.error("-1", "服务端发生错误！");
        } else {
            return ResponseUtils.error("-1", throwable.getMessage());
        }
    }

}

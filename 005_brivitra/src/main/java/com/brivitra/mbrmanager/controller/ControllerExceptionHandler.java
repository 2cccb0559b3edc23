/*
 * Turns any exception escaping a controller into a JSON Response from ResponseUtils.error, always
 * with HTTP status 200, so clients must read the error code rather than the status. Business
 * exceptions keep their own code and message. Validation, missing-parameter and illegal-argument
 * cases get code "-1" with a readable message. Anything else gets "-1" with its own message, or a
 * generic text when that message is too long.
 */
package com.brivitra.mbrmanager.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.mbrmanager.common.ResponseUtils;
import com.brivitra.mbrmanager.response.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 全局异常处理
 * Controller增强器用来给应用程序加入全局配置。
 *
 */
@ControllerAdvice
public class ControllerExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    private String msg = "您没有代该特约商户发起API退款的权限，需该特约商户进行授权，相关授权流程请参照http://kf.qq.com/faq/120911VrYVrA150929imAfuU.html的指引";
    //错误信息的最大长度
    private int maxLength = 50;

    /**
     * With no exception types listed, the Throwable parameter makes this handler apply to every
     * exception type.
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Response exceptionHandle(Throwable throwable) {
        // Every throwable is logged with its stack trace before being mapped, including expected
        // validation failures.
        log.error("", throwable);
        if (throwable instanceof BaseException) {
            BaseException bizzException = (BaseException) throwable;
            return ResponseUtils.error(bizzException.getErrCode(), bizzException.getErrMessage());
		} else if (throwable instanceof com.brivitra.commons.exception.BaseException) {
            com.brivitra.commons.exception.BaseException bullteamException = (com.brivitra.commons.exception.BaseException) throwable;
            return ResponseUtils.error(bullteamException.getErrCode(), bullteamException.getErrMessage());
        } else if (throwable instanceof org.springframework.web.bind.MethodArgumentNotValidException) {
            MethodArgumentNotValidException mane = (MethodArgumentNotValidException) throwable;
            BindingResult bindingResult = mane.getBindingResult();
            // Only the first error's default message is returned; any later field errors are
            // dropped.
            return ResponseUtils.error("-1", ((ObjectError) bindingResult.getAllErrors().get(0)).getDefaultMessage());
        } else if (throwable instanceof BindException) {
            BindException bindException = (BindException) throwable;
            BindingResult bindingResult = bindException.getBindingResult();
            // Same first-error rule for data-binding failures.
            return ResponseUtils.error("-1", ((ObjectError) bindingResult.getAllErrors().get(0)).getDefaultMessage());
        } else if (throwable instanceof org.springframework.web.bind.MissingServletRequestParameterException) {
            MissingServletRequestParameterException ex = (MissingServletRequestParameterException) throwable;
            return ResponseUtils.error("-1", "参数缺失：" + ex.getParameterName());
        } else if (throwable instanceof IllegalArgumentException) {
        	// The message is passed through as is, without the length limit applied below.
        	return ResponseUtils.error("-1", throwable.getMessage());
        } else {
        	String msg=throwable.getMessage();
        	// A message longer than maxLength characters is hidden: 51 characters yields the
        	// generic text, while 50 characters or a null message is returned as is.
        	if(msg != null && msg.length()>maxLength){
        		return ResponseUtils.error("-1", "服务端发生错误！");
        	}
            return ResponseUtils.error("-1", throwable.getMessage());
        }
    }
}

/*
 * Turns exceptions from controller methods into error Response bodies sent with HTTP 200, choosing
 * the error code and message from the exception type. The catch-all handler logs the request URI
 * and exception, then tests types in a fixed order, and the first match decides the reply.
 * NoHandlerFoundException gets its own handler, because Spring picks the most specific matching
 * @ExceptionHandler, and that handler replies with code "404".
 */
package com.brivitra.member.h5.basic.web.exceptionhandler;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.NoHandlerFoundException;

@ControllerAdvice
public class ControllerExceptionHandler {


    private static final Logger logger = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Response exceptionHandle(HttpServletRequest request, HttpServletResponse response, Throwable throwable) {

        logger.error("请求路径:{},出现异常:{}", request.getRequestURI(), throwable);

        // BaseException keeps its own code and message, and every other branch replies with code
        // "-1".
        if (throwable instanceof BaseException) {

            BaseException ex  = (BaseException)throwable;
            return ResponseUtils.error(ex.getErrCode(), ex.getErrMessage());

        } else if (throwable instanceof MethodArgumentNotValidException) {

            MethodArgumentNotValidException mane =  (MethodArgumentNotValidException)throwable;
            BindingResult bindingResult = mane.getBindingResult();

            // Only the first binding error is reported: if two fields fail validation, the reply
            // carries just the default message of whichever error comes first in getAllErrors.
            return ResponseUtils.error("-1", bindingResult.getAllErrors().get(0).getDefaultMessage());

        } else if (throwable instanceof BindException) {
                BindException bindException = (BindException)throwable;
                BindingResult bindingResult = bindException.getBindingResult();

                return ResponseUtils.error("-1", bindingResult.getAllErrors().get(0).getDefaultMessage());
        } else if (throwable instanceof MissingServletRequestParameterException) {

            MissingServletRequestParameterException ex = (MissingServletRequestParameterException)throwable;
            return ResponseUtils.error("-1", "参数缺失：" + ex.getParameterName());

        } else if (throwable instanceof IllegalArgumentException) {

            return ResponseUtils.error("-1", throwable.getMessage());

        } else if (throwable instanceof HttpMessageNotReadableException) {

            // Any unreadable body is reported as an empty body, whatever made it unreadable.
            return ResponseUtils.error("-1", "http请求的body为空！");

        } else {


            String msg = throwable.getMessage();

            // Long messages are hidden behind a generic text: a 60-character message gives the
            // generic reply, while a 50-character one is passed through unchanged.
            if (msg != null && msg.length() > 50) {

                return ResponseUtils.error("-1", "服务端发生错误！");

            } else {

                // A null message reaches here and is passed on as null.
                return ResponseUtils.error("-1", throwable.getMessage());
            }
        }
    }

    /**
     * 404请求异常处理
     * @param request
     * @param response
     * @param e
     */
    @ExceptionHandler(NoHandlerFoundException.class)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Object noHandlerFoundException(HttpServletRequest request, HttpServletResponse response, Exception e){
        //可以设置跳转404页面
        return ResponseUtils.error("404", "访问路径不存在");
    }
}

/*
 * Base class for web controllers that holds the session attribute key constants, a default excel
 * export row count, a helper that appends a tab to excel cell text, and a helper that turns the
 * first Spring validation error into a BaseException.
 */
package com.brivitra.member.manager.basic.web.controller;

import com.brivitra.commons.exception.BaseException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

public class BaseController {

    private final static Logger log = LoggerFactory.getLogger(BaseController.class);

    @Autowired
    private StringRedisTemplate redisTemplate;

    public static final String SESSION_USER = "session.user";
    public static final String SESSION_USER_COMPONENTS = "session.user.components";
    public static final String FORGOT_PWD = "session.forgot";

    /**
     * 导出 excel 默认导出数量
     */
    protected static final int EXPORT_SIZE = 20000;

    /**
     * 在excel单元格内容后追加制表符
     *
     * @param excelStr
     * @return java.lang.String
     */
    protected String getCompleteExcelString(String excelStr) {
        // Plain string concatenation, so a null input yields the text "null" followed by a tab
        // rather than an exception.
        return excelStr + "\t";
    }

    /**
     * 校验结果有错误时抛出异常
     *
     * @param result
     */
    protected void hasError(BindingResult result) {
        // 这里是校验返回的结果集
        if (result != null && result.hasErrors()) {
            // Only the first error's message is used, and the fallback text replaces it when
            // blank; a null result or one without errors returns without throwing.
            String msg = result.getAllErrors().get(0).getDefaultMessage();
            throw new BaseException("", StringUtils.defaultIfBlank(msg, "参数校验失败"));
        }
    }

}

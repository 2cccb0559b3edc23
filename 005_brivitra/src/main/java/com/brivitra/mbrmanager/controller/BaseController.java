/*
 * Base class for controllers, holding shared session attribute keys and an export size limit for
 * subclasses, plus a helper for Excel cell text.
 */
package com.brivitra.mbrmanager.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class BaseController {
    
    /** Logger */
    final private static Logger  log  = LoggerFactory.getLogger(BaseController.class);

    @Autowired
    private StringRedisTemplate redisTemplate;

	public static final String SESSION_USER = "session.user";
	
    //商户或管理员的权限集合得key
	public static final String SESSION_USER_COMPONENTS = "session.user.components";
	
	public static final String FORGOT_PWD = "session.forgot";

	protected static final int EXPORT_SIZE = 10000;
	
	
	/**
	 * Appends a tab to the value, so "00123" becomes "00123\t"; the input is not otherwise
	 * checked, and null becomes "null\t".
	 */
	protected String getCompleteExcelString(String excelStr){
		return excelStr + "\t";
	}

}

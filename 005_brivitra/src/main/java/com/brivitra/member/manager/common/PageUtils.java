/*
 * Copies the page number and page size from a web page request into a query condition; a null page
 * falls back to a new Page's defaults.
 */
package com.brivitra.member.manager.common;

import com.brivitra.member.manager.basic.web.request.Page;
import com.brivitra.partner.platform.common.basic.QueryCondition;

/**
 * 分页请求对象拷贝
 */
public class PageUtils {

	/**
	 * 分页请求对象拷贝
	 * @param queryCondition
	 * @param page
	 */
	public static void copyPage(QueryCondition queryCondition, Page page) {
		if (page == null) {
			page = new Page();
		}
		// queryCondition must not be null.
		queryCondition.setPageNumber(page.getPageNO());
		queryCondition.setPageSize(page.getEveryPageCount());
	}

}

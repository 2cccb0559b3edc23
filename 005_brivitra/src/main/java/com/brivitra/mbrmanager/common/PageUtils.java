/*
 * Copies the page number and size from a request Page onto a QueryCondition.
 */
package com.brivitra.mbrmanager.common;

import com.brivitra.mbrmanager.request.Page;
import com.brivitra.partner.platform.common.basic.QueryCondition;

public class PageUtils {

    public static void copyPage(QueryCondition queryCondition , Page page){
        // A null page becomes a new Page, so its default values are copied; queryCondition must
        // not be null.
        if(page == null){
            page = new Page();
        }
        queryCondition.setPageNumber(page.getPageNO());
        queryCondition.setPageSize(page.getEveryPageCount());
    }
}

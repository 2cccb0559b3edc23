package com.brivitra.commons;

import com.brivitra.commons.request.Page;

/**
 * Stand-in for the maker's commons library (not served by any registry): copies a request's
 * page into a query condition.
 */
public final class PageUtils {

    private PageUtils() {
    }

    /** Copies pageNO and everyPageCount; a null page counts as the default page. */
    public static void copyPage(QueryCondition condition, Page page) {
        Page source = page == null ? new Page() : page;
        condition.setPageNumber(source.getPageNO());
        condition.setPageSize(source.getEveryPageCount());
    }
}

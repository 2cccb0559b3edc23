/*
 * Holds paging parameters for a request: the page number, 1 by default, the page size, 20 by
 * default, and the total row count, which stays 0 until set. The setters accept any int without
 * checks.
 */
package com.brivitra.member.manager.basic.web.request;

public class Page {

    /**
     * 当前页码(即第几页)
     */
    private int pageNO = 1;

    /**
     * 每页数量
     */
    private int everyPageCount = 20;

    /**
     * 总条数
     */
    private int totalCount;

    public int getPageNO() {
        return pageNO;
    }

    public int getEveryPageCount() {
        return everyPageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public void setEveryPageCount(int everyPageCount) {
        this.everyPageCount = everyPageCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}

package com.brivitra.commons.request;

/**
 * Stand-in for the maker's commons library (not served by any registry): the page of a web
 * request (1-based pageNO, everyPageCount rows per page); replies send it back with totalCount
 * filled in.
 */
public class Page {

    private int pageNO = 1;

    private int everyPageCount = 20;

    private long totalCount;

    public int getPageNO() {
        return pageNO;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public int getEveryPageCount() {
        return everyPageCount;
    }

    public void setEveryPageCount(int everyPageCount) {
        this.everyPageCount = everyPageCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}

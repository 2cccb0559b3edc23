/*
 * Paging input: the page number starts at 1 and the page size at 20 when the client sets neither,
 * while totalCount stays 0 until its setter is called.
 */
package com.brivitra.mbrmanager.request;

public class Page {

    private int pageNO = 1;
    private int everyPageCount = 20;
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

package com.brivitra.microservice.common;

/**
 * Stand-in for the maker's microservice library (not served by any registry): the page asked
 * for (1-based pageNO, pageSize rows), fed to PageHelper.startPage.
 */
public class Page {

    private int pageNO = 1;

    private int pageSize = 20;

    public Page() {
    }

    public Page(int pageNO, int pageSize) {
        this.pageNO = pageNO;
        this.pageSize = pageSize;
    }

    public int getPageNO() {
        return pageNO;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

package com.brivitra.partner.platform.common.basic;

/**
 * Stand-in for the partner platform's data library (not served by any registry): the paging
 * fields of a query condition (page number from 1, page size).
 */
public class QueryCondition {

    private int pageNumber;

    private int pageSize;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

package com.brivitra.commons.page;

/**
 * Stand-in for the maker's commons library (not served by any registry): paging fields of a
 * request bean (1-based page number and page size), named like those of
 * {@link com.brivitra.commons.QueryCondition} so a bean copy carries them over.
 */
public class Page {

    private int pageNumber = 1;

    private int pageSize = 20;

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

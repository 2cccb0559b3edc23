package com.brivitra.commons;

/**
 * Stand-in for the maker's commons library (not served by any registry): base of query
 * conditions that page their results. pageNumber is 1-based; {@link #offset()} and
 * {@link #limit()} give the values for MyBatis' RowBounds.
 */
public class QueryCondition {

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

    /** Rows to skip: (pageNumber - 1) * pageSize; a page number below 1 counts as page 1. */
    public int offset() {
        long offset = (long) (Math.max(pageNumber, 1) - 1) * limit();
        return offset > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) offset;
    }

    /** Rows per page; a size below 1 counts as 1. */
    public int limit() {
        return Math.max(pageSize, 1);
    }
}

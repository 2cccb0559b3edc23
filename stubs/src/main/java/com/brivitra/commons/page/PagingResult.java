package com.brivitra.commons.page;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's commons library (not served by any registry): one page of query
 * results with the total row count of the whole query.
 *
 * @param <T> type of the rows
 */
public class PagingResult<T> {

    private int pageNumber;

    private int pageSize;

    private long total;

    private List<T> items = new ArrayList<>();

    public PagingResult() {
    }

    /** An empty page; the total and the items are set afterwards. */
    public PagingResult(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public PagingResult(long total, List<T> items) {
        this.total = total;
        setItems(items);
    }

    public PagingResult(int pageSize, int pageNumber, long total, List<T> items) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.total = total;
        setItems(items);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getItems() {
        return items;
    }

    /** A null list is kept as an empty list. */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }
}

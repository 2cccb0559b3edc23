package com.brivitra.microservice.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's microservice library (not served by any registry): one page of a list
 * with the total row count.
 *
 * @param <T> type of the rows
 */
public class PageResponse<T> {

    private long total;

    private List<T> items = new ArrayList<>();

    public PageResponse() {
    }

    public PageResponse(long total, List<T> items) {
        this.total = total;
        setItems(items);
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

package com.brivitra.commons.response;

import com.brivitra.commons.request.Page;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stand-in for the maker's commons library (not served by any registry): a snake_case reply for
 * one page of a list. Besides the {@link UnderlineResponse} fields it carries the request's page
 * (pageNO, everyPageCount) with the total row count filled in.
 *
 * @param <T> type of the data
 */
@JsonPropertyOrder({"success", "err_code", "err_msg", "data", "page"})
public class UnderlinePageResponse<T> extends UnderlineResponse<T> {

    private Page page;

    public UnderlinePageResponse() {
    }

    public UnderlinePageResponse(boolean success) {
        super(success);
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}

package com.brivitra.commons.response;

import com.brivitra.commons.request.Page;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Stand-in for the maker's commons library (not served by any registry): the camelCase
 * counterpart of {@link UnderlinePageResponse}, returned by
 * {@link ResponseUtils#successCamelPage}.
 *
 * @param <T> type of the data
 */
@JsonPropertyOrder({"success", "errCode", "errMsg", "data", "page"})
public class CamelPageResponse<T> extends CamelResponse<T> {

    private Page page;

    public CamelPageResponse() {
    }

    public CamelPageResponse(boolean success) {
        super(success);
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}

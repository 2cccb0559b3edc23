package com.brivitra.commons.request;

/**
 * Stand-in for the maker's commons library (not served by any registry): base of web requests
 * that ask for one page of a list. The page starts as page 1 with the default size.
 */
public class PageRequest {

    private Page page = new Page();

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}

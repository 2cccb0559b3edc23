/*
 * Carries a Page inside the parent's data map under the key "page".
 */
package com.brivitra.member.manager.basic.web.response;

import com.brivitra.member.manager.basic.web.request.Page;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 带分页信息的响应类
 */
@Deprecated
public class PageResponse extends Response {

    public void setPage(Page page) {
        putData("page", page);
    }

    /**
     * Hidden from Jackson, so the page is serialized only inside data.
     */
    @JsonIgnore
    public Page getPage() {
        return (Page) getData("page");
    }

}

package com.brivitra.commons.redis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Stand-in for the maker's commons library (not served by any registry): one component (a
 * purchased feature) of a merchant user, identified by its permission code. Lists of them are
 * kept in the shared session ("session.user.components", fastjson with class names) and as JSON
 * under "COMPONENLIST-{token}"; fields other than the code are ignored when read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MerchantComponentCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

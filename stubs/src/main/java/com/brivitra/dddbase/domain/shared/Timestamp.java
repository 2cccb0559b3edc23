package com.brivitra.dddbase.domain.shared;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's DDD base library (not served by any registry): the creation and last
 * update times of an entity.
 */
public class Timestamp implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date createTime;

    private final Date updateTime;

    public Timestamp(Date createTime, Date updateTime) {
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}

package com.brivitra.dddbase;

import com.brivitra.dddbase.domain.shared.Timestamp;

import java.util.Date;

/**
 * Stand-in for the maker's DDD base library (not served by any registry): base of domain
 * entities, which are identified by an id object and carry their creation and update times.
 *
 * @param <ID> type of the id
 */
public abstract class Entity<ID> {

    private ID id;

    private Timestamp timestamp;

    protected Entity() {
    }

    public ID getId() {
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /** Marks the entity changed now: the update time moves on, the creation time stays. */
    protected void update() {
        Date now = new Date();
        this.timestamp = new Timestamp(timestamp == null ? now : timestamp.getCreateTime(), now);
    }
}

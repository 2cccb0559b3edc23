package com.brivitra.dddbase;

import java.io.Serializable;

/**
 * Stand-in for the maker's DDD base library (not served by any registry): an id value object
 * holding a long. Two ids are equal when they are of the same class and hold the same number.
 */
public abstract class LongIdentity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;

    protected LongIdentity(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return id == ((LongIdentity) other).id;
    }

    @Override
    public int hashCode() {
        return 31 * getClass().getName().hashCode() + Long.hashCode(id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}

package com.brivitra.dddbase;

/**
 * Stand-in for the maker's DDD base library (not served by any registry): a repository of one
 * kind of entity.
 *
 * @param <E>  type of the entity
 * @param <ID> type of its id
 */
public interface Repository<E, ID> {

    /** The entity with that id, or null. */
    E fromId(ID id);

    void save(E entity);

    void update(E entity);
}

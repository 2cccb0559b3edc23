/*
 * Declares an empty mapper interface that has no query methods of its own.
 */
package com.brivitra.member.business.stored.ddd.dal.mapper;

public interface MbrOrderRefundDalMapper {
}

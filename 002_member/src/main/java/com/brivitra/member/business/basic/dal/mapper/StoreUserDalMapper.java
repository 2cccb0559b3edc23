/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.brivitra.member.business.basic.dal.mapper;

public class StoreUserDalMapper {
}

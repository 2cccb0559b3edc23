/*
 * Empty marker interface with no members, usable only as a type token, like Insert.
 */
package com.brivitra.member.business.common.validation;

public interface Update {
}

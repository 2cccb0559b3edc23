/*
 * Checked exception carrying a fixed message that the member is no longer valid.
 */
package com.brivitra.member.business.basic.ddd.domain.exception;

/**
 * Description: 会员已失效
 */
public class MemberInvalidException extends Exception{
    public MemberInvalidException() {
        super("会员已失效");
    }
}

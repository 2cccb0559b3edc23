/*
 * Checked exception with a fixed message saying that member registration is not supported.
 */
package com.brivitra.member.business.basic.ddd.domain.exception;

/**
 * Description: 不支持注册会员异常
 */
public class NotSupportRegisterMemberException extends Exception{
    public NotSupportRegisterMemberException() {
        super("不支持注册会员");
    }
}

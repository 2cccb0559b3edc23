/*
 * Checked exception with a fixed message reporting a duplicate mobile number.
 */
package com.brivitra.member.business.basic.ddd.domain.exception;

/**
 * Description: 手机号重复
 */
public class MobileExistException extends Exception{
    public MobileExistException() {
        super("手机号码重复");
    }
}

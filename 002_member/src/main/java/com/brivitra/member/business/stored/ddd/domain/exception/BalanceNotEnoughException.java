/*
 * Checked exception carrying a fixed insufficient-available-balance message; callers must catch or
 * declare it.
 */
package com.brivitra.member.business.stored.ddd.domain.exception;

public class BalanceNotEnoughException extends Exception {

    public BalanceNotEnoughException() {
        super("可用余额不足");
    }
}

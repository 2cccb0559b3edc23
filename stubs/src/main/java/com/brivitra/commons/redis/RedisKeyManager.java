package com.brivitra.commons.redis;

/**
 * Stand-in for the maker's commons library (not served by any registry): shared Redis key
 * prefixes.
 */
public final class RedisKeyManager {

    /**
     * Prefix of a member pay code (the Redis key under which the member id is kept for two
     * minutes). Upper case, since codes are looked up upper-cased; four characters, so that with
     * the 18 random digits a code is 22 characters long, the length the cashier's quick-pay
     * request accepts.
     */
    public static final String MEMBER_PAY_CODE_PREFIX = "MPAY";

    private RedisKeyManager() {
    }
}

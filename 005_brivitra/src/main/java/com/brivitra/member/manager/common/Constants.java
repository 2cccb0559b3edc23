/*
 * Holds shared keys, cache key prefixes and fixed Long component ids as public static final
 * values; the class keeps no state.
 */
package com.brivitra.member.manager.common;

public class Constants {

    /**
     * 当前登录用户
     */
    public static final String CURRENT_LOGIN_USER_KEY = "current_login_user_key";

    /**
     * 缓存中标识商户是否是新app的key前缀
     */
    public static final String REDIS_IS_NEW_APP_KEY = "MERCHANT_IS_NEW_APP_";

    /**
     * 组件列表缓存key前缀
     */
    public static final String COMPONENLIST = "COMPONENLIST-";

    /**
     * token
     */
    public static final String TOKEN_STR = "token";

    /**
     * 优惠券
     */
    public static final Long COUPON_COMPONENT = 816L;
    /**
     * Boxed Long: compare with equals, since 814 lies outside the cached Long range.
     */
    public static final Long COUNT_CARD_COMPONENT = 814L;
}

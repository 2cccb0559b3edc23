/*
 * Holds shared string keys: one for the current login user, two prefixes, and the token name.
 */
package com.brivitra.mbrmanager.common;

public class Constants {
    /**
     * 当前登录用户的key
     */
    public static final String CURRENT_LOGIN_USER_KEY = "current_login_user_key";

    public static final String REDIS_IS_NEW_APP_KEY = "MERCHANT_IS_NEW_APP_";

    public static final String COMPONENLIST = "COMPONENLIST-";
    
    public static final String TOKEN_STR = "token";

}

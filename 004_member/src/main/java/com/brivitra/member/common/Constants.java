/*
 * Gathers shared constants for this module. They cover token lifetime, Redis key fragments for
 * login errors, lockouts, captchas and component lists, Chinese user-facing error messages, and
 * two coded enums. TradeType can be looked up by its code string; SoundSwitch exposes its code but
 * has no lookup method.
 */
package com.brivitra.member.common;

import java.util.concurrent.TimeUnit;

public class Constants {

    public static final TimeUnit APP_TOKEN_TIME_UNIT = TimeUnit.DAYS;

    /**
     * A bare count with no unit of its own; APP_TOKEN_TIME_UNIT is the only TimeUnit declared in
     * this class.
     */
    public static final int BASE_TOKEN_TIMEOUT = 30;

    /**
     * "_MERCHANT_ERROR" is itself a suffix of "_MERCHANT_ERROR_TIME", so any key matching that
     * ends with this suffix must not be mistaken for the error-time key.
     */
    public static final String REDIS_LOGIN_ERRORS_SUFFIX_KEY = "_MERCHANT_ERROR";

    public static final String REDIS_FIRST_ERROR_TIME_SUFFIX_KEY = "_MERCHANT_ERROR_TIME";

    public static final String REDIS_LOCK_KEY_SUFFIX_KEY = "_MERCHANT_LOCKED";

    /**
     * These two end with "_" and "-" respectively, which marks them as prefixes, unlike the suffix
     * constants above.
     */
    public static final String REDIS_KCAPTCHA_KEY = "MERCHANT_KCAPTCHA_";

    public static final String REDIS_COMPONENLIST_KEY = "COMPONENLIST-";

    public static final String CURRENT_LOGIN_USER_KEY = "current_login_user_key";

    /**
     * 用户名或者密码错误
     */
    public static final String USERNAME_OR_PASSWORD_ERROR = "用户名或密码错误";
    /**
     * 验证码错误
     */
    public static final String KCAPTCHA_ERROR = "验证码错误";
    /**
     * 验证码过期
     */
    public static final String KCAPTCHA_INVALID = "验证码过期";
    /**
     * 账号已锁定
     */
    public static final String LOCKED_ERROR = "账号已锁定，请30分钟后再尝试";
    /**
     * 账户剩余次数
     */
    public static final String ATTEMPT_LIMIT = "%s,您还可以尝试%s次";

    /**
     * 请求失败
     */
    public static final String GENERATE_ERROR = "请求失败,请重试";

    /**
     * @title 交易类型
     */
    public enum TradeType {

        PAYMENT("收款", "1"),
        REFUND("退款", "2"),
        TRANSFER("转账", "3");

        private String name;

        private String code;

        TradeType(String name, String code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Performs a linear scan over the three values. For example, "2" returns REFUND, while an
         * unknown code or null returns null; null does not throw because equals is called on the
         * enum's own code.
         */
        public static TradeType getByCode(String code) {
            for (TradeType item : TradeType.values()) {
                if (item.getCode().equals(code)) {
                    return item;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 声音开关
     */
    public enum SoundSwitch {

        /**
         * The codes "0" and "1" are strings, so callers must compare them as text rather than as
         * numbers.
         */
        CLOSE("关", "0"),
        OPEN("开", "1");

        private String name;

        private String code;

        SoundSwitch(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }


}

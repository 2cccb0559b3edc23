/*
 * Gathers shared constants for login handling, Redis key parts and user-facing messages, plus two
 * coded enums. TradeType maps string codes to payment, refund and transfer and can be looked up by
 * code. SoundSwitch pairs close and open with codes but offers no lookup.
 */
package com.brivitra.member.h5.common;

import java.util.concurrent.TimeUnit;

public class Constants {


    /**
     * 基础appToken
     */
    public static final TimeUnit APP_TOKEN_TIME_UNIT = TimeUnit.DAYS;
    /**
     * Read together with APP_TOKEN_TIME_UNIT, this gives a base token lifetime of 30 days.
     */
    public static final int BASE_TOKEN_TIMEOUT = 30;
    /**
     * The three keys marked SUFFIX begin with an underscore, which suits placing them after an
     * identifier; the captcha and component keys end in a separator, which suits placing them
     * before one.
     */
    public static final String REDIS_LOGIN_ERRORS_SUFFIX_KEY = "_MERCHANT_ERROR";//错误次数统计
    public static final String REDIS_FIRST_ERROR_TIME_SUFFIX_KEY = "_MERCHANT_ERROR_TIME";//第一次错误时间
    public static final String REDIS_LOCK_KEY_SUFFIX_KEY = "_MERCHANT_LOCKED";//锁定key
    public static final String REDIS_KCAPTCHA_KEY = "MERCHANT_KCAPTCHA_";//验证码
    public static final String REDIS_COMPONENLIST_KEY = "COMPONENLIST-";//组件列表
    public static final String CURRENT_LOGIN_USER_KEY = "current_login_user_key";
    public static final String USERNAME_OR_PASSWORD_ERROR = "用户名或密码错误";
    public static final String KCAPTCHA_ERROR = "验证码错误";
    public static final String KCAPTCHA_INVALID = "验证码过期";
    public static final String LOCKED_ERROR = "账号已锁定，请30分钟后再尝试";
    /**
     * Takes two values for String.format, a message and then a count; e.g. format(ATTEMPT_LIMIT,
     * KCAPTCHA_ERROR, 3) gives 验证码错误,您还可以尝试3次.
     */
    public static final String ATTEMPT_LIMIT = "%s,您还可以尝试%s次";
    /**
     * 交易类型
     */
    public enum TradeType {
        PAYMENT("收款", "1"),
        REFUND("退款", "2"),
        TRANSFER("转账", "3");
        private String name;
        private String code;

        private TradeType(String name, String code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Scans the constants in declaration order, e.g. "2" gives REFUND. Because the constant's
         * own code is the receiver of equals, a null or unknown code returns null rather than
         * throwing.
         */
        public static TradeType getByCode(String code) {
            for (TradeType tradeType : TradeType.values()) {
                if (tradeType.code.equals(code)) {
                    return tradeType;
                }
            }
            return null;
        }

        public String getName() {
            return this.name;
        }

        public String getCode() {
            return this.code;
        }
    }
    /**
     * 商户APP声音开关
     */
    public enum SoundSwitch {

        CLOSE("关", "0"),
        OPEN("开", "1");

        private String name;
        private String code;

        private SoundSwitch(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return this.name;
        }

        public String getCode() {
            return this.code;
        }
    }

    /**
     * 通用获取错误消息凭证
     */
    public static final String GENERATE_ERROR = "请求失败,请重试";

    /**
     * 积分记录ID
     */
    public static final Long COUPON_COMPONENT = 816L;

    /**
     * 次卡ID
     */
    public static final Long COUNT_CARD_COMPONENT = 814L;
}

package com.brivitra.commons.sms;

import com.brivitra.commons.exception.BaseException;

import java.security.SecureRandom;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Stand-in for the maker's commons library (not served by any registry): SMS verification codes
 * kept in Redis. A code is 4 digits and lives 5 minutes. Two keys are written for it:
 * <ul>
 *   <li>{@code sms:code:{code}} holding the mobile number the code was sent to (codes in use are
 *   unique, so a code alone identifies its owner, which {@link #cleanCode} relies on);</li>
 *   <li>{@code sms:mobile:{mobile}} holding the mobile's latest code; a new code for the same
 *   mobile makes the previous one invalid.</li>
 * </ul>
 */
public final class SMSUtils {

    /** Length of a verification code (the pay flow tells SMS codes apart by this length). */
    public static final int CODE_LENGTH = 4;

    /** How long a code is valid, in seconds. */
    public static final long CODE_TTL_SECONDS = 5 * 60;

    static final String CODE_KEY_PREFIX = "sms:code:";

    static final String MOBILE_KEY_PREFIX = "sms:mobile:";

    private static final int MAX_TRIES = 50;

    private static final SecureRandom RANDOM = new SecureRandom();

    private SMSUtils() {
    }

    /**
     * Makes a new random code for the mobile that no other mobile currently holds, stores it and
     * returns it. Throws BaseException for a blank mobile or when no free code is found.
     */
    public static String sendCodeInfo(String mobile, StringRedisTemplate redisTemplate) {
        String phone = requireText(mobile, "手机号不能为空");
        for (int i = 0; i < MAX_TRIES; i++) {
            String code = randomCode();
            Boolean claimed = redisTemplate.opsForValue().setIfAbsent(CODE_KEY_PREFIX + code, phone,
                    CODE_TTL_SECONDS, TimeUnit.SECONDS);
            if (Boolean.TRUE.equals(claimed)) {
                bindMobile(phone, code, redisTemplate);
                return code;
            }
        }
        throw new BaseException("", "验证码发送繁忙，请稍后再试");
    }

    /** Stores the given code for the mobile (5 minutes), replacing the mobile's previous code. */
    public static void saveCodeInfo(String mobile, String code, StringRedisTemplate redisTemplate) {
        String phone = requireText(mobile, "手机号不能为空");
        String value = requireText(code, "验证码不能为空");
        redisTemplate.opsForValue().set(CODE_KEY_PREFIX + value, phone, CODE_TTL_SECONDS, TimeUnit.SECONDS);
        bindMobile(phone, value, redisTemplate);
    }

    /**
     * Checks that code is the valid code sent to mobile. Returns true when it is; throws
     * BaseException when the mobile or code is blank, or the code is wrong or expired. The code
     * stays valid until {@link #cleanCode} (or its expiry).
     */
    public static boolean codeCheck(String mobile, String code, StringRedisTemplate redisTemplate) {
        String phone = requireText(mobile, "手机号不能为空");
        String value = requireText(code, "验证码不能为空");
        String owner = redisTemplate.opsForValue().get(CODE_KEY_PREFIX + value);
        if (!phone.equals(owner) || !value.equals(redisTemplate.opsForValue().get(MOBILE_KEY_PREFIX + phone))) {
            throw new BaseException("", "短信验证码错误或已失效");
        }
        return true;
    }

    /** Makes the code invalid (after it has been used). */
    public static void cleanCode(StringRedisTemplate redisTemplate, String code) {
        if (code == null || code.trim().isEmpty()) {
            return;
        }
        String codeKey = CODE_KEY_PREFIX + code.trim();
        String owner = redisTemplate.opsForValue().get(codeKey);
        redisTemplate.delete(codeKey);
        if (owner != null && code.trim().equals(redisTemplate.opsForValue().get(MOBILE_KEY_PREFIX + owner))) {
            redisTemplate.delete(MOBILE_KEY_PREFIX + owner);
        }
    }

    private static void bindMobile(String mobile, String code, StringRedisTemplate redisTemplate) {
        String mobileKey = MOBILE_KEY_PREFIX + mobile;
        String previous = redisTemplate.opsForValue().getAndSet(mobileKey, code);
        redisTemplate.expire(mobileKey, CODE_TTL_SECONDS, TimeUnit.SECONDS);
        if (previous != null && !previous.equals(code)) {
            String previousKey = CODE_KEY_PREFIX + previous;
            if (Objects.equals(mobile, redisTemplate.opsForValue().get(previousKey))) {
                redisTemplate.delete(previousKey);
            }
        }
    }

    private static String randomCode() {
        StringBuilder code = new StringBuilder(CODE_LENGTH);
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** The trimmed value; throws BaseException with the message when it is blank. */
    private static String requireText(String value, String message) {
        if (value == null || value.trim().isEmpty()) {
            throw new BaseException("", message);
        }
        return value.trim();
    }
}

/*
 * Builds random digit strings with SecureRandom and uses them for member order, refund and coupon
 * numbers and for verify and claim codes. Order, refund and coupon numbers have three parts: a
 * two-digit prefix, the local time as yyMMddHHmmss, then a random suffix. Verify and claim codes
 * have no time part; each is a prefix followed by 11 random digits.
 */
package com.brivitra.member.business.stored.ddd.domain;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class MbrRandomUtils {

    /**
     * MIN_LIMIT and MAX_LIMIT bound the length that generateNumbers accepts.
     */
    final static int MIN_LIMIT = 1;
    final static int MAX_LIMIT = 100;

    public final static String MBR_ORDER_PREFIX="88";

    public final static String MBR_REFUND_ORDER_PREFIX="87";

    //优惠券编号前缀
    public final static String MBR_COUPON_NUMBER_PREFIX="80";

    //核销密码前缀
    public final static String MBR_COUPON_VERIFY_CODE_PREFIX="81";

     //认领密码前缀
    public final static String MBR_CLAIM_CODE_PREFIX="82";

    /**
     * The pattern yields 12 digits, down to the second, with a two-digit year.
     */
    public final static DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    private final static char[] NUMBER_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    // 核销密码和认领密码也由此生成，需用不可预测的随机源
    private final static SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * 生成指定长度的随机数字串
     * @param len 字符串长度
     * @return 随机数字串
     */
    public final static String generateNumbers(int len) {
        // Lengths outside 1 to 100 throw IllegalArgumentException, so 0 or a negative length never
        // returns an empty string.
        if (len < MIN_LIMIT || len > MAX_LIMIT) {
            throw new IllegalArgumentException("长度非法");
        }
        int range = NUMBER_CHARS.length;
        StringBuilder result = new StringBuilder();
        // The post-decrement test runs the body exactly len times: for len 3 it passes at 3, 2 and
        // 1, then stops at 0.
        while ((len--) > 0) {
            // nextInt(10) picks an index from 0 to 9 with equal chance, so each digit is uniform.
            result.append(NUMBER_CHARS[SECURE_RANDOM.nextInt(range)]);
        }
        return result.toString();
    }

    /**
     * 生成会员订单号
     * @return 订单号
     */
    public final static String generateMbrOrderNumber() {
        LocalDateTime localDateTime = LocalDateTime.now();
        String formatDateTime = DATE_TIME_FORMATTER.format(localDateTime);
        // The result is 24 digits: 2 of prefix, 12 of time and 10 random. Two numbers made in the
        // same second differ only in the random part.
        return MBR_ORDER_PREFIX + formatDateTime + generateNumbers(10);
    }

    public final static String generateMbrRefundOrderNumber() {
        LocalDateTime localDateTime = LocalDateTime.now();
        String formatDateTime = DATE_TIME_FORMATTER.format(localDateTime);
        // Has the same 24-digit layout as the order number, but starts with 87 instead of 88.
        return MBR_REFUND_ORDER_PREFIX + formatDateTime + generateNumbers(10);
    }

    /**
     * 生成优惠券编号
     * @return 优惠券编号
     */
    public final static String generateMbrCouponNumber() {
        LocalDateTime localDateTime = LocalDateTime.now();
        String formatDateTime = DATE_TIME_FORMATTER.format(localDateTime);
        // Only 4 random digits follow the time here, giving 18 characters in all.
        return MBR_COUPON_NUMBER_PREFIX + formatDateTime + generateNumbers(4);
    }

    /**
     * 生成优惠券核销密码
     * @return 优惠券核销密码
     */
    public final static String generateMbrCouponVerifyCode() {
        // There is no time part, so the 2 prefix digits plus 11 random digits make a 13-digit
        // code.
        return MBR_COUPON_VERIFY_CODE_PREFIX + generateNumbers(11);
    }

    /**
     * 生成优惠券认领密码
     * @return 优惠券认领密码
     */
    public final static String generateMbrClaimCode() {
        return MBR_CLAIM_CODE_PREFIX + generateNumbers(11);
    }

    /**
     * Prints ten independent 13-digit random strings to standard output.
     */
    public static void main(String[] args) {
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
        System.out.println(generateNumbers(13));
    }

}

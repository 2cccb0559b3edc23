/*
 * Masks a phone number only when the CUSTOMER_PRODUCT_ID property matches one value, and returns
 * it as given otherwise. Null or blank input gives an empty string.
 */
package com.brivitra.member.business.common.utils;

public class StrUtils {

    /**
     * 手机号脱敏处理 [身份证和银行卡号使用默认方式，暂时不做特殊处理]
     * @param mobilePhone 手机号
     * @return
     */
    public static final String encodeMobilePhone(String mobilePhone) {
        if (mobilePhone == null || mobilePhone.trim().length() < 1) {
            return "";
        }
        String productId = System.getProperty("CUSTOMER_PRODUCT_ID");
        if ("10030".equals(productId)) {
            // Example: 13812345678 becomes 138****5678.
            return mobilePhone.replaceFirst("(\\d{3})(\\d+)(\\d{4})", "$1****$3");
        }
        return mobilePhone;
    }
}

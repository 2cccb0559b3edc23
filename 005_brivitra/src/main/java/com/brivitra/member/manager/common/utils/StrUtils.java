/*
 * Masks a mobile phone number for display, but only when the product ID read from JVM system
 * properties matches one value.
 */
package com.brivitra.member.manager.common.utils;

public class StrUtils {

    public static final String encodeMobilePhone(String mobilePhone) {

        // Null or whitespace-only input returns an empty string, never null.
        if (mobilePhone == null || mobilePhone.trim().length() < 1)
            return "";
        String productId = System.getProperty("CUSTOMER_PRODUCT_ID");
        if("10030".equals(productId)){
            // For example, 13812345678 becomes 138****5678, while input with fewer than eight
            // consecutive digits is returned unchanged.
            return mobilePhone.replaceFirst("(\\d{3})(\\d+)(\\d{4})", "$1****$3");   // keep first 3 and last 4 digits, mask the middle
        }else {
            return mobilePhone;
        }
    }

}

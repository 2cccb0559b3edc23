package com.brivitra.member.business.common.utils;

/**
 * String helpers for member data.
 */
public class MbrStringUtils {

    /**
     * Drops the characters that take 4 bytes in UTF-8 (emoji and other supplementary characters),
     * which a utf8 (3-byte) column cannot store; null stays null.
     */
    public static String filterOffUtf8Mb4(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        // codePoints() joins surrogate pairs, so a 4-byte character is dropped whole; a lone
        // surrogate is below the limit and kept.
        text.codePoints()
                .filter(cp -> cp < Character.MIN_SUPPLEMENTARY_CODE_POINT)
                .forEach(sb::appendCodePoint);
        return sb.toString();
    }
}

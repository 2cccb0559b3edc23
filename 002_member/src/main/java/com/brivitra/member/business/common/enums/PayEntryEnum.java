package com.brivitra.member.business.common.enums;

import com.brivitra.commons.exception.BaseException;

import org.apache.commons.lang3.StringUtils;

/**
 * Pay entry (channel) of a member order; value is the code stored on the order and sent to the
 * pay gateway (0 WeChat, 1 Alipay, 3 Bestpay, 4 Lebaifen, 5 UnionPay QR, 6 member card, 7 cash).
 */
public enum PayEntryEnum {

    WXPAY("微信", 0),
    ALIPAY("支付宝", 1),
    /**
     * No constant has code 2, so codes are not positions; find an entry with of, never by
     * ordinal().
     */
    BESTPAY("翼支付", 3),
    LBFPAY("乐百分", 4),
    UNIONPAY("银联二维码", 5),
    MSCARDPAY("会员卡", 6),
    CASHPAY("现金", 7);

    public final String name;
    public final int value;

    PayEntryEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The entry with that code; null or an unknown code gives null. */
    public static PayEntryEnum of(Integer value) {
        if (value == null) {
            return null;
        }
        for (PayEntryEnum entry : values()) {
            // entry.value is an int, so value is unboxed here; the null check above is what keeps
            // this from throwing.
            if (entry.value == value) {
                return entry;
            }
        }
        return null;
    }

    /** Same as {@link #of(Integer)} for a code held in a byte column. */
    public static PayEntryEnum of(Byte value) {
        // The byte widens to the same int, so a negative byte matches no entry.
        return value == null ? null : of(Integer.valueOf(value));
    }

    /** The entry a payment page opened in that browser uses: WeChat or Alipay, else null. */
    public static PayEntryEnum of(BrowserEnum browser) {
        if (browser == BrowserEnum.WEIXIN) {
            return WXPAY;
        }
        if (browser == BrowserEnum.ALIPAY) {
            return ALIPAY;
        }
        return null;
    }

    /**
     * Entry of a payer's pay code scanned by the cashier: WeChat codes are 18 digits starting
     * with 10 to 15, Alipay codes 16 to 24 digits starting with 25 to 30; any other code is
     * rejected.
     */
    public static PayEntryEnum autoDistinguishToScanPay(String authCode) {
        // isNumeric is false for null and empty input, and the length check keeps substring(0, 2)
        // in range.
        if (StringUtils.isNumeric(authCode) && authCode.length() >= 2) {
            // Two characters that passed isNumeric always parse, so parseInt cannot throw here.
            int prefix = Integer.parseInt(authCode.substring(0, 2));
            if (prefix >= 10 && prefix <= 15 && authCode.length() == 18) {
                return WXPAY;
            }
            if (prefix >= 25 && prefix <= 30 && authCode.length() >= 16 && authCode.length() <= 24) {
                return ALIPAY;
            }
        }
        throw new BaseException("", "无法识别的付款码:" + authCode);
    }

    /**
     * Entry of a face-pay token: WeChat's face code is numeric like its pay code, Alipay's ftoken
     * is not.
     */
    public static PayEntryEnum autoDistinguishToFacePay(String ftoken) {
        if (StringUtils.isBlank(ftoken)) {
            throw new BaseException("", "刷脸凭证为空");
        }
        // Any non-blank token that contains a non-digit is taken as Alipay without further checks.
        return StringUtils.isNumeric(ftoken) ? WXPAY : ALIPAY;
    }
}

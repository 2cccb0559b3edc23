package com.brivitra.member.business.common.utils;

import com.brivitra.domain.shared.model.PayTerminal;

/**
 * Helpers for H5 member payments.
 */
public class MbrPaymentUtils {

    /**
     * The terminal an H5 payment is made on, from the page it came from: "h5" is the member H5,
     * anything else (the default "qrcode") a store's payment QR code.
     */
    public static PayTerminal payTerminal(String referer) {
        // The literal goes first, so a null referer falls through to the QR code terminal.
        if ("h5".equalsIgnoreCase(referer)) {
            return PayTerminal.MBR_H5_TERMINAL;
        }
        return PayTerminal.QRCODE_TERMINAL;
    }
}

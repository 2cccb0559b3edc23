package com.brivitra.member.business.basic.ddd.application.command;

import lombok.Data;

/**
 * Create the mini-program QR code of a merchant's member applet (product) for a store.
 */
@Data
public class CreateMemberAppletQRCodeCommand {

    /**
     * All three ids are nullable wrappers; nothing here checks they are set.
     */
    private Long merchantId;

    private Long storeId;

    private Long productId;
}

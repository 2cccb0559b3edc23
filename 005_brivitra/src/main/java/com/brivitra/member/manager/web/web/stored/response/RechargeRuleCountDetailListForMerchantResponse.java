/*
 * Holds one detail row for a merchant's rule-count listing; @Data generates the accessors.
 */
package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RechargeRuleCountDetailListForMerchantResponse {
    private String storedNum;
    private Date dateTime;
    private String mobile;
    private BigDecimal availableBalance;
    /**
     * This field and payTerminal each carry a Byte code beside a name field, and the names are
     * filled separately from the codes.
     */
    private Byte payEntry;
    private String payEntryName;
    private Byte payTerminal;
    private String payTerminalName;
    private String storeUser;
}

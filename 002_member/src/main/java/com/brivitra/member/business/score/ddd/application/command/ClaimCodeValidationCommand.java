/*
 * Mutable Lombok @Data holder for a claim code, together with the terminal, merchant and store
 * identities sent with it.
 */
package com.brivitra.member.business.score.ddd.application.command;

import lombok.Data;

@Data
public class ClaimCodeValidationCommand {
    private String claimCode;

    private Integer terminal;

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;
}

package com.brivitra.member.business.basic.mvc.service.condition;

import lombok.Data;

/**
 * Which count cards of a member to list: the member and, optionally, the card status.
 */
@Data
public class MbrHasCountcardListCondition {

    private Long mbrId;

    /**
     * A null status lists cards of any status, as the class comment allows.
     */
    private Byte status;
}

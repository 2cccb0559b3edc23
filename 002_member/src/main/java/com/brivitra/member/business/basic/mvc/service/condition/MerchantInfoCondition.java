package com.brivitra.member.business.basic.mvc.service.condition;

import lombok.Data;

/**
 * Which merchant and which parts of its information (BASE, MBR, PAY_CONFIG, ...) to load.
 */
@Data
public class MerchantInfoCondition {

    private Long id;

    /**
     * Each scope names one part of the merchant information to load.
     */
    private String[] scopes;
}

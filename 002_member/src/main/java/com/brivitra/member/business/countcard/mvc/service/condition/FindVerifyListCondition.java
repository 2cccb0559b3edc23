/*
 * Filters for the paged redemption record query by merchant, member, purchase record and SKU.
 * Paging comes from Page.
 */
package com.brivitra.member.business.countcard.mvc.service.condition;

import com.brivitra.microservice.common.Page;
import lombok.Data;

@Data
public class FindVerifyListCondition extends Page {

    private Long merchantId;

    private Long mbrId;

    private Long mbrHasCountcardId;

    private Long proSkuId;
}

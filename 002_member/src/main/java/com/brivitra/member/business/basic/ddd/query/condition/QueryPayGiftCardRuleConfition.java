/*
 * A condition object with a single field that wraps a MerchantId value object. The setter stores
 * any value, null included, and does no checks.
 */
package com.brivitra.member.business.basic.ddd.query.condition;

import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

/**
 * @Description 查询支付享礼卡条件
 */
public class QueryPayGiftCardRuleConfition {

    //商户id
    private MerchantId merchantId;

    public void setMerchantId(MerchantId merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }
}

/*
 * A condition object with a single field that holds a MerchantId value object instead of a raw
 * Long, with a plain getter and setter.
 */
package com.brivitra.member.business.basic.ddd.query.condition;

import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

/**
 * 查询是否能开启微信公众号请求参数
 */
public class CanOpenWxPushCondition {
    private MerchantId merchantId;

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(MerchantId merchantId) {
        this.merchantId = merchantId;
    }
}

package com.brivitra.member.business.coupon.ddd.application.result;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 激活微信会员卡结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MbrActivateWxCardResult {

    /** 解码后的会员卡code(会员卡号) */
    private String code;

    /** 商户id */
    private Long merchantId;
}

/*
 * Carries a flag telling whether an ad placement strategy exists.
 */
package com.brivitra.member.h5.coupon.web.response.response;

import lombok.Data;

@Data
public class ADResponse {

    /*是否有广告投放策略的标志*/
    private int hasTactics;
}

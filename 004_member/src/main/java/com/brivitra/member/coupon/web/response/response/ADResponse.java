/*
 * A response body exposing one integer flag through Lombok-generated accessors.
 */
package com.brivitra.member.coupon.web.response.response;

import lombok.Data;

@Data
public class ADResponse {
    /**
     * 是否有配置卡券投放规则：0无，1有
     */
    private int hasTactics;
}

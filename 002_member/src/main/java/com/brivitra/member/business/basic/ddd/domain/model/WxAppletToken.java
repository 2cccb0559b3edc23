/*
 * Holds a merchant's applet authorizer credentials and pay switch; the entity id is assigned
 * separately through setId.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class WxAppletToken extends Entity<WxAppletTokenId> {
    private MerchantId merchantId;
    private String authorizerAppid;
    private String authorizerSecret;
    private Integer paySwitch;
}

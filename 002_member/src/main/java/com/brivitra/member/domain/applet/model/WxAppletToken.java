/*
 * Domain entity that pairs a merchant with its mini-program app id, secret and pay switch; its id
 * comes from the Entity base class.
 */
package com.brivitra.member.domain.applet.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.member.share.applet.model.WxAppletTokenId;
import com.brivitra.member.share.merchant.MerchantId;
import lombok.Data;

@Data
public class WxAppletToken extends Entity<WxAppletTokenId> {

    private MerchantId merchantId;
    private String authorizerAppid;
    private String authorizerSecret;
    private Integer paySwitch;

    /**
     * The id is left unset here, so code such as the repository's wrap must call setId afterwards.
     */
    public WxAppletToken(MerchantId merchantId, String authorizerAppid, String authorizerSecret, Integer paySwitch) {
        this.merchantId = merchantId;
        this.authorizerAppid = authorizerAppid;
        this.authorizerSecret = authorizerSecret;
        this.paySwitch = paySwitch;
    }
}

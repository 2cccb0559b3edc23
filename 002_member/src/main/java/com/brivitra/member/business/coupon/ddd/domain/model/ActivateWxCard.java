/*
 * Value holder for a WeChat card activation: card id, encrypted code and openid, set once in the
 * constructor and exposed only through getters.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

public class ActivateWxCard {

    private String cardId;

    private String encryptCode;

    private String openid;

    public String getCardId() {
        return cardId;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public String getOpenid() {
        return openid;
    }

    public ActivateWxCard(String cardId,String encryptCode,String openid){
        this.cardId = cardId;
        this.encryptCode = encryptCode;
        this.openid = openid;
    }

}

/*
 * Fastjson bean for a member-card activation body; memberShipNumber is written under the key
 * membership_number.
 */
package weixin.popular.bean.card.membercard.activate;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): body of
 * card/membercard/activate.
 */
public class ActivateWxCard {

    @JSONField(name = "membership_number")
    private String memberShipNumber;

    private String code;

    @JSONField(name = "card_id")
    private String cardId;

    public String getMemberShipNumber() {
        return memberShipNumber;
    }

    public void setMemberShipNumber(String memberShipNumber) {
        this.memberShipNumber = memberShipNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

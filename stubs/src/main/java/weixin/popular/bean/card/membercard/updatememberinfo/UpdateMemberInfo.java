package weixin.popular.bean.card.membercard.updatememberinfo;

import com.alibaba.fastjson.annotation.JSONField;
import java.math.BigDecimal;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): body of
 * card/membercard/updateuser, setting a member's bonus points and balance.
 */
public class UpdateMemberInfo {

    private String code;

    @JSONField(name = "card_id")
    private String cardId;

    private BigDecimal bonus;
    private BigDecimal balance;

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

    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }
}

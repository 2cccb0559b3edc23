package weixin.popular.bean.card.membercard.update;

import com.alibaba.fastjson.annotation.JSONField;
import weixin.popular.bean.card.update.AbstractUpdate;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): body of
 * card/update for a member card, like upstream's UpdateCash for cash cards.
 */
public class UpdateMemberCard extends AbstractUpdate {

    @JSONField(name = "member_card")
    private MemberCard memberCard;

    public MemberCard getMemberCard() {
        return memberCard;
    }

    public void setMemberCard(MemberCard memberCard) {
        this.memberCard = memberCard;
    }
}

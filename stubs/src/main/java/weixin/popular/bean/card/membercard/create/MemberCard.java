package weixin.popular.bean.card.membercard.create;

import com.alibaba.fastjson.annotation.JSONField;
import weixin.popular.bean.card.AbstractCard;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): a
 * member card ("card" of card/create and card/get), like upstream's CashCard for cash cards.
 */
public class MemberCard extends AbstractCard {

    @JSONField(name = "member_card")
    private MemberCardDetail memberCardDetail;

    public MemberCard() {
        super("MEMBER_CARD");
    }

    public MemberCardDetail getMemberCardDetail() {
        return memberCardDetail;
    }

    public void setMemberCardDetail(MemberCardDetail memberCardDetail) {
        this.memberCardDetail = memberCardDetail;
    }
}

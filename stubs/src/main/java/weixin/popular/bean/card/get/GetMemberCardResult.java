package weixin.popular.bean.card.get;

import weixin.popular.bean.card.membercard.create.MemberCard;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks it): card/get
 * answer for a member card, like upstream's GetCashResult for cash cards.
 */
public class GetMemberCardResult extends GetResult<MemberCard> {
}

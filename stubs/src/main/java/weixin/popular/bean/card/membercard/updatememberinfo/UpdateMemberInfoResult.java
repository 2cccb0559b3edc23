package weixin.popular.bean.card.membercard.updatememberinfo;

import weixin.popular.bean.BaseResult;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks it): answer
 * of card/membercard/updateuser.
 */
public class UpdateMemberInfoResult extends BaseResult {
}

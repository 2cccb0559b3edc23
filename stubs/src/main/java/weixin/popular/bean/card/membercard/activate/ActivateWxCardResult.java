package weixin.popular.bean.card.membercard.activate;

import weixin.popular.bean.BaseResult;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks it): answer
 * of card/membercard/activate.
 */
public class ActivateWxCardResult extends BaseResult {
}

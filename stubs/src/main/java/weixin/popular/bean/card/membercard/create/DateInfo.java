package weixin.popular.bean.card.membercard.create;

import weixin.popular.bean.card.BaseInfoDateInfo;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them):
 * date_info of a member card, the same as the card date_info.
 */
public class DateInfo extends BaseInfoDateInfo {
}

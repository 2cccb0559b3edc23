package weixin.popular.bean.card.membercard.create;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them):
 * advanced_info of a member card, the same as the card advanced_info.
 */
public class AdvancedInfo extends weixin.popular.bean.card.AdvancedInfo {
}

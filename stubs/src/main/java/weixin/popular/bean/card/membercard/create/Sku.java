package weixin.popular.bean.card.membercard.create;

import weixin.popular.bean.card.BaseInfoSku;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): sku
 * (stock) of a member card, the same as the card sku.
 */
public class Sku extends BaseInfoSku {
}

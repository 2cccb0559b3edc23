/*
 * Holds one snapshot of a member score gift rule: the score needed, the goods with their image and
 * count, the scope, the enabled flag, the creation time and the merchant. mbrScoreGiftRuleId links
 * the snapshot back to the rule it was taken from. Fields are set only in a constructor and read
 * only through getters, so a snapshot cannot change after it is built. The full constructor
 * rebuilds a stored snapshot together with its id. The short constructor makes a fresh snapshot
 * from a rule's key values and fills the other fields with defaults.
 */
package com.brivitra.member.business.score.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleHisId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.util.Date;

/**
 * 定义会员积分礼品规则历史版本实体
 **/
public class MbrScoreGiftRuleHis extends Entity<MbrScoreGiftRuleHisId> {
    /**
     * Points back to the gift rule that this entry is a snapshot of.
     */
    private MbrScoreGiftRuleId mbrScoreGiftRuleId;

    private String name;

    private Long score;

    private String goodsName;

    private MbrScoreGiftRuleScope scope;

    private Enable enable;

    private Date createTime;

    private MerchantId merchantId;

    /** 商品图片 */
    private String imageUrl;

    /** 数量 */
    private Long count;

    /**
     * Restores every field as given, including the entity id set through the inherited setId; no
     * value is checked, so nulls are stored as they are.
     */
    public MbrScoreGiftRuleHis(MbrScoreGiftRuleHisId mbrScoreGiftRuleHisId, MbrScoreGiftRuleId mbrScoreGiftRuleId, String name, Long score, String goodsName, MbrScoreGiftRuleScope scope, Enable enable, Date createTime, MerchantId merchantId, String imageUrl, Long count) {
        this.setId(mbrScoreGiftRuleHisId);
        this.mbrScoreGiftRuleId = mbrScoreGiftRuleId;
        this.name = name;
        this.score = score;
        this.goodsName = goodsName;
        this.scope = scope;
        this.enable = enable;
        this.createTime = createTime;
        this.merchantId = merchantId;
        this.imageUrl = imageUrl;
        this.count = count;
    }

    /**
     * Builds a new snapshot without setting an id. The name is derived from score and goods, e.g.
     * score 100 and goods 水杯 give 100积分兑换商品水杯; a null in either shows as null in the text. Scope
     * is fixed to ALL, the rule starts enabled and createTime is the current time.
     */
    public MbrScoreGiftRuleHis(MbrScoreGiftRuleId mbrScoreGiftRuleId, Long score, String goodsName, MerchantId merchantId, String imageUrl, Long count) {
        this.mbrScoreGiftRuleId = mbrScoreGiftRuleId;
        this.name = score + "积分兑换商品" + goodsName;
        this.score = score;
        this.goodsName = goodsName;
        this.scope = MbrScoreGiftRuleScope.ALL;
        this.enable = Enable.ENABLE;
        this.createTime = new Date();
        this.merchantId = merchantId;
        this.imageUrl = imageUrl;
        this.count = count;
    }

    public MbrScoreGiftRuleId getMbrScoreGiftRuleId() {
        return mbrScoreGiftRuleId;
    }

    public String getName() {
        return name;
    }

    public Long getScore() {
        return score;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public MbrScoreGiftRuleScope getScope() {
        return scope;
    }

    public Enable getEnable() {
        return enable;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getCount() {
        return count;
    }
}

/*
 * Entity for a score-gift rule: a merchant's offer of goods for a number of points, with
 * per-member and total limits and an active window. One constructor rebuilds a stored rule as is,
 * and the other creates a new rule with a derived name and defaults, then enables it.
 * updateModifyScoreGift replaces the editable fields, and check confirms the rule is enabled and
 * inside its window by calendar day. finishActivity runs check before ending the window now, and
 * remainGiftCount reports how much of the total limit is left after count.
 */
package com.brivitra.member.score.ddd.domain.model;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class MbrScoreGiftRule extends Entity<MbrScoreGiftRuleId> {

    private String name;
    private Long score;
    private String goodsName;
    private BigDecimal goodsPrice;
    private MbrScoreGiftRuleScope scope;
    private Enable enable;
    private Date createTime;
    private Date updateTime;

    private MerchantId merchantId;
    private String imageUrl;
    private Long count;
    private Integer exchangeLimit; //每人兑换限制

    private String remark;
    private Integer totalGiftLimit;
    private Date startTime;
    private Date endTime;

    /**
     * Rebuild path: sets the id and copies every value unchanged, nulls included, with no defaults
     * applied.
     */
    public MbrScoreGiftRule(MbrScoreGiftRuleId mbrScoreGiftRuleId, String name, Long score, String goodsName, BigDecimal goodsPrice,
                            MbrScoreGiftRuleScope scope, Enable enable, Date createTime, Date updateTime, MerchantId merchantId,
                            String imageUrl, Long count, Integer exchangeLimit, String remark, Integer totalGiftLimit, Date startTime, Date endTime) {
        setId(mbrScoreGiftRuleId);
        this.name = name;
        this.score = score;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.scope = scope;
        this.enable = enable;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.merchantId = merchantId;

        this.imageUrl = imageUrl;
        this.count = count;
        this.exchangeLimit = exchangeLimit;
        this.remark = remark;
        this.totalGiftLimit = totalGiftLimit;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Creation path: no id is set here, scope is ALL, both timestamps are now, and the rule starts
     * enabled.
     */
    public MbrScoreGiftRule(MerchantId merchantId, Long score,String goodsName,BigDecimal goodsPrice,String imageUrl,Long count,
                            Integer exchangeLimit,String remark,Integer totalGiftLimit, Date startTime, Date endTime){
        this.merchantId = merchantId;
        // The name is derived, e.g. score 100 and goods "Cup" give "100积分兑换商品Cup".
        this.name = score+"积分兑换商品"+goodsName;
        this.score = score;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.createTime = new Date();
        this.updateTime = new Date();
        this.scope = MbrScoreGiftRuleScope.ALL;
        this.imageUrl = imageUrl;
        // A null count starts at 0, and a null exchangeLimit becomes Integer.MAX_VALUE, which
        // leaves the per-member limit effectively unbounded.
        this.count = count == null ? 0 : count;
        this.exchangeLimit = exchangeLimit == null? Integer.MAX_VALUE :exchangeLimit;
        this.remark = remark;
        this.totalGiftLimit = totalGiftLimit;
        this.startTime = startTime;
        this.endTime = endTime;
        enable();
    }



    public void enable() {
        // The guard only skips a write that would change nothing, and a null state also becomes
        // ENABLE; disable follows the same pattern.
        if (this.enable == null || this.enable != Enable.ENABLE) {
            this.enable = Enable.ENABLE;
        }
    }

    public void disable() {
        if (this.enable == null || this.enable != Enable.DISABLE) {
            this.enable = Enable.DISABLE;
        }
    }

    //修改积分礼品
    public void updateModifyScoreGift(Long score, String goodsName, BigDecimal goodsPrice,String imageUrl, Long count,Integer exchangeLimit,
                                      String remark, Integer goodsTotalAmount, Date startTime, Date endTime) {
        // The name is built before the fields are overwritten, so its fallbacks use the old
        // values: old score 100 with a null new score and goods name "Cup" gives "100积分兑换商品Cup",
        // and a blank goods name falls back to the old one. The fields themselves then take the
        // passed values as given, nulls included.
        this.name = (score==null? this.score:score) + "积分兑换商品"+ StringUtils.defaultIfBlank(goodsName,this.goodsName);
        this.score = score;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.count = count;
        this.imageUrl = imageUrl;
        this.exchangeLimit = exchangeLimit;
        this.remark = remark;
        // The goodsTotalAmount argument is stored as totalGiftLimit, and createTime is left
        // unchanged.
        this.totalGiftLimit = goodsTotalAmount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = new Date();
    }
    //结束某活动
    public void finishActivity(){
        Date now = new Date();
        // check runs before any write, so a rule that is disabled, not yet started or already
        // ended throws BaseException and keeps its end time.
        check();
        this.endTime = now;
        this.updateTime = now;
    }

    public void check(){
        if(!Objects.equals(Enable.ENABLE,this.enable)){
            throw new BaseException("","活动处于禁用状态");
        }
        Date now = new Date();
        // Both comparisons truncate to the calendar day, so a rule starting later today already
        // counts as started, and one ending earlier today still counts as running.
        if(DateUtils.truncatedCompareTo(this.startTime,now, Calendar.DATE)>0){
            throw new BaseException("","活动还未开始");
        }
        if(DateUtils.truncatedCompareTo(this.endTime,now, Calendar.DATE)<0){
            throw new BaseException("","活动已结束");
        }

    }

    public long remainGiftCount() {
        // Unboxes both values, so a null totalGiftLimit or count throws NullPointerException. The
        // result goes negative once count exceeds the limit; for example, limit 50 and count 12
        // give 38.
        return (long) this.getTotalGiftLimit() - this.getCount();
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

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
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

    public Date getUpdateTime() {
        return updateTime;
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

    public Integer getExchangeLimit() {
        return exchangeLimit;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getTotalGiftLimit() {
        return totalGiftLimit;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}

/*
 * Entity for a points-for-gift rule: the points cost, the goods, how many have been given out
 * against a total limit, an exchange limit, a start and end window, and an enable flag. The first
 * constructor rebuilds a stored rule as-is. The second creates a new rule, deriving its name and
 * filling defaults. updateModifyScoreGift overwrites all editable fields at once, check guards
 * redemption by flag and time window, finishActivity ends a running rule now, and remainGiftCount
 * reports the stock left.
 */
package com.brivitra.member.business.score.ddd.domain.model;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Entity;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * 会员积分兑换规则
 */
public class MbrScoreGiftRule extends Entity<MbrScoreGiftRuleId> {

    /**
     * 商品名称（规则名称）
     */
    private String name;

    /**
     * 积分额度
     */
    private Long score;

    /**
     * 商品名
     */
    private String goodsName;

    /**
     * 商品价格（定价）
     */
    private BigDecimal goodsPrice;

    /**
     * 适用范围
     */
    private MbrScoreGiftRuleScope scope;

    /**
     * 启用状态
     */
    private Enable enable;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 商户Id
     */
    private MerchantId merchantId;

    /**
     * 商品图片
     */
    private String imageUrl;

    /**
     * 当前领取数
     */
    private Long count;

    /**
     * 兑换限制
     */
    private Integer exchangeLimit;

    /**
     * 备注
     */
    private String remark;

    /**
     * 总兑换限制
     */
    private Integer totalGiftLimit;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * Rehydrating constructor: copies every value unchanged with no defaults, so nulls from
     * storage stay null.
     */
    public MbrScoreGiftRule(MbrScoreGiftRuleId mbrScoreGiftRuleId, String name, Long score, String goodsName,
                            BigDecimal goodsPrice, MbrScoreGiftRuleScope scope, Enable enable,
                            Date createTime, Date updateTime, MerchantId merchantId,
                            String imageUrl, Long count, Integer exchangeLimit, String remark,
                            Integer totalGiftLimit, Date startTime, Date endTime) {
        this.setId(mbrScoreGiftRuleId);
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
     * Creation constructor: sets both dates to now, scope to ALL and the flag to ENABLE through
     * enable().
     */
    public MbrScoreGiftRule(MerchantId merchantId, Long score, String goodsName,
                            BigDecimal goodsPrice, String imageUrl, Long count,
                            Integer exchangeLimit, String remark, Integer totalGiftLimit,
                            Date startTime, Date endTime) {
        this.merchantId = merchantId;
        // The name is derived: score 100 and goodsName 杯子 give 100积分兑换商品杯子. A null score or
        // goodsName appears as the text null.
        this.name = score + "积分兑换商品" + goodsName;
        this.score = score;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.createTime = new Date();
        this.updateTime = new Date();
        this.scope = MbrScoreGiftRuleScope.ALL;
        this.imageUrl = imageUrl;
        // A missing count starts at 0 and a missing exchangeLimit becomes Integer.MAX_VALUE, so
        // both are non-null after construction. totalGiftLimit gets no default.
        this.count = count == null? 0 : count;
        this.exchangeLimit = exchangeLimit == null? Integer.MAX_VALUE : exchangeLimit;
        this.remark = remark;
        this.totalGiftLimit = totalGiftLimit;
        this.startTime = startTime;
        this.endTime = endTime;
        enable();
    }

    /**
     * 活动生效
     */
    public void enable(){
        // The flag ends as ENABLE whatever it held, so repeated calls have no further effect;
        // disable() mirrors this with DISABLE.
        if (this.enable == null || this.enable != Enable.ENABLE){
            this.enable = Enable.ENABLE;
        }
    }

    /**
     * 活动失效
     */
    public void disable(){
        if (this.enable == null || this.enable != Enable.DISABLE){
            this.enable = Enable.DISABLE;
        }
    }

    /**
     * 积分兑换修改
     * @param score
     * @param goodsName
     * @param goodsPrice
     * @param count
     * @param imageUrl
     * @param exchangeLimit
     * @param remark
     * @param goodsTotalAmount
     * @param startTime
     * @param endTime
     */
    public void updateModifyScoreGift(Long score, String goodsName, BigDecimal goodsPrice, String imageUrl, Long count, Integer exchangeLimit, String remark,
                                      Integer goodsTotalAmount, Date startTime, Date endTime) {
        // The name is built before the fields are overwritten. It falls back to the old score when
        // score is null and to the old goodsName when goodsName is blank. For example, old values
        // 100 and 杯子 with score null and goodsName "" give 100积分兑换商品杯子.
        this.name = (score == null? this.score : score) + "积分兑换商品" + StringUtils.defaultIfBlank(goodsName, this.goodsName);
        // From here each field takes its argument as given, including null. goodsTotalAmount is
        // stored as totalGiftLimit.
        this.score = score;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.count = count;
        this.imageUrl = imageUrl;
        this.exchangeLimit = exchangeLimit;
        this.remark = remark;
        this.totalGiftLimit = goodsTotalAmount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = new Date();
    }

    /**
     * 结束活动
     */
    public void finishActivity() {
        // One captured instant feeds both endTime and updateTime, so the two end up equal.
        Date now = new Date();
        // 判断是否生效
        this.check();
        // Runs after check(), so a rule that is disabled, not yet started or already ended throws
        // BaseException and keeps its old end time.
        this.endTime = now;
        this.updateTime = now;
    }

    /**
     * 判断是否生效
     */
    public void check() {
        // Checks run flag first, then start, then end, so a disabled rule reports the ended
        // message even when its window is open.
        if (!Objects.equals(Enable.ENABLE, enable)) {
            throw new BaseException("", "兑换活动已结束，请重新选择");
        }
        // The comparisons below truncate both dates to whole seconds. A start in the current
        // second counts as started, and an end in the current second still passes.
        Date now = new Date();
        //判断开始时间
        if(DateUtils.truncatedCompareTo(startTime, now, Calendar.SECOND) > 0){
            throw new BaseException("", "活动还未开始");
        }
        //判断结束时间
        if(DateUtils.truncatedCompareTo(endTime, now, Calendar.SECOND) < 0){
            throw new BaseException("", "兑换活动已结束，请重新选择");
        }
    }

    /**
     * 剩余数量
     * @return
     */
    public long remainGiftCount(){
        // Both getters are unboxed, so totalGiftLimit and count must be non-null. The int widens
        // to long: limit 100 and count 37 give 63.
        return this.getTotalGiftLimit() - this.getCount();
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

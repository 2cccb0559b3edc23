/*
 * Persists score-gift exchange rules: the generated mapper handles reads, inserts and updates, and
 * a separate DAL mapper performs the exchange-count increment. convertToIn and convertToEntity
 * translate between the domain rule and its row, storing scope and enable flags as their values.
 * save stamps the creation time and stretches the end time to the last second of its day; update
 * only refreshes the update time. Inventory changes are written conditionally on the previous
 * total, so a stale snapshot updates no row.
 */
package com.brivitra.member.business.score.ddd.domain.repository;

import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreGiftRuleMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRule;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRuleExample;
import com.brivitra.member.business.score.ddd.dal.mapper.MbrScoreGiftRuleDalMapper;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGiftRuleScope;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员积分兑换 仓储
 */
@Component
public class MbrScoreGiftRuleRepository implements Repository<MbrScoreGiftRule, MbrScoreGiftRuleId> {

    /**
     * Generated mapper used for lookups, inserts, updates and example-based queries on the rule
     * table.
     */
    @Autowired
    private InMbrScoreGiftRuleMapper ruleMapper;
    /**
     * Custom mapper that carries the increment statement for the cumulative exchange count.
     */
    @Autowired
    private MbrScoreGiftRuleDalMapper mbrScoreGiftRuleDalMapper;

    @Override
    public MbrScoreGiftRule fromId(MbrScoreGiftRuleId mbrScoreGiftRuleId) {
        Objects.requireNonNull(mbrScoreGiftRuleId);
        InMbrScoreGiftRule giftRule = ruleMapper.selectByPrimaryKey(mbrScoreGiftRuleId.getId());
        // A missing row yields null rather than an exception.
        if (giftRule != null) {
            return convertToEntity(giftRule);
        }
        return null;
    }

    @Override
    public void update(MbrScoreGiftRule mbrMbrScoreGiftRule) {
        Objects.requireNonNull(mbrMbrScoreGiftRule);
        InMbrScoreGiftRule inMbrScoreGiftRule = convertToIn(mbrMbrScoreGiftRule);
        // The current time replaces whatever update time the domain object carried.
        inMbrScoreGiftRule.setUpdateTime(new Date());
        ruleMapper.updateByPrimaryKeySelective(inMbrScoreGiftRule);
    }

    @Override
    public void save(MbrScoreGiftRule mbrMbrScoreGiftRule) {
        Objects.requireNonNull(mbrMbrScoreGiftRule);
        InMbrScoreGiftRule in = convertToIn(mbrMbrScoreGiftRule);
        in.setCreateTime(new Date());
        // The end time is moved to 23:59:59 of its own day, so 10:15:00 becomes 23:59:59 that day
        // and the rule stays valid through its last date; milliseconds are left untouched. The end
        // time must be non-null, since DateUtils rejects a null date. update does not apply this
        // step.
        Date date = DateUtils.setHours(in.getEndTime(), 23);
        date = DateUtils.setMinutes(date, 59);
        date = DateUtils.setSeconds(date, 59);
        in.setEndTime(date);
        ruleMapper.insertSelective(in);
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(in.getId()));
    }

    public int countByMerchantId(MerchantId merchantId) {
        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        // Only enabled rules of the merchant are counted, by loading the matching rows and taking
        // the list size.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andEnableEqualTo(Enable.ENABLE.value);
        List<InMbrScoreGiftRule> inScoreGifts = ruleMapper.selectByExample(example);
        return inScoreGifts.size();
    }


    /**
     * 更新商品库存
     *
     * @param oldRule             兑换规则的变更当前的快照
     * @param newTotalInventory   新的总库存数量
     */
    public void updateGoodsInventory(MbrScoreGiftRule oldRule, Integer newTotalInventory){
        InMbrScoreGiftRule inRule = convertToIn(oldRule);
        // The whole snapshot is written back with only the total limit replaced, so its other
        // non-null fields are stored again as well.
        inRule.setTotalGiftLimit(newTotalInventory);
        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        // Matching on both id and the old total makes this a compare-and-set: if another writer
        // has already changed the total, no row matches and nothing is updated.
        example.createCriteria().andIdEqualTo(oldRule.getId().getId()).andTotalGiftLimitEqualTo(oldRule.getTotalGiftLimit());
        ruleMapper.updateByExampleSelective(inRule, example);
    }

    /**
     * 实现累计兑换次数自增
     *
     * @param id 兑换规则ID
     */
    public void accumulateCount(Long id){
        mbrScoreGiftRuleDalMapper.accumulateCount(id);
    }

    /**
     * 领域模型 转 数据库模型
     */
    private InMbrScoreGiftRule convertToIn(MbrScoreGiftRule rule){
        // The merchant id is dereferenced without a null check, and creation time is never copied,
        // so save sets it and update leaves the stored value alone.
        InMbrScoreGiftRule inMbrScoreGiftRule = new InMbrScoreGiftRule();
        inMbrScoreGiftRule.setName(rule.getName());
        inMbrScoreGiftRule.setGoodsName(rule.getGoodsName());
        inMbrScoreGiftRule.setGoodsPrice(rule.getGoodsPrice());
        inMbrScoreGiftRule.setScope(rule.getScope() == null ? null : rule.getScope().value);
        inMbrScoreGiftRule.setEnable(rule.getEnable() == null ? null : rule.getEnable().value);
        inMbrScoreGiftRule.setUpdateTime(rule.getUpdateTime());
        inMbrScoreGiftRule.setImageUrl(rule.getImageUrl());
        inMbrScoreGiftRule.setCount(rule.getCount());
        inMbrScoreGiftRule.setMerchantId(rule.getMerchantId().getId());
        inMbrScoreGiftRule.setScore(rule.getScore());
        inMbrScoreGiftRule.setExchangeLimit(rule.getExchangeLimit());
        inMbrScoreGiftRule.setRemark(rule.getRemark());
        inMbrScoreGiftRule.setTotalGiftLimit(rule.getTotalGiftLimit());
        inMbrScoreGiftRule.setStartTime(rule.getStartTime());
        inMbrScoreGiftRule.setEndTime(rule.getEndTime());
        inMbrScoreGiftRule.setId(rule.getId() == null ? null : rule.getId().getId());
        return inMbrScoreGiftRule;
    }

    /**
     * 将数据模型转 领域模型
     */
    private MbrScoreGiftRule convertToEntity(InMbrScoreGiftRule inRule){
        // The stored scope and enable values are decoded back into their enums through the lookup
        // methods of those types.
        return new MbrScoreGiftRule(
                new MbrScoreGiftRuleId(inRule.getId()),
                inRule.getName(),
                inRule.getScore(),
                inRule.getGoodsName(),
                inRule.getGoodsPrice(),
                MbrScoreGiftRuleScope.getScoreGiftScope(inRule.getScope()),
                Enable.getEnable(inRule.getEnable()),
                inRule.getCreateTime(),
                inRule.getUpdateTime(),
                new MerchantId(inRule.getMerchantId()),
                inRule.getImageUrl(),
                inRule.getCount(),
                inRule.getExchangeLimit(),
                inRule.getRemark(),
                inRule.getTotalGiftLimit(),
                inRule.getStartTime(),
                inRule.getEndTime()
        );
    }
}

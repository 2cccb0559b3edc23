/*
 * Stores and loads score gift rules by converting between the domain entity and the mapper row
 * object in both directions. Reads go through ruleMapper and convertToEntity. Writes build a row
 * with convertToIn, adjust its timestamps, then insert or update it selectively. Inventory changes
 * use a conditional update keyed on the previous total limit. Exchange counts are incremented
 * through a separate DAL mapper.
 */
package com.brivitra.member.score.ddd.domain.repository;

import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRuleId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.score.dao.mapper.InMbrScoreGiftRuleMapper;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRule;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRuleExample;
import com.brivitra.member.score.ddd.dal.mapper.MbrScoreGiftRuleDalMapper;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGiftRule;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGiftRuleScope;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreGiftRuleRepository implements Repository<MbrScoreGiftRule, MbrScoreGiftRuleId> {

    /**
     * Generated mapper, used here for primary-key and example-based reads and writes.
     */
    @Autowired
    private InMbrScoreGiftRuleMapper ruleMapper;

    /**
     * Used in this class only by accumulateCount.
     */
    @Autowired
    private MbrScoreGiftRuleDalMapper mbrScoreGiftRuleDalMapper;

    /**
     * @Description id查询积分兑换规则
     */
    @Override
    public MbrScoreGiftRule fromId(MbrScoreGiftRuleId mbrScoreGiftRuleId) {
        Objects.requireNonNull(mbrScoreGiftRuleId);
        // A missing row gives null rather than an exception.
        InMbrScoreGiftRule giftRule = ruleMapper.selectByPrimaryKey(mbrScoreGiftRuleId.getId());
        if (giftRule != null) {
            MbrScoreGiftRule rule = convertToEntity(giftRule);
            return rule;
        } else {
            return null;
        }
    }

    /**
     * @Description 更新积分兑换规则, 自动填上update时间
     */
    @Override
    public void update(MbrScoreGiftRule mbrMbrScoreGiftRule) {
        Objects.requireNonNull(mbrMbrScoreGiftRule);
        InMbrScoreGiftRule inMbrScoreGiftRule = convertToIn(mbrMbrScoreGiftRule);
        // Update time is stamped with the current time, ignoring whatever the entity holds. The
        // selective update skips null fields, so entity fields left null keep their stored values.
        inMbrScoreGiftRule.setUpdateTime(new Date());
        inMbrScoreGiftRule.setCreateTime(null);
        ruleMapper.updateByPrimaryKeySelective(inMbrScoreGiftRule);
    }

    /**
     * @Description 保存积分兑换规则, 自动填上创建时间, 并将持久化后的id放回entity
     */
    @Override
    public void save(MbrScoreGiftRule mbrMbrScoreGiftRule) {
        Objects.requireNonNull(mbrMbrScoreGiftRule);
        InMbrScoreGiftRule in = convertToIn(mbrMbrScoreGiftRule);
        // Moves the end time to 23:59:59 on the same day, so the rule stays valid through its last
        // day. For example, an end of 00:00:00 becomes 23:59:59. Only save makes this adjustment;
        // update writes the end time as given.
        Date endTime = DateUtils.setHours(in.getEndTime(), 23);
        endTime = DateUtils.setMinutes(endTime, 59);
        endTime = DateUtils.setSeconds(endTime, 59);
        in.setEndTime(endTime);
        ruleMapper.insertSelective(in);
        // Reads back the id the insert left on the row object and gives it to the caller's entity.
        mbrMbrScoreGiftRule.setId(new MbrScoreGiftRuleId(in.getId()));
    }

    /**
     * @Description 查出商家存在多少条启用的规则
     */
    public int countByMerchantId(MerchantId merchantId) {
        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        // Only enabled rows of the merchant are counted. The full rows are loaded and counted in
        // memory.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId())
                .andEnableEqualTo(Enable.ENABLE.value);
        List<InMbrScoreGiftRule> inScoreGifts = ruleMapper.selectByExample(example);
        return inScoreGifts.size();
    }

    /**
     * Writes the new total only if the stored total still equals oldRule's total. If another
     * writer has changed it, no row matches and nothing changes.
     */
    public void updateGoodsInventory(MbrScoreGiftRule oldRule, Integer newTotalInventory) {
        InMbrScoreGiftRule inRule = convertToIn(oldRule);
        inRule.setTotalGiftLimit(newTotalInventory);
        inRule.setCreateTime(null);

        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        example.createCriteria()
               .andIdEqualTo(oldRule.getId().getId())
               .andTotalGiftLimitEqualTo(oldRule.getTotalGiftLimit());

        // Every non-null field taken from oldRule is written back along with the new limit.
        ruleMapper.updateByExampleSelective(inRule, example);
    }

    /**
     * @Description 累加兑换数量
     */
    public void accumulateCount(Long id) {
        mbrScoreGiftRuleDalMapper.accumulateCount(id);
    }

    /**
     * @Description 将值对象转换成数据持久化对象
     */
    private InMbrScoreGiftRule convertToIn(MbrScoreGiftRule rule) {
        InMbrScoreGiftRule inMbrScoreGiftRule = new InMbrScoreGiftRule();

        inMbrScoreGiftRule.setName(rule.getName());
        inMbrScoreGiftRule.setGoodsName(rule.getGoodsName());
        inMbrScoreGiftRule.setGoodsPrice(rule.getGoodsPrice());
        // Scope and enable are stored as their value codes. A null enum becomes a null column,
        // which selective writes skip.
        inMbrScoreGiftRule.setScope(Optional.ofNullable(rule.getScope()).map(data -> data.value).orElse(null));
        inMbrScoreGiftRule.setEnable(Optional.ofNullable(rule.getEnable()).map(data -> data.value).orElse(null));
        // Create time is set to now here; the update paths clear it so selective updates keep the
        // stored value.
        inMbrScoreGiftRule.setCreateTime(new Date());
        inMbrScoreGiftRule.setUpdateTime(rule.getUpdateTime());
        inMbrScoreGiftRule.setImageUrl(rule.getImageUrl());
        inMbrScoreGiftRule.setCount(rule.getCount());
        // The merchant id must be set, or this line throws a NullPointerException.
        inMbrScoreGiftRule.setMerchantId(rule.getMerchantId().getId());
        inMbrScoreGiftRule.setScore(rule.getScore());
        inMbrScoreGiftRule.setExchangeLimit(rule.getExchangeLimit());
        inMbrScoreGiftRule.setRemark(rule.getRemark());
        inMbrScoreGiftRule.setTotalGiftLimit(rule.getTotalGiftLimit());
        inMbrScoreGiftRule.setStartTime(rule.getStartTime());
        inMbrScoreGiftRule.setEndTime(rule.getEndTime());
        // A new entity has no id, so the row id stays null until the insert supplies one.
        inMbrScoreGiftRule.setId(Optional.ofNullable(rule.getId()).
                map(MbrScoreGiftRuleId::getId)
                .orElse(null));
        return inMbrScoreGiftRule;
    }

    /**
     * @Description 将数据持久化对象转换成值对象
     */
    private MbrScoreGiftRule convertToEntity(InMbrScoreGiftRule inRule){
        // Rebuilds the entity with fresh id wrappers, and turns the stored scope and enable codes
        // back into their enums.
        return new MbrScoreGiftRule(
                new MbrScoreGiftRuleId(inRule.getId()),
                inRule.getName(),
                inRule.getScore(), inRule.getGoodsName(),
                inRule.getGoodsPrice(),
                MbrScoreGiftRuleScope.getScoreGiftScope(inRule.getScope()),
                Enable.getEnable(inRule.getEnable()),
                inRule.getCreateTime(), inRule.getUpdateTime(),
                new MerchantId(inRule.getMerchantId()),
                inRule.getImageUrl(), inRule.getCount(),
                inRule.getExchangeLimit(), inRule.getRemark(),
                inRule.getTotalGiftLimit(),
                inRule.getStartTime(), inRule.getEndTime()
        );
    }

}

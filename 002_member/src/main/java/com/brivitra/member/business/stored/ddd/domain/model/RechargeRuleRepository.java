/*
 * Loads and stores recharge rules through InMbrRechargeRuleMapper, converting row columns into
 * domain value types: Enable, IsDelete, MerchantId and MbrGiftType. A domain object is built two
 * ways: fromId uses the full constructor, while the merchant-scoped lookup uses a bean property
 * copy and then fixes the fields whose types differ. The two counting methods return the number of
 * non-deleted rows for a merchant; countByMerchantId also requires the rule to be enabled. save
 * inserts the rule and copies the generated id back, while update writes selectively with a fresh
 * update time.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.stored.dao.mapper.InMbrRechargeRuleMapper;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRule;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRuleExample;

import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RechargeRuleRepository implements Repository<MbrRechargeRule, MbrRechargeRuleId> {

    @Autowired
    private InMbrRechargeRuleMapper inMbrRechargeRuleMapper;

    @Override
    public MbrRechargeRule fromId(MbrRechargeRuleId mbrRechargeRuleId) {
        // Returns null when no row has this id.
        InMbrRechargeRule in = inMbrRechargeRuleMapper.selectByPrimaryKey(mbrRechargeRuleId.getId());
        if (in == null) {
            return null;
        }
        // The enable, del, merchantId and giftType columns are unboxed with byteValue or
        // longValue, so they must be non-null for this to work.
        MbrRechargeRule mbrRechargeRule = new MbrRechargeRule(
                in.getName(),
                in.getAmount(),
                in.getGiftScore(),
                in.getGiftAmount(),
                in.getCouponNumber(),
                in.getGiftCoupon(),
                Enable.getEnable(in.getEnable().byteValue()),
                IsDelete.getDelete(in.getDel().byteValue()),
                in.getCreateTime(),
                in.getUpdateTime(),
                new MerchantId(in.getMerchantId().longValue()),
                MbrGiftType.getGiftType(in.getGiftType().byteValue())
        );
        mbrRechargeRule.setId(new MbrRechargeRuleId(in.getId()));

        return mbrRechargeRule;
    }

    @Override
    public void update(MbrRechargeRule mbrRechargeRule) {

        // Builds a fresh row rather than loading one, and createTime stays null. Because the
        // update is selective, that column and any other null field keep their stored values.
        InMbrRechargeRule inMemberRechargeRule = new InMbrRechargeRule();
        inMemberRechargeRule.setId(mbrRechargeRule.getId().getId());
        inMemberRechargeRule.setName(mbrRechargeRule.getName());
        inMemberRechargeRule.setAmount(mbrRechargeRule.getAmount());
        inMemberRechargeRule.setGiftScore(mbrRechargeRule.getGiftScore());
        inMemberRechargeRule.setGiftAmount(mbrRechargeRule.getGiftAmount());
        inMemberRechargeRule.setCouponNumber(mbrRechargeRule.getCouponNumber());
        inMemberRechargeRule.setGiftCoupon(mbrRechargeRule.getGiftCoupon());
        inMemberRechargeRule.setEnable(mbrRechargeRule.getEnable() == null ? null : mbrRechargeRule.getEnable().value);
        inMemberRechargeRule.setDel(mbrRechargeRule.getIsDelete() == null ? null : mbrRechargeRule.getIsDelete().value);
        // Always stamps the current time; any updateTime on the entity is ignored here.
        inMemberRechargeRule.setUpdateTime(new Date());
        // merchantId has no null guard, unlike the enum fields above, so the rule must carry a
        // merchant.
        inMemberRechargeRule.setMerchantId(mbrRechargeRule.getMerchantId().getId());
        inMemberRechargeRule.setGiftType(mbrRechargeRule.getMbrGiftType() == null ? null : mbrRechargeRule.getMbrGiftType().value);
        inMbrRechargeRuleMapper.updateByPrimaryKeySelective(inMemberRechargeRule);

    }

    @Override
    public void save(MbrRechargeRule mbrRechargeRule) {
        InMbrRechargeRule inMemberRechargeRule = new InMbrRechargeRule();
        inMemberRechargeRule.setName(mbrRechargeRule.getName());
        inMemberRechargeRule.setAmount(mbrRechargeRule.getAmount());
        inMemberRechargeRule.setGiftScore(mbrRechargeRule.getGiftScore());
        inMemberRechargeRule.setGiftAmount(mbrRechargeRule.getGiftAmount());
        inMemberRechargeRule.setCouponNumber(mbrRechargeRule.getCouponNumber());
        inMemberRechargeRule.setGiftCoupon(mbrRechargeRule.getGiftCoupon());
        inMemberRechargeRule.setEnable(mbrRechargeRule.getEnable() == null ? null : mbrRechargeRule.getEnable().value);
        inMemberRechargeRule.setDel(mbrRechargeRule.getIsDelete() == null ? null : mbrRechargeRule.getIsDelete().value);
        // Unlike update, the timestamps come from the entity rather than from the clock, so the
        // caller must set them before saving.
        inMemberRechargeRule.setCreateTime(mbrRechargeRule.getCreateTime());
        inMemberRechargeRule.setUpdateTime(mbrRechargeRule.getUpdateTime());
        inMemberRechargeRule.setMerchantId(mbrRechargeRule.getMerchantId().getId());
        inMemberRechargeRule.setGiftType(mbrRechargeRule.getMbrGiftType() == null ? null : mbrRechargeRule.getMbrGiftType().value);
        inMbrRechargeRuleMapper.insertSelective(inMemberRechargeRule);
        // The generated key is copied back, so the rule has an id only after the insert.
        mbrRechargeRule.setId(new MbrRechargeRuleId(inMemberRechargeRule.getId()));
    }


    // 根据商户id 查询正常状态的充值规则个数
    public int countByMerchantId(MerchantId merchantId) {
        // Loads all matching rows and counts them in memory, rather than asking the database for a
        // count.
        InMbrRechargeRuleExample example = new InMbrRechargeRuleExample();
        // A rule is counted only when it belongs to the merchant, is ENABLE and is NOTDELETE.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andEnableEqualTo(Enable.ENABLE.value).andDelEqualTo(IsDelete.NOTDELETE.value);
        List<InMbrRechargeRule> list = inMbrRechargeRuleMapper.selectByExample(example);
        return list.size();
    }


    // 根据充值规则名称查询该商户是否已存在该充值规则
    public int rechargeRulesByName(String name, MerchantId merchantId) {
        // Exact name match within the merchant, ignoring enable status but excluding deleted
        // rules. A result of 0 means the name is unused.
        InMbrRechargeRuleExample example = new InMbrRechargeRuleExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andNameEqualTo(name).andDelEqualTo(IsDelete.NOTDELETE.value);
        List<InMbrRechargeRule> list = inMbrRechargeRuleMapper.selectByExample(example);
        return list.size();
    }


    // 根据商户ID 和 充值规则ID 查询唯一 充值规则
    public MbrRechargeRule selectrechargeRulesByMerchantIdAndStoredRulesId(MerchantId merchantId, MbrRechargeRuleId mbrRechargeRuleId) {
        // Both the merchant and the id must match, so a rule that belongs to another merchant is
        // reported as missing, through the same BaseException as a nonexistent id.
        InMbrRechargeRuleExample example = new InMbrRechargeRuleExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andIdEqualTo(mbrRechargeRuleId.getId());
        List<InMbrRechargeRule> list = inMbrRechargeRuleMapper.selectByExample(example);
        if (list.isEmpty()) {
            throw new BaseException("", "储值规则不存在");
        }
        InMbrRechargeRule inMemberRechargeRule = list.get(0);
        MbrRechargeRule mbrRechargeRule = new MbrRechargeRule();
        // Spring copies only properties whose names and types match, so the enum, merchant and id
        // fields are set explicitly on the lines after it.
        BeanUtils.copyProperties(inMemberRechargeRule, mbrRechargeRule);
        mbrRechargeRule.setEnable(Enable.getEnable(inMemberRechargeRule.getEnable()));
        mbrRechargeRule.setIsDelete(IsDelete.getDelete(inMemberRechargeRule.getDel()));
        mbrRechargeRule.setMerchantId(new MerchantId(inMemberRechargeRule.getMerchantId()));
        mbrRechargeRule.setMbrGiftType(MbrGiftType.getGiftType(inMemberRechargeRule.getGiftType()));
        mbrRechargeRule.setId(new MbrRechargeRuleId(inMemberRechargeRule.getId()));
        return mbrRechargeRule;
    }
}

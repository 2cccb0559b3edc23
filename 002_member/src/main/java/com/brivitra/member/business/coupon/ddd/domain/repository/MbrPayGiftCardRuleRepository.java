/*
 * Loads and stores merchant pay-gift card rules by converting between the InMbrPayGiftCardRule row
 * and the MbrPayGiftCardRule domain object. Reads by primary key or by merchant go through
 * convertToDomain or the public wrap, which build the same object. Update and save go through
 * convertToIn and the selective mapper calls. The channel list and Wx status are kept as encoded
 * values in the row and decoded by their enums when read, and after save the generated row id is
 * set on the domain object.
 */
package com.brivitra.member.business.coupon.ddd.domain.repository;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.dao.mapper.InMbrPayGiftCardRuleMapper;
import com.brivitra.member.business.basic.dao.model.InMbrPayGiftCardRule;
import com.brivitra.member.business.basic.dao.model.InMbrPayGiftCardRuleExample;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.GetChannelEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardRule;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardRuleId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardWxStatusEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrPayGiftCardRuleRepository implements Repository<MbrPayGiftCardRule, MbrPayGiftCardRuleId> {

    private final InMbrPayGiftCardRuleMapper inMbrPayGiftCardRuleMapper;

    @Autowired
    public MbrPayGiftCardRuleRepository(InMbrPayGiftCardRuleMapper inMbrPayGiftCardRuleMapper) {
        this.inMbrPayGiftCardRuleMapper = inMbrPayGiftCardRuleMapper;
    }

    @Override
    public MbrPayGiftCardRule fromId(MbrPayGiftCardRuleId mbrPayGiftCardRuleId) {
        // Neither the id nor the returned row is checked, so a null id, or a null row passed on to
        // convertToDomain, ends in NullPointerException.
        InMbrPayGiftCardRule inMbrPayGiftCardRule = inMbrPayGiftCardRuleMapper.selectByPrimaryKey(mbrPayGiftCardRuleId.getId());
        return convertToDomain(inMbrPayGiftCardRule);
    }

    public MbrPayGiftCardRule findByMerchantId(MerchantId merchantId) {
        InMbrPayGiftCardRuleExample example = new InMbrPayGiftCardRuleExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId());
        List<InMbrPayGiftCardRule> inMbrPayGiftCardRules = inMbrPayGiftCardRuleMapper.selectByExample(example);
        // Only the first matching row is used, so a merchant is treated as having at most one
        // rule; no match returns null.
        return inMbrPayGiftCardRules.isEmpty() ? null : wrap(inMbrPayGiftCardRules.get(0));
    }

    @Override
    public void update(MbrPayGiftCardRule mbrPayGiftCardRule) {
        InMbrPayGiftCardRule inMbrPayGiftCardRule = convertToIn(mbrPayGiftCardRule);
        // Fields left null by convertToIn are skipped by the selective update, so their stored
        // values stay as they were.
        inMbrPayGiftCardRuleMapper.updateByPrimaryKeySelective(inMbrPayGiftCardRule);
    }

    @Override
    public void save(MbrPayGiftCardRule mbrPayGiftCardRule) {
        InMbrPayGiftCardRule inMbrPayGiftCardRule = convertToIn(mbrPayGiftCardRule);
        inMbrPayGiftCardRuleMapper.insertSelective(inMbrPayGiftCardRule);
        // The generated key is read back from the row object, so the insert mapping must fill it
        // in for the domain id to be set.
        mbrPayGiftCardRule.setId(new MbrPayGiftCardRuleId(inMbrPayGiftCardRule.getId()));
    }


    /**
     * 封装
     */
    private MbrPayGiftCardRule convertToDomain(InMbrPayGiftCardRule in) {

        MbrPayGiftCardRule m =
                new MbrPayGiftCardRule(new MerchantId(in.getMerchantId()),
                        in.getWxRuleId(),
                        in.getBeginTime(),
                        in.getEndTime(),
                        in.getLeastCost(),
                        in.getMaxCost(),
                        GetChannelEnum.fromCodeList(in.getGetChannelList()),
                        MbrPayGiftCardWxStatusEnum.fromCode(in.getWxStatus()),
                        in.getCreateTime(),
                        in.getUpdateTime());
        // The id is set after construction because the constructor takes none.
        m.setId(new MbrPayGiftCardRuleId(in.getId()));

        return m;
    }


    private InMbrPayGiftCardRule convertToIn(MbrPayGiftCardRule mbrPayGiftCardRule) {

        InMbrPayGiftCardRule in = new InMbrPayGiftCardRule();
        // Wrapped ids, the channel list and the Wx status are null-guarded, so a new rule without
        // an id maps to a null key for insert and unset fields stay null.
        in.setId(mbrPayGiftCardRule.getId() == null ? null : mbrPayGiftCardRule.getId().getId());
        in.setMerchantId(mbrPayGiftCardRule.getMerchantId() == null ? null : mbrPayGiftCardRule.getMerchantId().getId());
        in.setBeginTime(mbrPayGiftCardRule.getBeginTime());
        in.setEndTime(mbrPayGiftCardRule.getEndTime());
        in.setLeastCost(mbrPayGiftCardRule.getLeastCost());
        in.setMaxCost(mbrPayGiftCardRule.getMaxCost());
        in.setWxRuleId(mbrPayGiftCardRule.getWxRuleId());
        in.setGetChannelList(mbrPayGiftCardRule.getGetChannelList() == null ? null : GetChannelEnum.toJsonList(mbrPayGiftCardRule.getGetChannelList()));
        // The Wx status is stored as its code; null stays null rather than taking a default.
        in.setWxStatus(mbrPayGiftCardRule.getWxStatus() == null ? null : mbrPayGiftCardRule.getWxStatus().code);
        in.setCreateTime(mbrPayGiftCardRule.getCreateTime());
        in.setUpdateTime(mbrPayGiftCardRule.getUpdateTime());

        return in;
    }

    //封装
    public MbrPayGiftCardRule wrap(InMbrPayGiftCardRule in) {
        MbrPayGiftCardRule m =
                new MbrPayGiftCardRule(new MerchantId(in.getMerchantId()),
                        in.getWxRuleId(),
                        in.getBeginTime(),
                        in.getEndTime(),
                        in.getLeastCost(),
                        in.getMaxCost(),
                        GetChannelEnum.fromCodeList(in.getGetChannelList()),
                        MbrPayGiftCardWxStatusEnum.fromCode(in.getWxStatus()),
                        in.getCreateTime(),
                        in.getUpdateTime());
        m.setId(new MbrPayGiftCardRuleId(in.getId()));
        return m;
    }
}

/*
 * Creates and updates a merchant's pay-gift card rule. Creation checks three things before saving:
 * the merchant has a member card config, the merchant has a sub-merchant number, and at least one
 * card channel is chosen. An update loads the merchant's single rule, converts the channel codes
 * from the command, and applies the new time window, minimum spend and channels. It also resets
 * the rule's WeChat status to UNSET before saving.
 */
package com.brivitra.member.business.coupon.ddd.domain.service;

import com.brivitra.member.business.basic.ddd.dal.mapper.MbrMerchantDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.GetChannelEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardRule;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardWxStatusEnum;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrPayGiftCardRuleRepository;
import com.brivitra.member.business.score.ddd.application.command.ModifyPayGiftCardRuleCommand;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 支付有礼规则领域服务
 *
 **/
@Service
public class MbrPayGiftCardDomainService {

    private static final Logger log = LoggerFactory.getLogger(MbrPayGiftCardDomainService.class);
    private final MbrPayGiftCardRuleRepository mbrPayGiftCardRuleRepository;
    private final MbrConfigRepository mbrConfigRepository;

    private final MbrMerchantDalMapper mbrMerchantDalMapper;
    /**
     * The three collaborators are injected through the constructor and kept in final fields, so
     * they cannot be replaced after construction.
     */
    @Autowired
    public MbrPayGiftCardDomainService(MbrPayGiftCardRuleRepository mbrPayGiftCardRuleRepository, MbrConfigRepository mbrConfigRepository, MbrMerchantDalMapper mbrMerchantDalMapper) {
        this.mbrPayGiftCardRuleRepository = mbrPayGiftCardRuleRepository;
        this.mbrConfigRepository = mbrConfigRepository;
        this.mbrMerchantDalMapper = mbrMerchantDalMapper;
    }

    /**
     * 创建会员支付有礼规则
     */
    public void createRule(MbrPayGiftCardRule mbrPayGiftCardRule) {
        //商家是否配置会员卡信息
        this.checkMbrConfig(mbrPayGiftCardRule.getMerchantId());
        //根据商家查找mch_id
        String subMchId = mbrMerchantDalMapper.selectSubMchIdByMerchantId(mbrPayGiftCardRule.getMerchantId().getId());
        // The sub-merchant number is only checked for existence and is not stored on the rule. A
        // missing number throws IllegalArgumentException.
        Assert.notNull(subMchId, "商户号不存在");

        List<GetChannelEnum> getChannelList = mbrPayGiftCardRule.getGetChannelList();
        // This check runs after both lookups, so a rule with no channels still costs two queries
        // before it is rejected.
        if (getChannelList.isEmpty()) {
            throw new IllegalStateException("请至少选择一个领卡渠道");
        }
        //保存
        mbrPayGiftCardRuleRepository.save(mbrPayGiftCardRule);
    }

    /**
     * 更新会员支付有礼规则
     */
    public void updatePayGiftCard(ModifyPayGiftCardRuleCommand command) {
        // Each merchant has at most one rule here, and updatePayGiftCard does not re-run the
        // config or sub-merchant checks that createRule does.
        MbrPayGiftCardRule mbrPayGiftCardRule = mbrPayGiftCardRuleRepository
                .findByMerchantId(command.getMerchantId());
        Assert.notNull(mbrPayGiftCardRule, "规则不存在");

        //对领域对象进行更新
        List<GetChannelEnum> getChannelList = GetChannelEnum.fromCodeList(command.getGetChannelList());
        if (getChannelList.isEmpty()) {
            throw new IllegalStateException("请至少选择一个领卡渠道");
        }
        // Every update sets the WeChat status to UNSET, whatever it was before, so the rule must
        // be synced with WeChat again after any change.
        mbrPayGiftCardRule.update(
                "",
                command.getBeginTime(),
                command.getEndTime(),
                command.getLeastCost(),
                getChannelList,
                MbrPayGiftCardWxStatusEnum.UNSET);

        //更新规则
        mbrPayGiftCardRuleRepository.update(mbrPayGiftCardRule);
    }

    /**
     * 检查会员卡信息
     */
    private void checkMbrConfig(MerchantId merchantId) {
       // The config is fetched only to check that it exists. A merchant without one fails with
       // IllegalArgumentException.
       MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig, "商户未配置会员卡信息");
    }
}

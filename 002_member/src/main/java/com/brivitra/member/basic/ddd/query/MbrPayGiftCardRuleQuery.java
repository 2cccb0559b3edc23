/*
 * Serves a merchant's pay-to-receive WeChat card rule and decides whether WeChat push may be
 * turned on. searchRule reads the merchant's rule rows and copies the first into a DTO.
 * canOpenWxPush loads the merchant's WeChat card record and member card config through
 * repositories and combines their states. The two methods share no state.
 */
package com.brivitra.member.basic.ddd.query;

import com.brivitra.member.basic.dao.mapper.InMbrPayGiftCardRuleMapper;
import com.brivitra.member.basic.dao.model.InMbrPayGiftCardRule;
import com.brivitra.member.basic.dao.model.InMbrPayGiftCardRuleExample;
import com.brivitra.member.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.basic.ddd.query.condition.CanOpenWxPushCondition;
import com.brivitra.member.basic.ddd.query.condition.QueryPayGiftCardRuleConfition;
import com.brivitra.member.basic.ddd.query.dto.MbrPayGiftCardRuleDTO;
import com.brivitra.member.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.coupon.ddd.domain.model.WxStatusEnum;
import com.brivitra.member.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrWxCardRepository;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 消费领取微信卡券规则
 */
@Component
public class MbrPayGiftCardRuleQuery {

    @Autowired
    private InMbrPayGiftCardRuleMapper inMbrPayGiftCardRuleMapper;

    @Autowired
    private WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;

    @Autowired
    private MbrConfigRepository mbrConfigRepository;

    @Autowired
    private MbrWxCardRepository mbrWxCardRepository;

    /**
     * 查询
     *
     * @param confition
     * @return
     */
    public MbrPayGiftCardRuleDTO searchRule(QueryPayGiftCardRuleConfition confition) {

        InMbrPayGiftCardRuleExample inMbrPayGiftCardRuleExample = new InMbrPayGiftCardRuleExample();
        // getMerchantId() must be non-null, since getId() is called on it directly.
        inMbrPayGiftCardRuleExample.createCriteria().andMerchantIdEqualTo(confition.getMerchantId().getId());

        List<InMbrPayGiftCardRule> list = inMbrPayGiftCardRuleMapper.selectByExample(inMbrPayGiftCardRuleExample);

        MbrPayGiftCardRuleDTO mbrPayGiftCardRuleDTO = new MbrPayGiftCardRuleDTO();

        // With no rule, an empty DTO is returned rather than null, so callers must treat its
        // fields as unset.
        if (list.isEmpty()) return mbrPayGiftCardRuleDTO;

        // Spring's BeanUtils copies properties that share a name and have compatible types from
        // the first matching row; DTO fields with no counterpart keep their defaults.
        BeanUtils.copyProperties(list.get(0), mbrPayGiftCardRuleDTO);
        return mbrPayGiftCardRuleDTO;
    }

    /**
     * 是否可以开通微信推送
     *
     * @param canOpenWxPushCondition
     * @return
     */
    public boolean canOpenWxPush(CanOpenWxPushCondition canOpenWxPushCondition) {
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(canOpenWxPushCondition.getMerchantId());

        // Assert.notNull throws IllegalArgumentException with this message, so a merchant without
        // a WeChat card record gets an exception instead of false; the member config check below
        // works the same way.
        Assert.notNull(mbrWxCard, "商户未配置微信卡信息");

        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(canOpenWxPushCondition.getMerchantId());

        Assert.notNull(mbrConfig, "商户未配置会员卡信息");

        // Returns true only when the card has passed WeChat audit and the sync switch is ON. For
        // example, an approved card with the switch off gives false. Both values must be non-null
        // because equals is called on them.
        if (mbrWxCard.getWxStatus().equals(WxStatusEnum.AUDIT_SUCCESS) &&
                mbrConfig.getWxSyncSwitch().equals(SwicthEnum.ON)
        )
            return true;

        return false;
    }
}

/*
 * Answers two questions about a merchant: what its pay-gift card rule is, read through the rule
 * mapper, and whether WeChat push may be enabled, decided from the merchant's WeChat card and
 * member config repositories.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.member.business.basic.dao.mapper.InMbrPayGiftCardRuleMapper;
import com.brivitra.member.business.basic.dao.model.InMbrPayGiftCardRule;
import com.brivitra.member.business.basic.dao.model.InMbrPayGiftCardRuleExample;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.query.condition.CanOpenWxPushCondition;
import com.brivitra.member.business.basic.ddd.query.condition.QueryPayGiftCardRuleConfition;
import com.brivitra.member.business.basic.ddd.query.dto.MbrPayGiftCardRuleDTO;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.WxStatusEnum;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrWxCardRepository;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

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

    public MbrPayGiftCardRuleDTO searchRule(QueryPayGiftCardRuleConfition confition) {
        InMbrPayGiftCardRuleExample inMbrPayGiftCardRuleExample = new InMbrPayGiftCardRuleExample();
        inMbrPayGiftCardRuleExample.createCriteria().andMerchantIdEqualTo(confition.getMerchantId().getId());
        List<InMbrPayGiftCardRule> list = inMbrPayGiftCardRuleMapper.selectByExample(inMbrPayGiftCardRuleExample);
        MbrPayGiftCardRuleDTO mbrPayGiftCardRuleDTO = new MbrPayGiftCardRuleDTO();
        // With no rule, an empty DTO is returned rather than null, so callers get an object whose
        // fields are unset.
        if (list.isEmpty()){
            return mbrPayGiftCardRuleDTO;
        }
        // Properties are copied by matching names from the first row only, and any further rows
        // for the merchant are ignored.
        BeanUtils.copyProperties(list.get(0),mbrPayGiftCardRuleDTO);
        return mbrPayGiftCardRuleDTO;
    }

    public boolean canOpenWxPush(CanOpenWxPushCondition canOpenWxPushCondition) {
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(canOpenWxPushCondition.getMerchantId());
        // Spring's Assert throws IllegalArgumentException with this message when the WeChat card
        // is missing, and does the same below for a missing member config, so a missing record is
        // an error rather than a false result.
        Assert.notNull(mbrWxCard,"商户未配置微信卡信息");
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(canOpenWxPushCondition.getMerchantId());
        Assert.notNull(mbrConfig,"商户未配置会员卡信息");
        // Returns true only when the WeChat card audit has succeeded and the member config's
        // WeChat sync switch is on; if either check fails, the result is false.
        if (mbrWxCard.getWxStatus().equals(WxStatusEnum.AUDIT_SUCCESS) && mbrConfig.getWxSyncSwitch().equals(SwicthEnum.ON)){
            return true;
        }
        return false;
    }
}

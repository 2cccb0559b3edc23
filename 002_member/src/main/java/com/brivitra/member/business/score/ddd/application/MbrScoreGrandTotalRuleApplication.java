/*
 * Keeps one score accrual rule per merchant and can forward related member settings. addAndModify
 * looks the rule up by merchant. If none exists it builds a new PAY rule; otherwise it updates
 * amount and score on the existing one. It then saves or updates the rule, and finally passes the
 * subscription and card consumption score settings to MbrConfigApplication when either of them is
 * given.
 */
package com.brivitra.member.business.score.ddd.application;

import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.application.MbrConfigApplication;
import com.brivitra.member.business.basic.ddd.application.command.AddAndModifyMbrConfigCommand;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGrandTotalRuleScope;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGrandTotalRuleType;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.score.ddd.application.command.ModifyScoreGrandTotalRuleCommand;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MbrScoreGrandTotalRuleApplication implements Application{

    @Autowired
    private MbrConfigApplication mbrConfigApplication;
    @Autowired
    private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;

    /**
     * 更新积分规则
     * @param command ModifyScoreGrandTotalRuleCommand
     */
    @Transactional(rollbackFor = Exception.class)
    public void addAndModify(ModifyScoreGrandTotalRuleCommand command) {
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(merchantId);
        if(mbrScoreGrandTotalRule == null){
            // 第一次初始化积分规则
            mbrScoreGrandTotalRule = new MbrScoreGrandTotalRule(null, merchantId, "每消费" + command.getAmount() + "元积" + command.getScore() + "分", MbrScoreGrandTotalRuleType.PAY,
                    MbrScoreGrandTotalRuleScope.ALL, command.getAmount(), command.getScore(), Enable.ENABLE, new Date(), null);
        }else{
            mbrScoreGrandTotalRule.update(command.getAmount(), command.getScore());
        }
        // Only a rule with a null id, such as one just built above, is inserted with save; any
        // other goes through update.
        if(null == mbrScoreGrandTotalRule.getId()){
            mbrScoreGrandTotalRuleRepository.save(mbrScoreGrandTotalRule);
        }else{
            mbrScoreGrandTotalRuleRepository.update(mbrScoreGrandTotalRule);
        }
        // If both values are null, the member config is left untouched. If only one is set, the
        // other is passed on as null.
        if(null != command.getSubscribePnGiftScore() || null != command.getCardConsumerGrantScore()){
            AddAndModifyMbrConfigCommand c = new AddAndModifyMbrConfigCommand();
            c.setMerchantId(command.getMerchantId());
            c.setSubscribePnGiftScore(command.getSubscribePnGiftScore());
            c.setCardConsumerGrantScore(command.getCardConsumerGrantScore());
            mbrConfigApplication.addAndmodify(c);
        }
    }

}

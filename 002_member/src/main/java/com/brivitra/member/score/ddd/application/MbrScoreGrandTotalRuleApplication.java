/*
 * Creates or updates a merchant's spend-based score rule and, when either of two extra score
 * settings is given, forwards them to the member config application. Looking the rule up by
 * merchant id decides whether to build a new one or update the loaded one. The id on the result
 * then decides between save and update. Everything runs in one transaction that rolls back on any
 * exception, including one thrown by the config call.
 */
package com.brivitra.member.score.ddd.application;

import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.basic.ddd.application.MbrConfigApplication;
import com.brivitra.member.basic.ddd.application.command.AddAndModifyMbrConfigCommand;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGrandTotalRuleScope;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGrandTotalRuleType;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.score.ddd.application.command.ModifyScoreGrandTotalRuleCommand;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MbrScoreGrandTotalRuleApplication implements Application {

    @Autowired
    private MbrConfigApplication mbrConfigApplication;

    @Autowired
    private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;

    @Transactional(rollbackFor = Exception.class)
    public void addAndModify(ModifyScoreGrandTotalRuleCommand command){
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(merchantId);
        if(mbrScoreGrandTotalRule == null){
            // A new rule gets a name built from the inputs, for example amount 10 and score 1 give
            // 每消费10元积1分. It also gets type PAY, scope ALL, the enabled state and the current time,
            // with a null id so that it is saved below.
            mbrScoreGrandTotalRule = new MbrScoreGrandTotalRule(null,merchantId,"每消费"+command.getAmount()+
                    "元积"+command.getScore()+"分", MbrScoreGrandTotalRuleType.PAY, MbrScoreGrandTotalRuleScope.ALL,
                    command.getAmount(),command.getScore(), Enable.ENABLE,new Date(),null);
        }else {
            // Only amount and score are passed when a rule already exists.
            mbrScoreGrandTotalRule.update(command.getAmount(),command.getScore());
        }

        // A freshly built rule has a null id and is inserted, while a loaded rule with an id is
        // updated.
        if(null == mbrScoreGrandTotalRule.getId()){
            mbrScoreGrandTotalRuleRepository.save(mbrScoreGrandTotalRule);
        }else {
            mbrScoreGrandTotalRuleRepository.update(mbrScoreGrandTotalRule);
        }

        // The config call happens if at least one value is non-null. The other value is forwarded
        // as is, even when it is null.
        if(null != command.getSubscribePnGiftScore() || null != command.getCardConsumerGrantScore()){
            AddAndModifyMbrConfigCommand c = new AddAndModifyMbrConfigCommand();
            c.setMerchantId(command.getMerchantId());
            c.setSubscribePnGiftScore(command.getSubscribePnGiftScore());
            c.setCardConsumerGrantScore(command.getCardConsumerGrantScore());
            mbrConfigApplication.addAndmodify(c);
        }
    }
}

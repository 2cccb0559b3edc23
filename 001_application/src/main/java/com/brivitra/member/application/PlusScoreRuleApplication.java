/*
 * Spring service that creates and edits a merchant's score-accumulation rule through
 * PlusScoreRuleRepository. Each public method runs in its own REPEATABLE_READ transaction that
 * rolls back on any Exception, checked ones included. Creation first counts the merchant's
 * existing rules and refuses a second one. Modification loads the rule by id, checks that it
 * belongs to the calling merchant, changes it in memory, then writes it back with update.
 */
package com.brivitra.member.application;

import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.member.model.PlusScoreRule;
import com.brivitra.domain.member.model.PlusScoreRuleId;
import com.brivitra.domain.member.model.PlusScoreRuleRepository;
import com.brivitra.domain.merchant.model.MerchantId;
import com.brivitra.member.application.command.CreatePlusScoreRuleCommand;
import com.brivitra.member.application.command.ModifyPlusScoreRuleCommand;
import com.brivitra.member.application.result.CreatePlusScoreRuleResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class PlusScoreRuleApplication implements Application {
    private Logger logger = LoggerFactory.getLogger(PlusScoreRuleApplication.class);
    private final PlusScoreRuleRepository plusScoreRuleRepository;

    @Autowired
    public PlusScoreRuleApplication(PlusScoreRuleRepository plusScoreRuleRepository) {
        this.plusScoreRuleRepository = plusScoreRuleRepository;
    }

    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public CreatePlusScoreRuleResult createPlusScoreRule(CreatePlusScoreRuleCommand command) throws Exception {
        // One rule per merchant: a count of 1 or more makes the Assert below throw
        // IllegalArgumentException, which rolls the transaction back before anything is saved.
        int count = plusScoreRuleRepository.countByMerchantId(new MerchantId(command.getMerchantId()));
        Assert.isTrue(count == 0,"积分累计规则只能添加一个");
        PlusScoreRule plusScoreRule = new PlusScoreRule(new MerchantId(command.getMerchantId()),command.getAmount(),command.getScore());
        plusScoreRuleRepository.save(plusScoreRule);
        logger.debug("新增的积分累计规则成功：{}",plusScoreRule);
        CreatePlusScoreRuleResult result = new CreatePlusScoreRuleResult();
        // Fills result properties from command getters with matching names; the id is then set
        // separately from the saved rule, since the command has no id.
        BeanUtils.copyProperties(command,result);
        result.setId(plusScoreRule.getId().getId());
        return result;
    }

    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public void modifyPlusScoreRule(ModifyPlusScoreRuleCommand command) throws Exception {
        PlusScoreRule plusScoreRule = plusScoreRuleRepository.fromId(new PlusScoreRuleId(command.getId()));
        // Ownership check: the stored rule's merchant id must equal the command's, compared as
        // long values, or IllegalArgumentException is thrown and no update happens.
        Assert.isTrue(plusScoreRule.getMerchantId().getId() == command.getMerchantId().longValue(),"该规则不属于当前商户");
        plusScoreRule.update(command.getAmount(),command.getScore());
        plusScoreRuleRepository.update(plusScoreRule);
    }
}

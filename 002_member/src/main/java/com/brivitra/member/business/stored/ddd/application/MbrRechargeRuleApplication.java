/*
 * Entry points for managing a merchant's recharge rules. Each method checks its required ids with
 * Spring Assert, which throws IllegalArgumentException on null, then builds a domain object and
 * hands it to MbrRechargeRuleService. Create, enable, disable and delete each run in a
 * REPEATABLE_READ transaction that rolls back on any Exception, checked ones included, while
 * openRechargeRule and closeRechargeRule declare none.
 */
package com.brivitra.member.business.stored.ddd.application;

import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.stored.ddd.application.command.CreateRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.application.command.DeleteRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.application.command.DisableRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.application.command.EnableRechargeRuleCommand;
import com.brivitra.member.business.stored.ddd.domain.model.CreateRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.DeleteRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.DisableRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.EnableRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.IsDelete;
import com.brivitra.member.business.stored.ddd.domain.model.MbrGiftType;
import com.brivitra.member.business.stored.ddd.domain.service.MbrRechargeRuleService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 储值规则相关应用操作
 */
@Service
public class MbrRechargeRuleApplication implements Application {
    private final Logger logger=LoggerFactory.getLogger(MbrRechargeRuleApplication.class);

    /**
     * Spring injects this service, and every method here ends by delegating to it.
     */
    @Autowired
    private MbrRechargeRuleService mbrRechargeRuleService;

    /**
     * 创建储值规则
     * @param command
     * @throws Exception
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
     public void createRechargeRule(CreateRechargeRuleCommand command) throws Exception {
        logger.info("创建储值规则参数 {}："+command);
        // Only the merchant id is checked here; the other command fields reach CreateRechargeRule
        // as given, nulls included.
        Assert.notNull(command.getMerchantId(), "商户id不能为空");

        // The Byte codes enable and giftType become domain values through Enable.getEnable and
        // MbrGiftType.getGiftType, a new rule always starts as IsDelete.NOTDELETE, and both Date
        // arguments take the current time.
        CreateRechargeRule createRechargeRule = new CreateRechargeRule(
                command.getName(),
                command.getAmount(),
                command.getGiftScore(),
                command.getGiftAmount(),
                command.getCouponNumber(),
                command.getGiftCoupon(),
                Enable.getEnable(command.getEnable()),
                IsDelete.NOTDELETE,
                new Date(),
                new Date(),
                new MerchantId(command.getMerchantId()),
                MbrGiftType.getGiftType(command.getGiftType())
         );

        // An exception from the service rolls back the surrounding transaction, so the writes made
        // within it are undone.
        mbrRechargeRuleService.createRechargeRule( createRechargeRule);

    }

    /**
     * 启用储值规则
     * @param command
     * @throws Exception
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public void enableRechargeRule(EnableRechargeRuleCommand command) throws Exception {
        logger.info("启用储值规则的参数,{}:"+command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        // Both ids must be present. Unlike create, the merchant id is passed on as a plain Long
        // rather than wrapped in MerchantId.
        Assert.notNull(command.getStoredRulesId(),"储值规则id 不能为空");
        // The Byte enable value is passed through unconverted, whereas create maps it with
        // Enable.getEnable.
        EnableRechargeRule  enableRechargeRule = new EnableRechargeRule(command.getEnable(),command.getStoredRulesId(),command.getMerchantId());
        mbrRechargeRuleService.enableRechargeRule(enableRechargeRule);
    }

    /**
     * 不启用储值规则
     * @param command
     * @throws Exception
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public void disableRechargeRule(DisableRechargeRuleCommand command) throws Exception {
        logger.info("不启用储值规则参数,{}:"+command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        Assert.notNull(command.getStoredRulesId(),"储值规则id 不能为空");
        // Built from the same three command values as enable, with the rule identified by
        // storedRulesId together with merchantId.
        DisableRechargeRule disableRechargeRule = new DisableRechargeRule(command.getEnable(),command.getStoredRulesId(),command.getMerchantId());
        mbrRechargeRuleService.disableRechargeRule(disableRechargeRule);

    }

    /**
     * 删除储值规则
     * @param command
     * @throws Exception
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ,rollbackFor = Exception.class)
    public void delRechargeRule(DeleteRechargeRuleCommand command) throws Exception {
        logger.info("删除储值规则参数,{}:"+command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        Assert.notNull(command.getStoredRulesId(),"储值规则id 不能为空");
        // Delete carries the same three values again, and how the rule is removed is left to the
        // service.
        DeleteRechargeRule deleteRechargeRule = new DeleteRechargeRule(command.getEnable(),command.getStoredRulesId(),command.getMerchantId());
        mbrRechargeRuleService.delRechargeRule(deleteRechargeRule);

    }

    /**
     * 开启自定义
     * @param merchantId
     */
    public void openRechargeRule(Long merchantId){
        // Takes a bare merchant id rather than a command and runs without a transaction declared
        // here; a null id stops at this Assert.
        Assert.notNull(merchantId, "商户id不能为空");
        mbrRechargeRuleService.openRechargeRule(merchantId);
    }

    /**
     * 关闭自定义
     * @param merchantId
     */
    public void closeRechargeRule(Long merchantId) throws Exception {
        Assert.notNull(merchantId, "商户id不能为空");
        // Unlike openRechargeRule, this method declares throws Exception, so checked failures from
        // the service reach the caller.
        mbrRechargeRuleService.closeRechargeRule(merchantId);
    }
}

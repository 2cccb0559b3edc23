/*
 * Handles recharge rules: each method checks its merchant id, and for changes to an existing rule
 * the rule id, builds a domain object from the command and passes it to MbrRechargeRuleService.
 * Create, enable, disable and delete run in a REPEATABLE_READ transaction that also rolls back on
 * checked exceptions; openRechargeRule and closeRechargeRule take a bare merchant id and carry no
 * transaction annotation here.
 */
package com.brivitra.member.application;

import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.application.command.CreateRechargeRuleCommand;
import com.brivitra.member.application.command.DeleteRechargeRuleCommand;
import com.brivitra.member.application.command.DisableRechargeRuleCommand;
import com.brivitra.member.application.command.EnableRechargeRuleCommand;
import com.brivitra.member.domain.stored.model.CreateRechargeRule;
import com.brivitra.member.domain.stored.model.DeleteRechargeRule;
import com.brivitra.member.domain.stored.model.DisableRechargeRule;
import com.brivitra.member.domain.stored.model.EnableRechargeRule;
import com.brivitra.member.domain.stored.service.MbrRechargeRuleService;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.stored.model.IsDelete;
import com.brivitra.member.share.stored.model.MbrGiftType;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * <p>
 * 储值规则应用服务
 * </p>
 *
 */
@Service
public class MbrRechargeRuleApplication implements Application {
    /**
     * Each command is logged through its toString before validation, so rejected inputs still
     * appear in the log.
     */
    private final Logger logger = LoggerFactory.getLogger(MbrRechargeRuleApplication.class);
    @Autowired
    private MbrRechargeRuleService mbrRechargeRuleService;

    /**
     * Naming Exception in rollbackFor widens Spring's default of rolling back only on unchecked
     * exceptions, so a checked exception from the service also undoes the work.
     */
    @Transactional(
            isolation = Isolation.REPEATABLE_READ,
            rollbackFor = {Exception.class}
    )
    public void createRechargeRule(CreateRechargeRuleCommand command) throws Exception {
        logger.info("创建储值规则参数 {}：", command);
        // Spring's Assert throws IllegalArgumentException with this message on null; only the
        // merchant id is checked here, and the other fields are passed on as given.
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        // A new rule is created not deleted, with both timestamps read from the current clock, and
        // the enable flag and gift type converted from the command's raw codes by Enable.getEnable
        // and MbrGiftType.getGiftType.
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
        this.mbrRechargeRuleService.createRechargeRule(createRechargeRule);

    }

    @Transactional(
            isolation = Isolation.REPEATABLE_READ,
            rollbackFor = {Exception.class}
    )
    public void enableRechargeRule(EnableRechargeRuleCommand command) throws Exception {
        logger.info("启用储值规则的参数,{}:", command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        Assert.notNull(command.getStoredRulesId(), "储值规则id 不能为空");
        // Unlike create, the enable flag, rule id and merchant id are passed raw, and the merchant
        // id is not wrapped in MerchantId.
        EnableRechargeRule enableRechargeRule = new EnableRechargeRule(
                                                                command.getEnable(),
                                                                command.getStoredRulesId(),
                                                                command.getMerchantId()
                                                        );
        this.mbrRechargeRuleService.enableRechargeRule(enableRechargeRule);
    }

    @Transactional(
            isolation = Isolation.REPEATABLE_READ,
            rollbackFor = {Exception.class}
    )
    public void disableRechargeRule(DisableRechargeRuleCommand command) throws Exception {
        logger.info("不启用储值规则参数,{}:", command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        Assert.notNull(command.getStoredRulesId(), "储值规则id 不能为空");
        // Built from the same three fields as enabling; the state that results is decided by
        // DisableRechargeRule and the service.
        DisableRechargeRule disableRechargeRule = new DisableRechargeRule(
                                                                command.getEnable(),
                                                                command.getStoredRulesId(),
                                                                command.getMerchantId()
                                                        );
        this.mbrRechargeRuleService.disableRechargeRule(disableRechargeRule);
    }

    @Transactional(
            isolation = Isolation.REPEATABLE_READ,
            rollbackFor = {Exception.class}
    )
    public void delRechargeRule(DeleteRechargeRuleCommand command) throws Exception {
        logger.info("删除储值规则参数,{}:", command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        Assert.notNull(command.getStoredRulesId(), "储值规则id 不能为空");
        DeleteRechargeRule deleteRechargeRule = new DeleteRechargeRule(
                                                                command.getEnable(),
                                                                command.getStoredRulesId(),
                                                                command.getMerchantId()
                                                        );
        // The service receives the delete request inside this transaction, so a failure there
        // rolls back together with everything else in the call.
        this.mbrRechargeRuleService.delRechargeRule(deleteRechargeRule);
    }

    /**
     * Takes only a merchant id, not a rule id; with no transaction annotation here, any
     * transaction comes from the caller or the service.
     */
    public void openRechargeRule(Long merchantId) {
        Assert.notNull(merchantId, "商户id不能为空");
        this.mbrRechargeRuleService.openRechargeRule(merchantId);
    }

    /**
     * Works like openRechargeRule but declares throws Exception, so checked exceptions from the
     * service reach the caller.
     */
    public void closeRechargeRule(Long merchantId) throws Exception {
        Assert.notNull(merchantId, "商户id不能为空");
        this.mbrRechargeRuleService.closeRechargeRule(merchantId);
    }
}

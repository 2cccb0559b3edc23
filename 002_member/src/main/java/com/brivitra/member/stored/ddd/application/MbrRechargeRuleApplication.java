/*
 * Application service for a merchant's stored-value recharge rules: each method checks the
 * required ids with Assert.notNull, then builds the matching domain object and hands it to
 * MbrRechargeRuleService. A failed Assert throws IllegalArgumentException before the service is
 * reached. Create, enable, disable and delete each run in a REPEATABLE_READ transaction that rolls
 * back on any Exception, including checked ones. The two one-click methods that open or close all
 * rules for a merchant carry no @Transactional here, so they get only whatever transaction the
 * service itself sets up.
 */
package com.brivitra.member.stored.ddd.application;

import com.brivitra.dddbase.application.Application;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.stored.ddd.application.command.CreateRechargeRuleCommand;
import com.brivitra.member.stored.ddd.application.command.DeleteRechargeRuleCommand;
import com.brivitra.member.stored.ddd.application.command.DisableRechargeRuleCommand;
import com.brivitra.member.stored.ddd.application.command.EnableRechargeRuleCommand;
import com.brivitra.member.stored.ddd.domain.model.CreateRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.DeleteRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.DisableRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.EnableRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.IsDelete;
import com.brivitra.member.stored.ddd.domain.model.MbrGiftType;
import com.brivitra.member.stored.ddd.domain.service.MbrRechargeRuleService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class MbrRechargeRuleApplication implements Application {

    /**
     * Each method logs its command through the Lombok-generated toString of the command class.
     */
    private final Logger logger = LoggerFactory.getLogger(MbrRechargeRuleApplication.class);
    @Autowired
    private MbrRechargeRuleService mbrRechargeRuleService;


   /**
     * 创建会员储值规则
     * @param command
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void createRechargeRule(CreateRechargeRuleCommand command) throws Exception {
        logger.info("创建储值规则参数 {}：" + command);
        // Only the merchant id is checked here; name, amount, enable and gift type reach the
        // domain constructors unchecked.
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        // Enable.getEnable and MbrGiftType.getGiftType turn the raw bytes into domain values. The
        // two new Date() calls are made one after the other, so the two timestamps can differ by a
        // millisecond.
        CreateRechargeRule createRechargeRule = new CreateRechargeRule(
                command.getName(),
                command.getAmount(),
                command.getGiftScore(),
                command.getGiftAmount(),
                command.getCouponNumber(),
                command.getGiftCoupon(),
                Enable.getEnable(command.getEnable()),//是否启用
                IsDelete.NOTDELETE, //新建的默认未删除
                new Date(),
                new Date(),
                new MerchantId(command.getMerchantId()),
                MbrGiftType.getGiftType(command.getGiftType())
        );
        // The rule is only persisted here; the service call is the last step, so a failure inside
        // it rolls back the whole transaction.
        mbrRechargeRuleService.createRechargeRule(createRechargeRule);

    }

    /**
     * 启用储值规则
     * @param command
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void enableRechargeRule(EnableRechargeRuleCommand command) throws Exception {

        logger.info("启用储值规则的参数,{}:" + command);
        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        // Enable, disable and delete all need both ids, since they act on one existing rule of one
        // merchant.
        Assert.notNull(command.getStoredRulesId(), "储值规则id 不能为空");

        // Unlike create, the merchant id and enable byte are passed raw, not wrapped in MerchantId
        // or mapped through Enable.
        EnableRechargeRule enableRechargeRule=new EnableRechargeRule(
                command.getEnable(),
                command.getStoredRulesId(),
                command.getMerchantId()
        );
        mbrRechargeRuleService.enableRechargeRule(enableRechargeRule);
    }

    /**
     * 不启用储值规则
     * @param command
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void disableRechargeRule(DisableRechargeRuleCommand command) throws Exception {

        logger.info("不启用储值规则参数,{}:" + command);

        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        Assert.notNull(command.getStoredRulesId(), "储值规则id 不能为空");

        DisableRechargeRule disableRechargeRule=new DisableRechargeRule(
                command.getEnable(),
                command.getStoredRulesId(),
                command.getMerchantId()
        );
        // The command's enable byte is forwarded unchanged; whatever state the rule ends up in is
        // set by the service.
        mbrRechargeRuleService.disableRechargeRule(disableRechargeRule);
    }
    /**
     * 删除储值规则
     * @param command
     */
    @Transactional(isolation = Isolation.REPEATABLE_READ, rollbackFor = Exception.class)
    public void delRechargeRule(DeleteRechargeRuleCommand command) throws Exception {

        logger.info("删除储值规则参数,{}:" + command);

        Assert.notNull(command.getMerchantId(), "商户id不能为空");
        Assert.notNull(command.getStoredRulesId(), "储值规则id 不能为空");

        // Delete takes the same three values as enable and disable; IsDelete handling is left to
        // the domain object and service.
        DeleteRechargeRule deleteRechargeRule=new DeleteRechargeRule(
                command.getEnable(),
                command.getStoredRulesId(),
                command.getMerchantId()
        );
        mbrRechargeRuleService.delRechargeRule(deleteRechargeRule);
    }

    /**
     * 储值规则一键开启
     * @param merchantId
     */
    public void openRechargeRule(Long merchantId) {
        // With no transaction annotation here, atomicity across all of the merchant's rules
        // depends on the service.
        Assert.notNull(merchantId, "商户id不能为空");
        mbrRechargeRuleService.openRechargeRule(merchantId);
    }


    /**
     * 储值规则一键关闭
     * @param merchantId
     */
    public void closeRechargeRule(Long merchantId) throws Exception{
        Assert.notNull(merchantId, "商户id不能为空");
        // This one declares throws Exception, which openRechargeRule does not, so callers must
        // handle it.
        mbrRechargeRuleService.closeRechargeRule(merchantId);
    }
}

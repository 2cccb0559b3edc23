/*
 * Manages a merchant's recharge rules and the custom-stored switch on its member config. Creation
 * and enabling are capped by the repository's per-merchant count of 10 and by state checks.
 * Enable, disable and delete each load one rule by merchant id and rule id and change a single
 * flag. Deletion is a soft delete that sets IsDelete and updates the row. Open and close set the
 * switch on the merchant's MbrConfig, creating the config first when none exists. Rejections are
 * thrown as plain Exception with a message.
 */
package com.brivitra.member.stored.ddd.domain.service;

import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.stored.ddd.domain.model.CreateRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.DeleteRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.DisableRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.EnableRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.IsDelete;
import com.brivitra.member.stored.ddd.domain.model.MbrRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.MbrRechargeRuleId;
import com.brivitra.member.stored.ddd.domain.model.RechargeRuleRepository;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class MbrRechargeRuleService {

    private final RechargeRuleRepository rechargeRuleRepository;
    private final MbrConfigRepository mbrConfigRepository;


    @Autowired
    public MbrRechargeRuleService(RechargeRuleRepository rechargeRuleRepository, MbrConfigRepository mbrConfigRepository) {
        this.rechargeRuleRepository = rechargeRuleRepository;

        this.mbrConfigRepository = mbrConfigRepository;
    }

    /**
     * The rule is built from the request before any check, but it is saved only when both the
     * count check and the name check pass.
     */
    public void createRechargeRule(CreateRechargeRule createRechargeRule) throws Exception {
        Assert.notNull(createRechargeRule.getMerchantId(),"商户id不为空");
        int count = rechargeRuleRepository.countByMerchantId(createRechargeRule.getMerchantId());
        MbrRechargeRule mbrRechargeRule =new MbrRechargeRule(createRechargeRule.getName(),createRechargeRule.getAmount(),createRechargeRule.getGiftScore(),createRechargeRule.getGiftAmount(),createRechargeRule.getCouponNumber(),createRechargeRule.getGiftCoupon(),createRechargeRule.getEnable(),createRechargeRule.getIsDelete(),createRechargeRule.getCreateTime(),createRechargeRule.getUpdateTime(),createRechargeRule.getMerchantId(),createRechargeRule.getMbrGiftType());
        // Allows up to 10: with 9 counted, a tenth is saved; with 10 counted, it is rejected.
        if (count<10){
            // The name must be unused for this merchant; any existing match rejects the create.
            int num = rechargeRuleRepository.rechargeRulesByName(mbrRechargeRule.getName(),new MerchantId(mbrRechargeRule.getMerchantId().getId()));
            if (num==0){
                rechargeRuleRepository.save(mbrRechargeRule);
            }else {
                throw new Exception("有重复的储值规则");
            }
        }else {
            throw new Exception("新建储值规则启用的规则已经超过10个");
        }

    }

    /**
     * Needs a count below 10, a request enable of 1 and a stored rule that is currently 0. Any
     * other combination throws, including enabling a rule that is already on.
     */
    public void enableRechargeRule(EnableRechargeRule enableRechargeRule) throws Exception {
        int count = rechargeRuleRepository.countByMerchantId(new MerchantId(enableRechargeRule.getMerchantId()));
        MbrRechargeRule mbrRechargeRule = rechargeRuleRepository.selectrechargeRulesByMerchantIdAndStoredRulesId(new MerchantId(enableRechargeRule.getMerchantId()),new MbrRechargeRuleId(enableRechargeRule.getStoredRulesId()));
        if (count<10){
            if (enableRechargeRule.getEnable()==1&&mbrRechargeRule.getEnable().value==0){
                mbrRechargeRule.setEnable(Enable.getEnable(enableRechargeRule.getEnable()));
                rechargeRuleRepository.update(mbrRechargeRule);
            }else{
                throw new Exception("储值规则启用已经超过10");
            }
        }else{
            throw new Exception("已经启用10个规则");
        }
    }


    public void disableRechargeRule(DisableRechargeRule disableRechargeRule) throws Exception {

        MbrRechargeRule mbrRechargeRule = rechargeRuleRepository.selectrechargeRulesByMerchantIdAndStoredRulesId(new MerchantId(disableRechargeRule.getMerchantId()),new MbrRechargeRuleId(disableRechargeRule.getStoredRulesId()));

        // Succeeds only when the request asks for 0 and the stored rule is 1; otherwise it throws,
        // including for a rule that is already off.
        if (disableRechargeRule.getEnable()==0&&mbrRechargeRule.getEnable().value==1) {
            mbrRechargeRule.setEnable(Enable.getEnable(disableRechargeRule.getEnable()));
            rechargeRuleRepository.update(mbrRechargeRule);
        }
        else throw new Exception("现在已经是 不启用状态");
    }



    public void delRechargeRule(DeleteRechargeRule deleteRechargeRule) throws Exception {

        MbrRechargeRule mbrRechargeRule = rechargeRuleRepository.selectrechargeRulesByMerchantIdAndStoredRulesId(new MerchantId(deleteRechargeRule.getMerchantId()),new MbrRechargeRuleId(deleteRechargeRule.getStoredRulesId()));

        // Deletion needs both the request and the stored rule to be disabled, so an enabled rule
        // must be disabled first.
        if (deleteRechargeRule.getEnable()==0&&mbrRechargeRule.getEnable().value==0) {
            mbrRechargeRule.setIsDelete(IsDelete.DELETE);
            rechargeRuleRepository.update(mbrRechargeRule);
        }else throw new Exception("当前为启用状态，不能删除！");
    }

    /**
     * Turns on custom stored values, updating the existing config or saving a new one.
     */
    public void openRechargeRule(Long merchantId) {
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(new MerchantId(merchantId));
        if(mbrConfig!=null){
            mbrConfig.onCustomStored();
            mbrConfigRepository.update(mbrConfig);
        }else{
            // The new config holds only the merchant id and the current time; the other
            // constructor arguments are null.
            MbrConfig config = new MbrConfig(null,new MerchantId(merchantId),null,null,null,new Date(),null);
            config.onCustomStored();
            mbrConfigRepository.save(config);
        }
    }

    /**
     * Mirrors openRechargeRule but turns the switch off; it also creates a config when none
     * exists, so one is always persisted.
     */
    public void closeRechargeRule(Long merchantId) {
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(new MerchantId(merchantId));
        if(mbrConfig!=null){
            mbrConfig.offCustomStored();
            mbrConfigRepository.update(mbrConfig);
        }else{
            MbrConfig config = new MbrConfig(null,new MerchantId(merchantId),null,null,null,new Date(),null);
            config.offCustomStored();
            mbrConfigRepository.save(config);
        }
    }
}

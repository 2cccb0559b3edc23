/*
 * Creates or updates the one member configuration kept per merchant. Both methods look the config
 * up by merchant, build a new one when none exists, and apply the command's changes. They then
 * call save when the config has no id yet and update otherwise.
 */
package com.brivitra.member.basic.ddd.application;

import com.brivitra.member.basic.ddd.application.command.AddAndModifyMbrConfigCommand;
import com.brivitra.member.basic.ddd.domain.model.CustomRecharge;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.stored.ddd.application.command.ControlMerchantStoredFuncCommand;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrConfigApplication {

    @Autowired
    private MbrConfigRepository mbrConfigRepository;
    /**
     * 新增或修改会员配置
     * @param command
     */
    public void addAndmodify(AddAndModifyMbrConfigCommand command){

        MerchantId merchantId = new MerchantId(command.getMerchantId());

        // A null result means the merchant has no config yet, so one is built below.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if(null == mbrConfig){
            mbrConfig = new MbrConfig(
                    null,
                    merchantId,
                    null == command.getCustomRecharge() ? CustomRecharge.OPEND : CustomRecharge.getCustomRecharge(command.getCustomRecharge().byteValue()),
                    command.getSubscribePnGiftScore(),
                    command.getCardConsumerGrantScore(),
                    new Date(),
                    null);
        } else {
            // On update only non-null command fields are applied, so a null field keeps its stored
            // value.
            if(null !=command.getCustomRecharge()){
                mbrConfig.changeCustomStored(CustomRecharge.getCustomRecharge(command.getCustomRecharge()));
            }
            if(null !=command.getSubscribePnGiftScore()){
                mbrConfig.changeSubscribePnGiftScore(command.getSubscribePnGiftScore());
            }
            if(null !=command.getCardConsumerGrantScore()){
                mbrConfig.changeCardConsumerGrantScore(command.getCardConsumerGrantScore());
            }
        }
        // A null id means the config was never persisted, so it is inserted rather than updated.
        if(null==mbrConfig.getId()) {
            mbrConfigRepository.save(mbrConfig);
        } else {
            mbrConfigRepository.update(mbrConfig);
        }
    }

    /**
     * 启动停用商户储值功能
     * @param command
     */
    public void controlMerchantStoredFunc(ControlMerchantStoredFuncCommand command) {
        MerchantId merchantId = new MerchantId(command.getMerchantId());

        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if(null == mbrConfig){
            // A missing config is created with every option null, so only the stored-function
            // status below is set.
            mbrConfig = new MbrConfig(
                    null,
                    merchantId,
                    null,
                    null,
                    null,
                    new Date(),
                    null);
        }
        // The status is applied to both new and existing configs before saving.
        mbrConfig.controlStoredFunc(command.getStatus());

        if(null==mbrConfig.getId()) {
            mbrConfigRepository.save(mbrConfig);
        } else {
            mbrConfigRepository.update(mbrConfig);
        }
    }
}

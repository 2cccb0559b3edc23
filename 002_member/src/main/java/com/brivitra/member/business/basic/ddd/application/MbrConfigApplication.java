/*
 * Keeps one member configuration per merchant, looked up by merchant id and created when absent.
 * addAndmodify sets custom recharge, subscription gift score and card consumption score.
 * controlMerchantStoredFunc switches the stored-value function. Both methods save a config that
 * has no id and update one that has.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.brivitra.member.business.basic.ddd.application.command.AddAndModifyMbrConfigCommand;
import com.brivitra.member.business.basic.ddd.domain.model.CustomRecharge;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.stored.ddd.application.command.ControlMerchantStoredFuncCommand;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrConfigApplication {

    @Autowired
    private MbrConfigRepository mbrConfigRepository;

    public void addAndmodify(AddAndModifyMbrConfigCommand command) {
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if (null == mbrConfig) {
            // On creation a missing custom-recharge value defaults to OPEND; the two score fields
            // are taken as given, null included.
            mbrConfig = new MbrConfig(null, merchantId, null == command.getCustomRecharge() ? CustomRecharge.OPEND :
                    CustomRecharge.getCustomRecharge(command.getCustomRecharge().byteValue()), command.getSubscribePnGiftScore(),
                    command.getCardConsumerGrantScore(), new Date(), null);
        } else {
            // On an existing config each null field in the command keeps its stored value, so
            // callers can change one setting alone.
            if(null != command.getCustomRecharge()){
                mbrConfig.changeCustomStored(CustomRecharge.getCustomRecharge(command.getCustomRecharge()));
            }
            if(null != command.getSubscribePnGiftScore()){
                mbrConfig.changeSubscribePnGiftScore(command.getSubscribePnGiftScore());
            }
            if(null != command.getCardConsumerGrantScore()){
                mbrConfig.changeCardConsumerGrantScore(command.getCardConsumerGrantScore());
            }
        }
        // A config without an id has not been stored yet, so it is inserted; a loaded one is
        // updated.
        if(null == mbrConfig.getId()){
            mbrConfigRepository.save(mbrConfig);
        }else {
            mbrConfigRepository.update(mbrConfig);
        }
    }

    public void controlMerchantStoredFunc(ControlMerchantStoredFuncCommand command) {
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if (null == mbrConfig) {
            // A merchant with no config gets an empty one with only the merchant and creation
            // time, so the stored-function switch can still be recorded.
            mbrConfig = new MbrConfig(null, merchantId, null, null, null, new Date(), null);
        }
        mbrConfig.controlStoredFunc(command.getStatus());
        if(null == mbrConfig.getId()){
            mbrConfigRepository.save(mbrConfig);
        }else {
            mbrConfigRepository.update(mbrConfig);
        }
    }
}

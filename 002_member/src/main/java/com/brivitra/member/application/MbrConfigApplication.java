/*
 * Creates or updates a merchant's member configuration record. Both methods look the record up by
 * merchant id, build a new one when none is found, apply the requested changes, then save the
 * record if it has no id yet or update it otherwise.
 */
package com.brivitra.member.application;

import com.brivitra.member.application.command.AddAndModifyMbrConfigCommand;
import com.brivitra.member.application.command.ControlMerchantStoredFuncCommand;
import com.brivitra.member.domain.card.model.MbrConfig;
import com.brivitra.member.domain.card.model.MbrConfigRepository;
import com.brivitra.member.share.member.model.CustomRecharge;
import com.brivitra.member.share.merchant.MerchantId;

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
        // A new config defaults custom recharge to OPEND when the command gives none, and takes
        // both score values as given, which may be null.
        if (null == mbrConfig) {
            mbrConfig = new MbrConfig(
                    null, merchantId,
                    null == command.getCustomRecharge() ? CustomRecharge.OPEND : CustomRecharge.getCustomRecharge(command.getCustomRecharge().byteValue()),
                    command.getSubscribePnGiftScore(),
                    command.getCardConsumerGrantScore(), new Date(), null
            );
        } else {
            // For an existing config only non-null command fields are applied, so a null field
            // keeps the stored value.
            if (null != command.getCustomRecharge()) {
                mbrConfig.changeCustomStored(CustomRecharge.getCustomRecharge(command.getCustomRecharge()));
            }
            if (null != command.getSubscribePnGiftScore()) {
                mbrConfig.changeSubscribePnGiftScore(command.getSubscribePnGiftScore());
            }
            if (null != command.getCardConsumerGrantScore()) {
                mbrConfig.changeCardConsumerGrantScore(command.getCardConsumerGrantScore());
            }

        }
        // A config built above has a null id and is saved; one loaded from the repository is
        // updated when it carries an id.
        if (null == mbrConfig.getId()) {
            mbrConfigRepository.save(mbrConfig);
        } else {
            mbrConfigRepository.update(mbrConfig);
        }

    }

    public void controlMerchantStoredFunc(ControlMerchantStoredFuncCommand command) {
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if (null == mbrConfig) {
            // A missing config is created with every setting null except the merchant and the
            // creation date, and then the stored-function status is applied to it.
            mbrConfig = new MbrConfig(
                    null, merchantId, null,
                    null, null, new Date(), null
            );
        }
        mbrConfig.controlStoredFunc(command.getStatus());
        if (null == mbrConfig.getId()) {
            mbrConfigRepository.save(mbrConfig);
        } else {
            mbrConfigRepository.update(mbrConfig);
        }

    }
}

/*
 * Creates or updates a merchant's member configuration record, which is looked up by merchant id.
 * On creation a null custom-recharge value defaults to OPEND and the two score values are taken as
 * given, nulls included. On update only non-null command fields overwrite the stored ones, so null
 * means "leave unchanged". Whether to save or update is decided by whether the entity has an id.
 */
package com.brivitra.member.application;

import com.brivitra.member.application.command.AddAndModifyMbrConfigCommand;
import com.brivitra.member.domain.stored.model.MbrConfig;
import com.brivitra.member.domain.stored.model.MbrConfigRepository;
import com.brivitra.member.share.member.model.CustomRecharge;
import com.brivitra.member.share.merchant.MerchantId;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrConfigApplication {
    @Autowired
    private MbrConfigRepository mbrConfigRepository;

    public void addAndmodify(AddAndModifyMbrConfigCommand command){
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if(null == mbrConfig){
            // The new config is built with a null id and a fresh creation date, so the branch
            // below takes save.
            mbrConfig = new MbrConfig(
                    null,merchantId
                    , null == command.getCustomRecharge()?CustomRecharge.OPEND:CustomRecharge.getCustomRecharge(command
                    .getCustomRecharge().byteValue())
                    , command.getSubscribePnGiftScore()
                    , command.getCardConsumerGrantScore(), new Date(), null);
        }else{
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
        // A freshly built config has no id and is inserted; a loaded one goes to update.
        if(null == mbrConfig.getId()){
            mbrConfigRepository.save(mbrConfig);
        }else{
            mbrConfigRepository.update(mbrConfig);
        }
    
    }
    
}

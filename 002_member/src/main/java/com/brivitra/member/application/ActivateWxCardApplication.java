/*
 * Turns a card-activation report into an activation domain object and hands it to the card domain
 * service, returning that service's result unchanged.
 */
package com.brivitra.member.application;

import com.brivitra.member.application.command.ActivateWxCardCommand;
import com.brivitra.member.application.result.MbrActivateWxCardResult;
import com.brivitra.member.domain.card.model.ActivateWxCard;
import com.brivitra.member.domain.card.service.ActivateWxCardDomainService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivateWxCardApplication {

    @Autowired
    private ActivateWxCardDomainService activateWxCardDomainService;


    /**
     * 开卡上报
     */
    public MbrActivateWxCardResult activateWxCard(ActivateWxCardCommand cardCommand) {

        // Only the card id, encrypted code and openid are carried into the domain object.
        ActivateWxCard activateWxCard = new ActivateWxCard(cardCommand.getCardId(), cardCommand.getEncryptCode(), cardCommand.getOpenid());

        return activateWxCardDomainService.activateWxCard(activateWxCard);
    }

}

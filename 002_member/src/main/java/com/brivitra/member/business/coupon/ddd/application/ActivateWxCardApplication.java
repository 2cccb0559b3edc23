/*
 * Builds an ActivateWxCard domain object from the card id, encrypted code and openid of the
 * command, and hands it to ActivateWxCardDomainService. The domain service's result is returned to
 * the caller unchanged.
 */
package com.brivitra.member.business.coupon.ddd.application;

import com.brivitra.member.business.coupon.ddd.application.command.ActivateWxCardCommand;
import com.brivitra.member.business.coupon.ddd.application.result.MbrActivateWxCardResult;
import com.brivitra.member.business.coupon.ddd.domain.model.ActivateWxCard;
import com.brivitra.member.business.coupon.ddd.domain.service.ActivateWxCardDomainService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 用户点击领取激活微信卡券 Application
 */
@Service
public class ActivateWxCardApplication {

  @Autowired
  private ActivateWxCardDomainService activateWxCardDomainService;

  public MbrActivateWxCardResult activateWxCard(ActivateWxCardCommand cardCommand) {
    // The three command values go into the constructor as they are; this method makes no null or
    // format checks of its own.
    ActivateWxCard activateWxCard = new ActivateWxCard(cardCommand.getCardId(),
        cardCommand.getEncryptCode(), cardCommand.getOpenid());

    return activateWxCardDomainService.activateWxCard(activateWxCard);
  }
}

/*
 * Application-layer entry point for membership card setup and its WeChat card counterpart. It
 * turns create and update commands into domain command objects and hands single ids and switches
 * on to MbrCardDomainService. Each conversion calls BeanUtils.convertBean with a lambda that sets
 * the fields whose types differ from the command: raw ids are wrapped in MerchantId, MbrConfigId
 * or MbrWxCardId, and codes become CardCoverEnum, ShowEquityEnum or SwicthEnum values. The only
 * state is the injected domain service, so the methods need no particular call order.
 */
package com.brivitra.member.business.coupon.ddd.application;

import com.brivitra.commons.BeanUtils;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.application.command.CreateCardCommand;
import com.brivitra.member.business.coupon.ddd.application.command.CreateWxCardCommand;
import com.brivitra.member.business.coupon.ddd.application.command.UpdateCardCommand;
import com.brivitra.member.business.coupon.ddd.application.command.UpdateWxCardCommand;
import com.brivitra.member.business.coupon.ddd.domain.model.CardCoverEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfigId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCardId;
import com.brivitra.member.business.coupon.ddd.domain.model.ShowEquityEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.service.MbrCardDomainService;
import com.brivitra.member.business.coupon.ddd.domain.service.command.CreateCard;
import com.brivitra.member.business.coupon.ddd.domain.service.command.CreateWxCard;
import com.brivitra.member.business.coupon.ddd.domain.service.command.UpdateCard;
import com.brivitra.member.business.coupon.ddd.domain.service.command.UpdateWxCard;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员卡应用层
 */
@Component
public class MbrCardApplication {

    /**
     * Set once through constructor injection and never reassigned, so every method shares the same
     * domain service.
     */
    private final MbrCardDomainService mbrCardDomainService;

    @Autowired
    public MbrCardApplication(MbrCardDomainService mbrCardDomainService) {
        this.mbrCardDomainService = mbrCardDomainService;
    }

    public void createCard(CreateCardCommand command) {
        CreateCard createCard = new CreateCard();
        // The lambda receives the command as co and the new CreateCard as cr, and sets the fields
        // that need conversion.
        BeanUtils.convertBean(command,createCard,(co,cr)->{
            cr.setMerchantId(new MerchantId(co.getMerchantId()));
            // An empty or null gift score becomes zero; any non-numeric text makes the BigDecimal
            // constructor throw.
            cr.setGiftScore(command.getGiftScore() == null || "".equals(command.getGiftScore()) ? BigDecimal.ZERO : new BigDecimal(command.getGiftScore()));
            // A null cover choice stays null instead of being looked up. Any other code goes
            // through CardCoverEnum.fromCode.
            cr.setCardCoverChoice(co.getCardCoverChoice() == null ? null : CardCoverEnum.fromCode(co.getCardCoverChoice()));
        });
        mbrCardDomainService.createCard(createCard);
    }

    public void updateCard(UpdateCardCommand command) {
        UpdateCard updateCard = new UpdateCard();
        BeanUtils.convertBean(command,updateCard,(co,up)->{
            // An update is keyed by the member config id, not by a merchant id as in createCard.
            up.setMbrConfigId(new MbrConfigId(co.getMbrConfigId()));
            // Same score rule as createCard: empty or null means zero, anything else must parse as
            // a decimal.
            up.setGiftScore(command.getGiftScore() == null || "".equals(command.getGiftScore()) ? BigDecimal.ZERO : new BigDecimal(command.getGiftScore()));
            up.setCardCoverChoice(co.getCardCoverChoice() == null ? null : CardCoverEnum.fromCode(co.getCardCoverChoice()));
        });
        mbrCardDomainService.updateCard(updateCard);
    }

    public void createWxCard(CreateWxCardCommand command) {
        CreateWxCard createWxCard = new CreateWxCard();
        // Both enum fields are left null when the command leaves them null, so the domain service
        // can tell "not given" apart from a real value.
        BeanUtils.convertBean(command,createWxCard,(co,cr)->{
            cr.setMerchantId(new MerchantId(co.getMerchantId()));
            cr.setShowEquityList(co.getShowEquityList() == null ? null : ShowEquityEnum.fromCodeList(co.getShowEquityList()));
            cr.setInterfaceSwitch(co.getInterfaceSwitch() == null ? null : SwicthEnum.fromCode(co.getInterfaceSwitch()));
        });
        mbrCardDomainService.createWxCard(createWxCard);
    }

    public void updateWxCard(UpdateWxCardCommand command) {
        UpdateWxCard updateWxCard = new UpdateWxCard();
        BeanUtils.convertBean(command,updateWxCard,(co,up)->{
            // A WeChat card update is keyed by its MbrWxCardId.
            up.setMbrWxCardId(new MbrWxCardId(co.getMbrWxCardId()));
            up.setInterfaceSwitch(co.getInterfaceSwitch() == null ? null : SwicthEnum.fromCode(co.getInterfaceSwitch()));
            // The equity code list always goes through ShowEquityEnum.fromCodeList here, with no
            // null branch as in createWxCard.
            up.setShowEquityList(ShowEquityEnum.fromCodeList(co.getShowEquityList()));
        });
        mbrCardDomainService.updateWxCard(updateWxCard);
    }

    /**
     * Only the merchant id is wrapped here. What gets synced is decided by the domain service.
     */
    public void syncWxStatus(Long merchantId) {
        mbrCardDomainService.syncWxStatus(new MerchantId(merchantId));
    }

    public void wxCardAuditSuccess(String wxCardId) {
        mbrCardDomainService.wxCardAuditSuccess(wxCardId);
    }

    /**
     * The refusal reason is passed through unchanged so the domain service can record it with the
     * failed audit.
     */
    public void wxCardAuditFail(String wxCardId,String refuseReason) {
        mbrCardDomainService.wxCardAuditFail(wxCardId,refuseReason);
    }

    /**
     * The caller receives the code field of the domain result, not the result object itself.
     */
    public Integer canSyncWx(Long merchantId) {
        return mbrCardDomainService.canSyncWx(new MerchantId(merchantId)).code;
    }

    /**
     * The switch arrives as a code and is mapped through SwicthEnum.fromCode before it reaches the
     * domain service.
     */
    public void updateSyncWxSwitch(Long merchantId, Integer wxSyncSwitch) {
        mbrCardDomainService.updateSyncWxSwitch(new MerchantId(merchantId),SwicthEnum.fromCode(wxSyncSwitch));
    }

    /**
     * Returns the domain service's String answer for this order number and merchant as it is.
     */
    public String canGiftCard(String orderNumber, Long merchantId) {
        return mbrCardDomainService.canGiftCard(orderNumber,new MerchantId(merchantId));
    }
}

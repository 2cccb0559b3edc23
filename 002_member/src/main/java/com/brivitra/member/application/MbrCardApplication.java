/*
 * Translates card commands from callers into domain models and forwards them to the card domain
 * service. Each create or update method passes the command, a new model and a lambda to
 * BeanUtils.convertBean. The lambda sets the fields that need conversion: raw ids become typed
 * ids, string gift scores become BigDecimal, and integer codes become enums. The remaining methods
 * wrap merchant ids in MerchantId and pass WeChat card sync, audit and gift-eligibility calls
 * through to the domain service.
 */
package com.brivitra.member.application;

import com.brivitra.commons.BeanUtils;
import com.brivitra.member.application.command.CreateCardCommand;
import com.brivitra.member.application.command.CreateWxCardCommand;
import com.brivitra.member.application.command.UpdateCardCommand;
import com.brivitra.member.application.command.UpdateWxCardCommand;
import com.brivitra.member.domain.card.service.MbrCardDomainService;
import com.brivitra.member.domain.card.service.model.CreateCard;
import com.brivitra.member.domain.card.service.model.CreateWxCard;
import com.brivitra.member.domain.card.service.model.UpdateCard;
import com.brivitra.member.domain.card.service.model.UpdateWxCard;
import com.brivitra.member.share.card.model.CardCoverEnum;
import com.brivitra.member.share.card.model.MbrConfigId;
import com.brivitra.member.share.card.model.MbrWxCardId;
import com.brivitra.member.share.card.model.ShowEquityEnum;
import com.brivitra.member.share.card.model.SwicthEnum;
import com.brivitra.member.share.merchant.MerchantId;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrCardApplication {

    /**
     * Supplied once through the constructor, so every method shares the same domain service.
     */
    private final MbrCardDomainService mbrCardDomainService;

    @Autowired
    public MbrCardApplication(MbrCardDomainService mbrCardDomainService) {
        this.mbrCardDomainService = mbrCardDomainService;
    }

    /**
     * 会员卡设置创建
     */
    public void createCard(CreateCardCommand command) {
        CreateCard createCard = new CreateCard();
        BeanUtils.convertBean(
                command,
                createCard,
                ((co, cr) -> {
                    cr.setMerchantId(new MerchantId(co.getMerchantId()));
                    // An empty or null gift score becomes zero.
                    // A non-numeric one throws NumberFormatException.
                    cr.setGiftScore(command.getGiftScore() == null || "".equals(command.getGiftScore()) ? BigDecimal.ZERO : new BigDecimal(command.getGiftScore()));
                    // A null cover choice stays null; any other code is mapped through
                    // CardCoverEnum.fromCode.
                    cr.setCardCoverChoice(co.getCardCoverChoice() == null ? null : CardCoverEnum.fromCode(co.getCardCoverChoice()));
                })
        );
        mbrCardDomainService.createCard(createCard);
    }

    /**
     * 会员卡设置修改
     */
    public void updateCard(UpdateCardCommand command) {
        UpdateCard updateCard = new UpdateCard();
        BeanUtils.convertBean(
                command,
                updateCard,
                ((co, up) -> {
                    up.setMbrConfigId(new MbrConfigId(co.getMbrConfigId()));
                    // An empty gift score becomes zero and any other text is parsed, so "12.5"
                    // yields 12.5, while non-numeric text throws NumberFormatException.
                    up.setGiftScore("".equals(command.getGiftScore()) ? BigDecimal.ZERO : new BigDecimal(command.getGiftScore()));
                    // The cover choice follows the same null rule as in createCard.
                    up.setCardCoverChoice(co.getCardCoverChoice() == null ? null : CardCoverEnum.fromCode(co.getCardCoverChoice()));
                })
        );
        mbrCardDomainService.updateCard(updateCard);
    }


    /**
     * 创建微信会员卡
     */
    public void createWxCard(CreateWxCardCommand command) {
        CreateWxCard createWxCard = new CreateWxCard();
        BeanUtils.convertBean(
                command,
                createWxCard,
                ((co, cr) -> {
                    cr.setMerchantId(new MerchantId(co.getMerchantId()));
                    // A null equity list or interface switch stays null instead of being
                    // converted.
                    cr.setShowEquityList(co.getShowEquityList() == null ? null : ShowEquityEnum.fromCodeList(co.getShowEquityList()));
                    cr.setInterfaceSwitch(co.getInterfaceSwitch() == null ? null : SwicthEnum.fromCode(co.getInterfaceSwitch()));
                })
        );
        mbrCardDomainService.createWxCard(createWxCard);
    }


    /**
     * 修改微信会员卡
     */
    public void updateWxCard(UpdateWxCardCommand command) {
        UpdateWxCard updateWxCard = new UpdateWxCard();
        BeanUtils.convertBean(
                command,
                updateWxCard,
                ((co, up) -> {
                    // The raw WeChat card id is wrapped as MbrWxCardId so the domain service can
                    // find the card to update.
                    up.setMbrWxCardId(new MbrWxCardId(co.getMbrWxCardId()));
                    up.setInterfaceSwitch(co.getInterfaceSwitch() == null ? null : SwicthEnum.fromCode(co.getInterfaceSwitch()));
                    up.setShowEquityList(ShowEquityEnum.fromCodeList(co.getShowEquityList()));
                })
        );
        mbrCardDomainService.updateWxCard(updateWxCard);
    }

    /**
     * 同步会员卡状态
     */
    public void syncWxStatus(Long merchantId) {
        // Only the merchant id is needed; the domain service works out what to sync for that
        // merchant.
        mbrCardDomainService.syncWxStatus(new MerchantId(merchantId));
    }


    /**
     * 微信会员卡审核通过
     */
    public void wxCardAuditSuccess(String wxCardId) {
        // Receives the WeChat card string and lets the domain service record that the audit
        // passed.
        mbrCardDomainService.wxCardAuditSuccess(wxCardId);
    }

    /**
     * 微信会员卡审核失败
     *
     * @param wxCardId     微信会员卡串
     */
    public void wxCardAuditFail(String wxCardId, String refuseReason) {
        // The refusal reason is passed on together with the card string so the domain service can
        // record why the audit failed.
        mbrCardDomainService.wxCardAuditFail(wxCardId, refuseReason);
    }

    /**
     * 微信会员卡是否可同步
     *
     * @param merchantId 商户Id
     */
    public Integer canSyncWx(Long merchantId) {
        // Returns the numeric code of the enum the domain service reports, not the enum itself.
        return mbrCardDomainService.canSyncWx(new MerchantId(merchantId)).code;
    }

    /**
     * 能否同步微信会员卡状态的开关修改
     */
    public void updateSyncWxSwitch(Long merchantId, Integer wxSyncSwitch) {
        // The integer switch value is mapped through SwicthEnum.fromCode before the domain service
        // receives it.
        mbrCardDomainService.updateSyncWxSwitch(new MerchantId(merchantId), SwicthEnum.fromCode(wxSyncSwitch));
    }

    /**
     * 查看订单是否可领取赠送会员卡
     */
    public String canGiftCard(String orderNumber, Long merchantId, String openId) {
        // Returns the domain service's string answer for the order, merchant and openid unchanged.
        return mbrCardDomainService.canGiftCard(orderNumber, new MerchantId(merchantId), openId);
    }
}

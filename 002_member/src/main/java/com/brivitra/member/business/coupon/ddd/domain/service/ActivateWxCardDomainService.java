/*
 * Activates a WeChat member card for an existing member. It takes the WeChat card id and the
 * encrypted code from the request, looks up the merchant's card, and uses that merchant's access
 * token to decrypt the code. It then finds the member whose card number equals the decrypted code
 * and asks WeChat to activate the card. The result of that call is saved as the member's WeChat
 * sync status, and the result carries the code and the merchant id.
 */
package com.brivitra.member.business.coupon.ddd.domain.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.card.WxCardUtils;
import com.brivitra.commons.wx.card.model.DecryptCodeResp;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.coupon.ddd.application.result.MbrActivateWxCardResult;
import com.brivitra.member.business.coupon.ddd.domain.model.ActivateWxCard;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrWxCardRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

import weixin.popular.api.CardAPI;
import weixin.popular.bean.card.membercard.activate.ActivateWxCardResult;

/**
 * 会员卡激活
 */
@Service
public class ActivateWxCardDomainService {

    @Autowired
    private MemberRepository memberRepository;

    @Autowired
    private MbrUserMappingRepository MbrUserMappingRepository;

    @Autowired
    private MbrAccountRepository mbrAccountRepository;

    @Autowired
    private MbrWxCardRepository mbrWxCardRepository;

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;

    /**
     * The transaction covers only the repository work. The WeChat activation call is made inside
     * it, but a rollback cannot undo that remote call.
     */
    @Transactional
    public MbrActivateWxCardResult activateWxCard(ActivateWxCard activateWxCard){
        //根据微信卡券id查找微信会员卡
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(activateWxCard.getCardId());
        // Assert.notNull throws IllegalArgumentException, so an unknown card id stops the method
        // before any token lookup or remote call.
        Assert.notNull(mbrWxCard,"【会员卡激活】未找到微信会员卡信息");
        // The access token belongs to the card's merchant. The same token is used for both
        // decryption and activation, so both calls act for one merchant.
        String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrWxCard.getMerchantId().getId());

        DecryptCodeResp decryptCodeResp = WxCardUtils.decryptCode(accessToken, activateWxCard.getEncryptCode());
        // If decryption fails, nothing is looked up or written, and the else branch throws
        // BaseException.
        if(decryptCodeResp.isSuccess()){
            String code =  decryptCodeResp.getCode();
            // The decrypted code is the member card number. If no member has it, the assert below
            // throws before WeChat is called.
            Member member = memberRepository.fromMemberCardNum(code);
            //业务逻辑验证
            Assert.notNull(member,"【会员卡激活】未查到会员信息");
            //激活会员卡
            weixin.popular.bean.card.membercard.activate.ActivateWxCard wxCard = new weixin.popular.bean.card.membercard.activate.ActivateWxCard();
            // The decrypted code is sent as both the membership number and the card code, so the
            // two always match on the WeChat side.
            wxCard.setMemberShipNumber(code);
            wxCard.setCode(code);
            wxCard.setCardId(mbrWxCard.getWxCardId());
            ActivateWxCardResult activateWxCardResult = CardAPI.activateWxCard(accessToken, wxCard);
            // Both outcomes are recorded. A failed activation sets the status to OFF rather than
            // throwing, and the member is still updated.
            if(activateWxCardResult.isSuccess()){
                member.syncWxStatus(SwicthEnum.ON);
            }else {
                member.syncWxStatus(SwicthEnum.OFF);
            }
            memberRepository.update(member);
            return new MbrActivateWxCardResult(code, mbrWxCard.getMerchantId().getId());
        }else {
            throw  new BaseException("","【会员卡激活】code解码失败");
        }

    }

}

/*
 * Keeps a merchant's member-card settings and their WeChat member card in step, and answers
 * whether a paid order earns a card. Settings are held in MbrConfig and the WeChat side in
 * MbrWxCard, one per merchant, so createCard or updateCard must store MbrConfig before
 * createWxCard can build a WeChat card from it. The WeChat card then moves through audit states:
 * createWxCard and updateWxCard submit it, while syncWxStatus, wxCardAuditSuccess and
 * wxCardAuditFail record the outcome. The WeChat sync switch on MbrConfig follows each submit
 * result, and updateSyncWxSwitch only turns it on once the card has passed audit. Calls to WeChat
 * use the merchant access token from MemberRedisDomainService and links built on the member H5
 * domain.
 */
package com.brivitra.member.coupon.ddd.domain.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.upload.WxUploadUtils;
import com.brivitra.member.basic.ddd.application.EntryApplication;
import com.brivitra.member.basic.ddd.dal.dto.AgentWXPublicUserInfo;
import com.brivitra.member.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.coupon.ddd.domain.model.CardCoverEnum;
import com.brivitra.member.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.coupon.ddd.domain.model.MbrPayGiftCardRule;
import com.brivitra.member.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.coupon.ddd.domain.model.ShowEquityEnum;
import com.brivitra.member.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.coupon.ddd.domain.model.WxStatusEnum;
import com.brivitra.member.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrPayGiftCardRuleRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrWxCardRepository;
import com.brivitra.member.coupon.ddd.domain.service.command.CreateCard;
import com.brivitra.member.coupon.ddd.domain.service.command.CreateWxCard;
import com.brivitra.member.coupon.ddd.domain.service.command.UpdateCard;
import com.brivitra.member.coupon.ddd.domain.service.command.UpdateWxCard;
import com.brivitra.member.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.stored.ddd.dal.mapper.MbrOrderPayDalMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

import weixin.popular.api.CardAPI;
import weixin.popular.bean.card.create.CreateResult;
import weixin.popular.bean.card.get.GetMemberCardResult;
import weixin.popular.bean.card.get.GetResult;
import weixin.popular.bean.card.membercard.create.AdvancedInfo;
import weixin.popular.bean.card.membercard.create.CustomCell;
import weixin.popular.bean.card.membercard.create.CustomField;
import weixin.popular.bean.card.membercard.create.DateInfo;
import weixin.popular.bean.card.membercard.create.MemberCardDetail;
import weixin.popular.bean.card.membercard.create.Sku;
import weixin.popular.bean.card.membercard.update.BaseInfo;
import weixin.popular.bean.card.membercard.update.MemberCard;
import weixin.popular.bean.card.membercard.update.UpdateMemberCard;
import weixin.popular.bean.card.membercard.updatememberinfo.UpdateMemberInfo;
import weixin.popular.bean.card.membercard.updatememberinfo.UpdateMemberInfoResult;
import weixin.popular.bean.card.update.UpdateResult;
import weixin.popular.util.JsonUtil;

@Service
public class MbrCardDomainService {
    private static final Logger log = LoggerFactory.getLogger(MbrCardDomainService.class);

    /**
     * Base of every H5 link put on the WeChat card; callWxCreateCard refuses to run when it is
     * null or empty, but the update branch of updateWxCard does not check it.
     */
    @Value("${member.h5.domain:''}")
    private String memberH5Url;

    private final MbrCouponRepository mbrCouponRepository;
    private final MbrConfigRepository mbrConfigRepository;
    private final MbrWxCardRepository mbrWxCardRepository;
    private final WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;
    private final MemberRedisDomainService memberRedisDomainService;
    private final MbrPayGiftCardRuleRepository mbrPayGiftCardRuleRepository;
    private final MbrOrderPayDalMapper mbrOrderPayDalMapper;
    private final MemberRepository memberRepository;
    private final MbrUserMappingRepository mbrUserMappingRepository;
    private final EntryApplication entryApplication;
    /**
     * Throws IllegalArgumentException, through Spring Assert, when the merchant has no authorized
     * WeChat public account record; built in the constructor over the injected mapper.
     */
    private final Consumer<MerchantId> checkWxAuthorization;

    @Autowired
    public MbrCardDomainService(MbrCouponRepository mbrCouponRepository,
                                MbrConfigRepository mbrConfigRepository,
                                MbrWxCardRepository mbrWxCardRepository,
                                WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper,
                                MemberRedisDomainService memberRedisDomainService,
                                MbrPayGiftCardRuleRepository mbrPayGiftCardRuleRepository,
                                MbrOrderPayDalMapper mbrOrderPayDalMapper,
                                MemberRepository memberRepository,
                                MbrUserMappingRepository mbrUserMappingRepository,
                                EntryApplication entryApplication) {
        this.mbrCouponRepository = mbrCouponRepository;
        this.mbrConfigRepository = mbrConfigRepository;
        this.mbrWxCardRepository = mbrWxCardRepository;
        this.wxPublicUserInfoDalMapper = wxPublicUserInfoDalMapper;
        this.memberRedisDomainService = memberRedisDomainService;
        this.mbrPayGiftCardRuleRepository = mbrPayGiftCardRuleRepository;
        this.mbrOrderPayDalMapper = mbrOrderPayDalMapper;
        this.memberRepository = memberRepository;
        this.mbrUserMappingRepository = mbrUserMappingRepository;
        this.entryApplication = entryApplication;

        // createWxCard and updateWxCard repeat this lookup inline rather than calling the
        // consumer, because they also need the record's head image as the fallback logo.
        this.checkWxAuthorization = (merchantId) -> {
            AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId.getId());
            Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");
        };

    }

    /**
     * Upserts the merchant's card settings: it creates MbrConfig when the merchant has none and
     * overwrites it otherwise, so calling it twice never yields two configs.
     */
    public void createCard(CreateCard createCard) {
        // Id 0 means no gift coupon; it is kept when the coupon number is null or empty, so saving
        // without a number clears any coupon chosen earlier.
        MbrCouponId mbrCouponId = new MbrCouponId(0L);
        // An unknown coupon number fails the Assert before any config is read or written, leaving
        // stored settings untouched.
        if (createCard.getGiftCouponNumber() != null && !"".equals(createCard.getGiftCouponNumber())) {
            MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(createCard.getGiftCouponNumber());
            Assert.notNull(mbrCoupon, "所选择赠送卡券不存在");
            mbrCouponId = mbrCoupon.getId();
        }
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(createCard.getMerchantId());
        if (mbrConfig == null) {
            mbrConfig = new MbrConfig(createCard.getMerchantId(), createCard.getCardCoverChoice(), createCard.getCardColour(),
                    createCard.getCardPicture(), createCard.getCardName(), createCard.getContactNumber(),
                    createCard.getCardPrivilegeExplain(), createCard.getCardUseNotice(),
                    createCard.getGiftScore(), mbrCouponId);
            mbrConfigRepository.save(mbrConfig);
        } else {
            mbrConfig.update(createCard.getCardCoverChoice(), createCard.getCardColour(),
                    createCard.getCardPicture(), createCard.getCardName(), createCard.getContactNumber(),
                    createCard.getCardPrivilegeExplain(), createCard.getCardUseNotice(),
                    createCard.getGiftScore(), mbrCouponId);
            mbrConfigRepository.update(mbrConfig);
        }
    }

    /**
     * Unlike createCard it finds the config by its own id, not by merchant, and fails when that id
     * is not found rather than creating one.
     */
    public void updateCard(UpdateCard updateCard) {
        MbrCouponId mbrCouponId = new MbrCouponId(0L);
        if (updateCard.getGiftCouponNumber() != null && !"".equals(updateCard.getGiftCouponNumber())) {
            MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(updateCard.getGiftCouponNumber());
            Assert.notNull(mbrCoupon, "所选择赠送卡券不存在");
            mbrCouponId = mbrCoupon.getId();
        }
        // The gift coupon id from above is applied as in createCard, so an empty coupon number
        // here also resets it to id 0.
        MbrConfig mbrConfig = mbrConfigRepository.fromId(updateCard.getMbrConfigId());
        Assert.notNull(mbrConfig, "会员信息不存在");
        mbrConfig.update(updateCard.getCardCoverChoice(), updateCard.getCardColour(),
                updateCard.getCardPicture(), updateCard.getCardName(), updateCard.getContactNumber(),
                updateCard.getCardPrivilegeExplain(), updateCard.getCardUseNotice(),
                updateCard.getGiftScore(), mbrCouponId);
        mbrConfigRepository.update(mbrConfig);
    }

    /**
     * Registers the merchant's WeChat member card once: a second call fails on the existing
     * record, and MbrConfig must already exist because its cover, name, notice and privilege text
     * feed the WeChat request.
     */
    public void createWxCard(CreateWxCard createWxCard) {
        // One MbrWxCard per merchant is the rule this check keeps; updateWxCard is the path for
        // changes.
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(createWxCard.getMerchantId());
        if (mbrWxCard != null) {
            throw new IllegalStateException("微信会员信息已存在，请勿重复添加");
        }
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(createWxCard.getMerchantId());
        Assert.notNull(mbrConfig, "未添加会员基础信息");
        mbrWxCard = new MbrWxCard(createWxCard.getMerchantId(), createWxCard.getShowEquityList(),
                createWxCard.getOperationInstruction(), createWxCard.getInterfaceSwitch(), createWxCard.getInterfaceName(),
                createWxCard.getInterfaceGuide(), createWxCard.getInterfaceUrl());
        // The local card is saved before the authorization check and the remote call, so a failure
        // below leaves this record as it was saved here.
        mbrWxCardRepository.save(mbrWxCard);

        // The account record is needed for its head image, used as the logo when the command
        // carries no logo URL.
        AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(createWxCard.getMerchantId().getId());

        Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");
        String accessToken = memberRedisDomainService.getMerchantAccessToken(createWxCard.getMerchantId().getId());

        CreateResult createResult = callWxCreateCard(mbrConfig.getCardCoverChoice(), mbrConfig.getCardPicture(), mbrWxCard.getShowEquityList()
                , accessToken, createWxCard.getLogoUrl(), agentWXPublicUserInfo.getHeadImg(), createWxCard.getMerchantName(),
                mbrConfig.getCardName(), mbrConfig.getCardUseNotice(), createWxCard.getInterfaceSwitch(), createWxCard.getInterfaceName(),
                createWxCard.getInterfaceUrl(), createWxCard.getInterfaceGuide(), mbrConfig.getCardPrivilegeExplain(), createWxCard.getMerchantId(),
                mbrWxCard.getOperationInstruction());
        // Success stores WeChat's new card id and marks the card as under audit; failure keeps
        // WeChat's error message. Either way the sync switch follows the result, so a rejected
        // card cannot stay switched on.
        if (createResult.isSuccess()) {
            mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
            mbrWxCard.auditing(createResult.getCardId());
        } else {
            mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
            mbrWxCard.auditFail(createResult.getErrmsg());
        }
        // Both entities are written in each branch, since the result above changes the switch on
        // MbrConfig and the status on MbrWxCard.
        mbrConfigRepository.update(mbrConfig);
        mbrWxCardRepository.update(mbrWxCard);
    }


    /**
     * Saves new WeChat card options locally, then pushes them to WeChat in one of three ways
     * chosen by the current audit status.
     */
    public void updateWxCard(UpdateWxCard updateWxCard) {
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromId(updateWxCard.getMbrWxCardId());
        Assert.notNull(mbrWxCard, "微信会员卡信息未查到");
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(mbrWxCard.getMerchantId());
        Assert.notNull(mbrConfig, "未添加会员基础信息");

        // The local update is written before the status check, so even when the card is under
        // audit and the method throws below, the new options are already stored.
        mbrWxCard.update(updateWxCard.getShowEquityList(), updateWxCard.getOperationInstruction(),
                updateWxCard.getInterfaceSwitch(), updateWxCard.getInterfaceName(),
                updateWxCard.getInterfaceGuide(), updateWxCard.getInterfaceUrl());
        mbrWxCardRepository.update(mbrWxCard);


        AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(mbrConfig.getMerchantId().getId());
        Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");
        String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrConfig.getMerchantId().getId());

        //审核成功，通过update接口更新微信卡信息，否则调用重新审核接口
        if (WxStatusEnum.AUDIT_SUCCESS.equals(mbrWxCard.getWxStatus())) {
            // Audited cards are edited in place by card id through the update API, which uses the
            // update-package beans rather than the create ones.
            UpdateMemberCard updateMemberCard = new UpdateMemberCard();
            updateMemberCard.setCardId(mbrWxCard.getWxCardId());
            MemberCard memberCard = new MemberCard();
            // Only a picture cover sends a background; other cover choices leave the background
            // unset in the update request.
            if (CardCoverEnum.PICTURE.equals(mbrConfig.getCardCoverChoice())) {
                memberCard.setBackgroundPicUrl(WxUploadUtils.uploadWxLogo(accessToken, mbrConfig.getCardPicture()));
            }
            // Each equity type owns one fixed custom field slot, so repeated entries write the
            // same slot again and types not listed leave theirs unset.
            mbrWxCard.getShowEquityList().forEach((showEquityEnum -> {
                switch (showEquityEnum) {
                    case AMOUNT:
                        CustomField customField1 = new CustomField();
                        customField1.setName("余额");
                        customField1.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/storeList");
                        memberCard.setCustomField1(customField1);
                        break;
                    case SCORE:
                        CustomField customField2 = new CustomField();
                        customField2.setName("积分");
                        customField2.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/pointList");
                        memberCard.setCustomField2(customField2);
                        break;
                    case COUPON:
                        CustomField customField3 = new CustomField();
                        customField3.setName("优惠券");
                        customField3.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/myCouponPackage");
                        memberCard.setCustomField3(customField3);
                        break;
                    default:
                        break;
                }
            }));

            BaseInfo baseInfo = new BaseInfo();

            // Falls back to the public account head image when the command has no logo; either
            // image is uploaded through WxUploadUtils and the returned URL is what the card uses.
            String logoUrl = updateWxCard.getLogoUrl();
            String wxLogoUrl;
            if (logoUrl != null && !"".equals(logoUrl)) {
                wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken, logoUrl);
            } else {
                wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken, agentWXPublicUserInfo.getHeadImg());
            }
            baseInfo.setLogoUrl(wxLogoUrl);
            baseInfo.setTitle(mbrConfig.getCardName());
            baseInfo.setDescription(mbrConfig.getCardUseNotice());

            // The update request uses the merchant's operation instruction as the notice, while
            // callWxCreateCard always sends a fixed notice text.
            baseInfo.setNotice(updateWxCard.getOperationInstruction());
            baseInfo.setServicePhone(mbrConfig.getContactNumber());
            baseInfo.setCenterSubTitle(mbrWxCard.getOperationInstruction());
            baseInfo.setCustomUrlName("会员中心");
            baseInfo.setCustomUrl(memberH5Url + "/h5/mbr-wx-card/redirect/index");
            baseInfo.setCustomUrlSubTitle("");

            //按钮接口
            if (mbrWxCard.getInterfaceSwitch().equals(SwicthEnum.ON)) {
                // The promotion button is set only while the card's interface switch is ON; when
                // it is OFF these fields stay unset in the request.
                baseInfo.setPromotionUrlName(mbrWxCard.getInterfaceName());
                baseInfo.setPromotionUrl(mbrWxCard.getInterfaceUrl());
                baseInfo.setPromotionUrlSubTitle(mbrWxCard.getInterfaceGuide());
            }

            CustomCell customCell1 = new CustomCell();
            customCell1.setName("适用门店");
            customCell1.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/nearbyStores");
            customCell1.setTips("");
            memberCard.setCustomCell1(customCell1);

            memberCard.setBaseInfo(baseInfo);
            memberCard.setSupplyBonus(false);
            memberCard.setSupplyBalance(false);
            updateMemberCard.setMemberCard(memberCard);

            System.out.println(JsonUtil.toJSONString(updateMemberCard));

            // After a successful edit the card goes back to audit under its same card id, and the
            // sync switch turns on; a failure records the error and turns the switch off.
            UpdateResult updateResult = CardAPI.update(accessToken, updateMemberCard);
            if (updateResult.isSuccess()) {
                mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
                mbrWxCard.auditing(mbrWxCard.getWxCardId());
                mbrConfigRepository.update(mbrConfig);
            } else {
                mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
                mbrWxCard.auditFail(updateResult.getErrmsg());
                mbrConfigRepository.update(mbrConfig);
            }
            mbrWxCardRepository.update(mbrWxCard);
        } else if (WxStatusEnum.AUDITING.equals(mbrWxCard.getWxStatus())) {//审核中不允许修该卡信息
            throw new BaseException("", "微信会员卡 在审核中，审核完成后再提交修改");
        } else {//未通过重新审核
            // Any status other than audit success or under audit, such as a rejected card, is
            // resubmitted as a brand-new WeChat card, so on success the stored card id is replaced
            // by the new one.
            CreateResult createResult = callWxCreateCard(mbrConfig.getCardCoverChoice(), mbrConfig.getCardPicture(),
                    mbrWxCard.getShowEquityList(), accessToken, updateWxCard.getLogoUrl(),
                    agentWXPublicUserInfo.getHeadImg(), updateWxCard.getMerchantName(), mbrConfig.getCardName(),
                    mbrConfig.getCardUseNotice(), updateWxCard.getInterfaceSwitch(), updateWxCard.getInterfaceName(),
                    updateWxCard.getInterfaceUrl(), updateWxCard.getInterfaceGuide(), mbrConfig.getCardPrivilegeExplain(),
                    mbrWxCard.getMerchantId(), mbrWxCard.getOperationInstruction());
            if (createResult.isSuccess()) {
                mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
                mbrWxCard.auditing(createResult.getCardId());
                mbrConfigRepository.update(mbrConfig);
            } else {
                mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
                mbrWxCard.auditFail(createResult.getErrmsg());
                mbrConfigRepository.update(mbrConfig);
            }
            mbrWxCardRepository.update(mbrWxCard);
        }
    }

    /**
     * Polls WeChat for the card's status, but only while it is under audit; a merchant without a
     * WeChat card returns quietly, yet one without MbrConfig fails first.
     */
    public void syncWxStatus(MerchantId merchantId) {
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig, "会员卡基础信息不存在");
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
        if (mbrWxCard == null) {
            return;
        }
        // In any other status nothing is fetched, so audit results arriving through
        // wxCardAuditSuccess or wxCardAuditFail are not overwritten here.
        if (WxStatusEnum.AUDITING.equals(mbrWxCard.getWxStatus())) {
            String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
            GetResult getResult = CardAPI.getByCardId(accessToken, mbrWxCard.getWxCardId());
            // A failed query leaves the stored status unchanged, so a later call can retry.
            if (getResult.isSuccess()) {
                GetMemberCardResult getMemberCardResult = (GetMemberCardResult) getResult;
                // The result is cast to the member-card form to reach base_info status, which
                // WxStatusEnum.fromWxStatus maps to the local status.
                mbrWxCard.setWxStatus(WxStatusEnum.fromWxStatus(getMemberCardResult.getCard().getMemberCardDetail().getBaseInfo().getStatus()));
                mbrWxCardRepository.update(mbrWxCard);
            }
        }
    }

    /**
     * Records an audit pass for the card found by its WeChat card id; the sync switch on MbrConfig
     * is left as it is.
     */
    public void wxCardAuditSuccess(String wxCardId) {
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(wxCardId);
        mbrWxCard.auditSuccess();
        mbrWxCardRepository.update(mbrWxCard);
    }

    /**
     * Records an audit rejection with WeChat's reason, found by WeChat card id; after this
     * updateWxCard resubmits through the create path.
     */
    public void wxCardAuditFail(String wxCardId, String refuseReason) {
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(wxCardId);
        mbrWxCard.auditFail(refuseReason);
        mbrWxCardRepository.update(mbrWxCard);
    }

    /**
     * Returns the stored sync switch, but only after checking both that MbrConfig exists and that
     * the merchant has an authorized public account.
     */
    public SwicthEnum canSyncWx(MerchantId merchantId) {
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig, "未添加会员基础信息");
        checkWxAuthorization.accept(merchantId);
        return mbrConfig.getWxSyncSwitch();
    }

    /**
     * Turning sync OFF is always saved, while turning it ON is saved only when the WeChat card has
     * passed audit.
     */
    public void updateSyncWxSwitch(MerchantId merchantId, SwicthEnum wxSyncSwitch) {
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig, "未添加会员基础信息");
        checkWxAuthorization.accept(merchantId);
        MbrPayGiftCardRule mbrPayGiftCardRule = mbrPayGiftCardRuleRepository.findByMerchantId(merchantId);
        String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrConfig.getMerchantId().getId());
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
        Assert.notNull(mbrWxCard, "微信会员卡信息不存在");
        // Example: requesting ON while the card is under audit matches this branch, so nothing is
        // written and the method returns without error; the caller sees the old switch value
        // through canSyncWx.
        if (SwicthEnum.ON.equals(wxSyncSwitch) && !WxStatusEnum.AUDIT_SUCCESS.equals(mbrWxCard.getWxStatus())) {
            //微信卡未审核成功，不开启同步
        } else {
            mbrConfig.setWxSyncSwitch(wxSyncSwitch);
            mbrConfigRepository.update(mbrConfig);
        }
    }

    /**
     * Returns the card name to offer after payment, or an empty string when no card should be
     * given: no gift rule, order below the minimum spend, outside the rule period, or no
     * MbrConfig.
     */
    public String canGiftCard(String orderNumber, MerchantId merchantId) {
        MbrPayGiftCardRule mbrPayGiftCardRule = mbrPayGiftCardRuleRepository.findByMerchantId(merchantId);
        if (mbrPayGiftCardRule == null) {
            return "";
        }
        // The order is looked up only when the minimum spend is above zero; a zero minimum skips
        // the lookup, so any order qualifies on amount.
        if (BigDecimal.ZERO.compareTo(mbrPayGiftCardRule.getLeastCost()) < 0) {
            OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderNumber(orderNumber);
            Assert.notNull(orderPay, "未查到该笔订单");
            // Example: minimum 100 and order amount 80 gives a negative compare, so the method
            // logs and returns an empty string; an amount of exactly 100 passes.
            if (orderPay.getAmount().compareTo(mbrPayGiftCardRule.getLeastCost()) < 0) {
                log.info("订单金额未达到支付即会员设置最低消费金额,orderPayNumber:{}", orderNumber);
                return "";
            }
        }
        Date now = new Date();
        // Both ends are exclusive: when now equals beginTime, after() is false, and when now
        // equals endTime, before() is false, so either instant counts as out of period.
        boolean notInValidPeriod = !now.after(mbrPayGiftCardRule.getBeginTime())
                || !now.before(mbrPayGiftCardRule.getEndTime());
        if (notInValidPeriod) {
            return "";
        }
        // A rule can exist without MbrConfig; that case also yields an empty string rather than an
        // error.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if (mbrConfig == null) {
            return "";
        }
        return mbrConfig.getCardName();
    }

    /**
     * Builds the full WeChat member-card create request from the given settings and sends it;
     * failures are not thrown but returned in CreateResult, which each caller checks with
     * isSuccess.
     */
    private CreateResult callWxCreateCard(CardCoverEnum cardCoverChoice, String cardPicture, List<ShowEquityEnum> showEquityList
            , String accessToken, String logoUrl, String headImg, String merchantName, String title, String cardUseNotice,
                                          SwicthEnum interfaceSwitch, String interfaceName, String interfaceUrl,
                                          String interfaceGuide, String cardPrivilegeExplain, MerchantId merchantId,
                                          String operationInstruction) {
        // Checked first so no image is uploaded to WeChat when the links below could not be built.
        if (memberH5Url == null || "".equals(memberH5Url)) {
            throw new BaseException("", "会员H5域名未配置");
        }
        // Fully qualified because MemberCard and BaseInfo are already imported from the update
        // package used by updateWxCard.
        weixin.popular.bean.card.membercard.create.MemberCard memberCard = new weixin.popular.bean.card.membercard.create.MemberCard();
        MemberCardDetail memberCardDetail = new MemberCardDetail();
        // As in the update path, only a picture cover uploads and sets a background image.
        if (CardCoverEnum.PICTURE.equals(cardCoverChoice)) {
            memberCardDetail.setBackgroudPicUrl(WxUploadUtils.uploadWxLogo(accessToken, cardPicture));
        }

        //基础属性
        weixin.popular.bean.card.membercard.create.BaseInfo baseInfo = new weixin.popular.bean.card.membercard.create.BaseInfo();
        String wxLogoUrl;
        // Same logo rule as updateWxCard: the given logo URL when non-empty, else the public
        // account head image, uploaded to WeChat in both cases.
        if (logoUrl != null && !"".equals(logoUrl)) {
            wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken, logoUrl);
        } else {
            wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken, headImg);
        }
        baseInfo.setLogoUrl(wxLogoUrl);
        baseInfo.setBrandName(merchantName);
        baseInfo.setCodeType("CODE_TYPE_QRCODE");
        baseInfo.setTitle(title);
        baseInfo.setColor("Color080");
        baseInfo.setNotice("卡券使用提醒");
        baseInfo.setDescription(cardUseNotice);
        DateInfo dateInfo = new DateInfo();
        dateInfo.setType("DATE_TYPE_PERMANENT");
        baseInfo.setDateInfo(dateInfo);
        Sku sku = new Sku();
        //最大卡量
        sku.setQuantity(50000000);
        baseInfo.setSku(sku);
        baseInfo.setUseCustomCode(true);
        baseInfo.setCanGiveFriend(false);
        baseInfo.setCenterTitle("快速充值");
        baseInfo.setCenterUrl(memberH5Url + "/h5/mbr-wx-card/redirect/rechargeRule");
        baseInfo.setCenterSubTitle(operationInstruction);
        baseInfo.setCustomUrlName("会员中心");
        baseInfo.setCustomUrl(memberH5Url + "/h5/mbr-wx-card/redirect/index");
        baseInfo.setCustomUrlSubTitle("");
        //按钮接口
        if (interfaceSwitch.equals(SwicthEnum.ON)) {
            // Set only when the interface switch is ON; with OFF the card has no promotion button.
            baseInfo.setPromotionUrlName(interfaceName);
            baseInfo.setPromotionUrl(interfaceUrl);
            baseInfo.setPromotionUrlSubTitle(interfaceGuide);
        }
        baseInfo.setNeedPushOnView(false);
        memberCardDetail.setBaseInfo(baseInfo);

        AdvancedInfo advancedInfo = new AdvancedInfo();
        memberCardDetail.setAdvancedInfo(advancedInfo);
        memberCardDetail.setSupplyBonus(false);
        memberCardDetail.setSupplyBalance(false);
        memberCardDetail.setPrerogative(cardPrivilegeExplain);

        // Same slot mapping as in updateWxCard, so a card looks the same whether it was created
        // here or edited there.
        showEquityList.forEach((showEquityEnum -> {
            switch (showEquityEnum) {
                case AMOUNT:
                    CustomField customField1 = new CustomField();
                    customField1.setName("余额");
                    customField1.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/storeList");
                    memberCardDetail.setCustomField1(customField1);
                    break;
                case SCORE:
                    CustomField customField2 = new CustomField();
                    customField2.setName("积分");
                    customField2.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/pointList");
                    memberCardDetail.setCustomField2(customField2);
                    break;
                case COUPON:
                    CustomField customField3 = new CustomField();
                    customField3.setName("优惠券");
                    customField3.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/myCouponPackage");
                    memberCardDetail.setCustomField3(customField3);
                    break;
                default:
                    break;
            }
        }));

        // Link WeChat opens for activating the card, pointed at the member H5 activation page.
        memberCardDetail.setActivateUrl(memberH5Url + "/h5/mbr-wx-card/activation-wx-card");

        //适用门店，跳转门店列表
        CustomCell customCell1 = new CustomCell();
        customCell1.setName("适用门店");
        customCell1.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/nearbyStores");
        customCell1.setTips("");
        memberCardDetail.setCustomCell1(customCell1);
        memberCard.setMemberCardDetail(memberCardDetail);
        // The returned card id is what callers pass to MbrWxCard.auditing, and later updates,
        // status polling and member sync address the card by it.
        CreateResult createResult = CardAPI.create(accessToken, memberCard);
        return createResult;
    }

    /**
     * Pushes a member's available score and balance to their WeChat card, but only for members
     * whose own sync status is ON; an unknown member is logged and skipped.
     */
    public void syncScoreAmountToWx(MerchantId merchantId, MbrAccount mbrAccount) {
        Member member = memberRepository.fromId(mbrAccount.getMemberId());
        if (member != null) {
            MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
            // The member's own sync flag decides here, not the merchant's switch on MbrConfig.
            if (SwicthEnum.ON.equals(member.getSyncWxStatus())) {
                String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
                if (accessToken == null) {
                    log.error("【同步微信会员信息】：获取accesstoken失败  merchant_id:{}", merchantId.getId());
                }
                // The member card number is sent as the card code, which matches the create
                // request setting custom codes on.
                UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
                updateMemberInfo.setCode(member.getMemberCardNum());
                updateMemberInfo.setCardId(mbrWxCard.getWxCardId());
                //微信积分为long类型
                updateMemberInfo.setBonus(BigDecimal.valueOf(mbrAccount.getAvailableScore().longValue()));
                // The balance is passed as stored, with no rounding.
                updateMemberInfo.setBalance(mbrAccount.getAvailableBalance());
                UpdateMemberInfoResult updateMemberInfoResult = CardAPI.updateMemberInfo(accessToken, updateMemberInfo);
                if (!updateMemberInfoResult.isSuccess()) {
                }
            }
        } else {
            log.error("【同步微信会员信息】：未查到会员信息 member_id:{}", mbrAccount.getMemberId().getId());

        }
    }
}

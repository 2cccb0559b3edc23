/*
 * Keeps a merchant's member-card settings (MbrConfig) and their WeChat card counterpart
 * (MbrWxCard) in step. createCard and updateCard write only the local settings, with an optional
 * gift coupon resolved from its number. createWxCard and updateWxCard store the WeChat-side row
 * and push the card to WeChat through CardAPI; each records the outcome as an audit state on the
 * card and as the sync switch on the config. The config must exist before a WeChat card can be
 * created, and the card must have passed audit before it can be updated remotely or the sync
 * switch turned on. The remaining methods refresh audit status, decide whether a paid order earns
 * a card, and push a member's balance and points.
 */
package com.brivitra.member.business.coupon.ddd.domain.service;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.upload.WxUploadUtils;
import com.brivitra.member.business.basic.ddd.application.EntryApplication;
import com.brivitra.member.business.basic.ddd.dal.dto.AgentWXPublicUserInfo;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.coupon.ddd.domain.model.CardCoverEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardRule;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrWxCard;
import com.brivitra.member.business.coupon.ddd.domain.model.ShowEquityEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.WxStatusEnum;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrPayGiftCardRuleRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrWxCardRepository;
import com.brivitra.member.business.coupon.ddd.domain.service.command.CreateCard;
import com.brivitra.member.business.coupon.ddd.domain.service.command.CreateWxCard;
import com.brivitra.member.business.coupon.ddd.domain.service.command.UpdateCard;
import com.brivitra.member.business.coupon.ddd.domain.service.command.UpdateWxCard;
import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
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

/**
 * 会员卡设置
 */
@Slf4j
@Service
public class MbrCardDomainService {
    /**
     * Base address of the member H5 pages; every jump URL placed on the WeChat card is built by
     * appending a fixed path to it, and callWxCreateCard refuses to run when it is null or empty.
     */
    @Value("${member.h5.domain:''}")
    private String memberH5Url;

    /**
     * Collaborators are injected once through the constructor and never reassigned.
     */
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

    //商家微信会员卡首页默认背景图
    private static final String CARD_DEFAULT_PIC = "https://files.example/image/mbr-card-setting-preview-head-default-new.png";

    /**
     * Shared precondition used by canSyncWx and updateSyncWxSwitch: it fails with an
     * IllegalArgumentException from Spring's Assert when the merchant has no authorized WeChat
     * public account record.
     */
    private final Consumer<MerchantId> checkWxAuthorization;
    @Autowired
    public MbrCardDomainService(MbrCouponRepository mbrCouponRepository, MbrConfigRepository mbrConfigRepository,
                                MbrWxCardRepository mbrWxCardRepository, WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper,
                                MemberRedisDomainService memberRedisDomainService, MbrPayGiftCardRuleRepository mbrPayGiftCardRuleRepository,
                                MbrOrderPayDalMapper mbrOrderPayDalMapper, MemberRepository memberRepository,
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

        // Built here rather than as a method so that it captures the mapper passed to the
        // constructor; it only checks, and its result is discarded.
        checkWxAuthorization = merchantId -> {
            AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId.getId());
            Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");
        };
    }

    /**
     * 创建或更新DG会员卡设置信息
     */
    public void createCard(CreateCard createCard) {
        //赠送优惠券id
        MbrCouponId mbrCouponId = new MbrCouponId(0L);
        // A null or empty coupon number leaves the gift coupon id at 0, which is what gets stored
        // when no coupon is given; a number that matches no coupon aborts before anything is
        // written.
        if (createCard.getGiftCouponNumber() != null && !"".equals(createCard.getGiftCouponNumber())) {
            MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(createCard.getGiftCouponNumber());
            Assert.notNull(mbrCoupon, "所选择赠送卡券不存在");

            mbrCouponId = mbrCoupon.getId();
        }

        //查询商户会员卡设置信息
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(createCard.getMerchantId());
        if (mbrConfig == null) {
            //创建
            mbrConfig = new MbrConfig(
                    createCard.getMerchantId(), createCard.getCardCoverChoice(), createCard.getCardColour(), createCard.getCardPicture(),
                    createCard.getCardName(), createCard.getContactNumber(), createCard.getCardPrivilegeExplain(), createCard.getCardUseNotice(),
                    createCard.getGiftScore(), mbrCouponId
            );

            // First call for a merchant inserts; later calls fall to the update branch, so
            // createCard acts as an upsert keyed by merchant id.
            mbrConfigRepository.save(mbrConfig);
        } else {
            //修改
            mbrConfig.update(createCard.getCardCoverChoice(), createCard.getCardColour(), createCard.getCardPicture(),
                    createCard.getCardName(), createCard.getContactNumber(), createCard.getCardPrivilegeExplain(),
                    createCard.getCardUseNotice(), createCard.getGiftScore(), mbrCouponId
            );

            // The existing row is changed in place, so its id and any fields that update does not
            // take, such as the WeChat sync switch, are kept.
            mbrConfigRepository.update(mbrConfig);
        }
    }

    /**
     * 更新DG会员卡设置信息
     */
    public void updateCard(UpdateCard updateCard) {
        //赠送优惠券id
        MbrCouponId mbrCouponId = new MbrCouponId(0L);
        // Same gift coupon rule as createCard: no number gives id 0, an unknown number fails
        // before the config is loaded.
        if (updateCard.getGiftCouponNumber() != null && !"".equals(updateCard.getGiftCouponNumber())) {
            MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(updateCard.getGiftCouponNumber());
            Assert.notNull(mbrCoupon, "所选择赠送卡券不存在");
            mbrCouponId = mbrCoupon.getId();
        }

        // Unlike createCard this looks the config up by its own id and never creates one; a
        // missing id fails with an assertion.
        MbrConfig mbrConfig = mbrConfigRepository.fromId(updateCard.getMbrConfigId());
        Assert.notNull(mbrConfig, "会员信息不存在");

        //修改
        mbrConfig.update(updateCard.getCardCoverChoice(), updateCard.getCardColour(), updateCard.getCardPicture(),
                updateCard.getCardName(), updateCard.getContactNumber(), updateCard.getCardPrivilegeExplain(),
                updateCard.getCardUseNotice(), updateCard.getGiftScore(), mbrCouponId);

        mbrConfigRepository.update(mbrConfig);
    }

    public void createWxCard(CreateWxCard createWxCard) {
        // One WeChat card per merchant: a second create fails with IllegalStateException before
        // anything is read or written.
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(createWxCard.getMerchantId());
        if (mbrWxCard != null) {
            throw new IllegalStateException("微信会员信息已存在，请勿重复添加");
        }
        // The local settings supply the cover, picture, name, notice and privileges sent to
        // WeChat, so they must be saved first through createCard.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(createWxCard.getMerchantId());
        Assert.notNull(mbrConfig, "未添加会员基础信息");

        //创建
        mbrWxCard = new MbrWxCard(
                createWxCard.getMerchantId(), createWxCard.getShowEquityList(), createWxCard.getOperationInstruction(),
                createWxCard.getInterfaceSwitch(), createWxCard.getInterfaceName(), createWxCard.getInterfaceGuide(),
                createWxCard.getInterfaceUrl());
        // The row is saved before the authorization check and the remote call, and the same object
        // is updated afterwards with the card id or the failure reason.
        mbrWxCardRepository.save(mbrWxCard);

        // A merchant without an authorized public account fails here; its head image is the
        // fallback logo when the command carries none.
        AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(createWxCard.getMerchantId().getId());
        Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");

        // The merchant's WeChat access token comes from the Redis-backed service and is used for
        // both the image uploads and the create call.
        String accessToken = memberRedisDomainService.getMerchantAccessToken(createWxCard.getMerchantId().getId());

        //微信同步会员卡信息
        CreateResult createResult = callWxCreateCard(
                mbrConfig.getCardCoverChoice(), mbrConfig.getCardPicture(), mbrWxCard.getShowEquityList(), accessToken,
                createWxCard.getLogoUrl(), agentWXPublicUserInfo.getHeadImg(), createWxCard.getMerchantName(),
                mbrConfig.getCardName(), mbrConfig.getCardUseNotice(), createWxCard.getInterfaceSwitch(),
                createWxCard.getInterfaceName(), createWxCard.getInterfaceUrl(), createWxCard.getInterfaceGuide(),
                mbrConfig.getCardPrivilegeExplain(), createWxCard.getMerchantId(), mbrWxCard.getOperationInstruction()
        );
        // Success turns WeChat sync on and puts the card into review with the id WeChat returned;
        // failure turns sync off and stores WeChat's error message as the audit failure reason.
        if (createResult.isSuccess()) {
            mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
            mbrWxCard.auditing(createResult.getCardId());
        } else {
            mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
            mbrWxCard.auditFail(createResult.getErrmsg());
        }

        // Both rows are written whatever the outcome, so the stored state always reflects the last
        // WeChat answer.
        mbrConfigRepository.update(mbrConfig);
        mbrWxCardRepository.update(mbrWxCard);
    }

    public void updateWxCard(UpdateWxCard updateWxCard) {
        // The merchant is taken from the stored card, not from the command, so the config and
        // token always belong to the card being edited.
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromId(updateWxCard.getMbrWxCardId());
        Assert.notNull(mbrWxCard, "微信会员卡信息未查到");
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(mbrWxCard.getMerchantId());
        Assert.notNull(mbrConfig, "未添加会员基础信息");

        //修改
        mbrWxCard.update(updateWxCard.getShowEquityList(), updateWxCard.getOperationInstruction(),
                updateWxCard.getInterfaceSwitch(), updateWxCard.getInterfaceName(), updateWxCard.getInterfaceGuide(),
                updateWxCard.getInterfaceUrl()
        );

        // Authorization is checked after the local fields are changed in memory but before
        // anything is persisted or sent.
        AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(mbrConfig.getMerchantId().getId());
        Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");

        String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrConfig.getMerchantId().getId());

        // A stored card without a WeChat card id cannot be updated remotely, so the row is deleted
        // and the card is created again from the current settings, then stored again with its new
        // card id and status.
        if (StringUtils.isEmpty(mbrWxCard.getWxCardId())) {
            //删除这个异常数据，重新创建
            mbrWxCardRepository.deleteFromId(mbrWxCard.getId());
            // The logged JSON shows the card with the edits just applied and its empty WeChat card
            // id.
            log.info("创建时卡包异常（wxCardId不应为空）：{}", JSON.toJSONString(mbrWxCard));

            // Same call as in createWxCard, but using the updated card fields and the logo and
            // merchant name from the update command.
            CreateResult createResult = callWxCreateCard(
                    mbrConfig.getCardCoverChoice(), mbrConfig.getCardPicture(), mbrWxCard.getShowEquityList(), accessToken,
                    updateWxCard.getLogoUrl(), agentWXPublicUserInfo.getHeadImg(), updateWxCard.getMerchantName(),
                    mbrConfig.getCardName(), mbrConfig.getCardUseNotice(), updateWxCard.getInterfaceSwitch(),
                    updateWxCard.getInterfaceName(), updateWxCard.getInterfaceUrl(), updateWxCard.getInterfaceGuide(),
                    mbrConfig.getCardPrivilegeExplain(), mbrWxCard.getMerchantId(), mbrWxCard.getOperationInstruction()
            );
            if (createResult.isSuccess()) {
                mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
                mbrWxCard.auditing(createResult.getCardId());
            } else {
                mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
                mbrWxCard.auditFail(createResult.getErrmsg());
            }

            mbrConfigRepository.update(mbrConfig);
            // save rather than update because the row was deleted above.
            mbrWxCardRepository.save(mbrWxCard);
        } else {
            // With a WeChat card id present, the local edits are persisted before any remote work,
            // so they stay stored even when the card is not in audit-success state and the method
            // throws below.
            mbrWxCardRepository.update(mbrWxCard);

            // Only a card that passed audit is pushed to WeChat; a card still in review or
            // rejected ends in the BaseException branch.
            if (WxStatusEnum.AUDIT_SUCCESS == mbrWxCard.getWxStatus()) {
                // Builds the update-package request, which carries only the fields WeChat allows
                // to change on an existing card and identifies the card by its stored WeChat id.
                UpdateMemberCard updateMemberCard = new UpdateMemberCard();
                updateMemberCard.setCardId(mbrWxCard.getWxCardId());

                MemberCard memberCard = new MemberCard();

                //卡券头部封面
                if (CardCoverEnum.PICTURE.equals(mbrConfig.getCardCoverChoice())) {
                    // The image is uploaded to WeChat with the merchant token and the URL WeChat
                    // returns is what the card uses; any cover choice other than PICTURE gets the
                    // default header image.
                    memberCard.setBackgroundPicUrl(WxUploadUtils.uploadWxLogo(accessToken, mbrConfig.getCardPicture()));
                } else {
                    memberCard.setBackgroundPicUrl(WxUploadUtils.uploadWxLogo(accessToken, MbrCardDomainService.CARD_DEFAULT_PIC));
                }

                // Each shown equity fills one fixed slot: AMOUNT the first custom field, SCORE the
                // second, COUPON the third. A repeated value refills the same slot, and other
                // values add nothing, so a list of [SCORE, AMOUNT] sets slots two and one and
                // leaves slot three empty.
                mbrWxCard.getShowEquityList().forEach(showEquityEnum -> {
                    switch (showEquityEnum) {
                        case AMOUNT:
                            CustomField customField1 = new CustomField();
                            customField1.setName("余额");
                            customField1.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/storeList");
                            memberCard.setCustomField1(customField1);
                            break;

                        case SCORE:
                            CustomField customField2 = new CustomField();
                            customField2.setName("积分");
                            customField2.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/pointList");
                            memberCard.setCustomField2(customField2);
                            break;

                        case COUPON:
                            CustomField customField3 = new CustomField();
                            customField3.setName("优惠券");
                            customField3.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/myCouponPackage");
                            memberCard.setCustomField3(customField3);
                            break;

                        default:
                            break;
                    }
                });

                BaseInfo baseInfo = new BaseInfo();
                //卡券的商户logo
                String logoUrl = updateWxCard.getLogoUrl();
                String wxLogoUrl;
                // With no logo in the command, the public account's head image is uploaded
                // instead, matching the rule in callWxCreateCard.
                if (logoUrl == null || "".equals(logoUrl)) {
                    wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken, agentWXPublicUserInfo.getHeadImg());
                } else {
                    wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken, logoUrl);
                }
                baseInfo.setLogoUrl(wxLogoUrl);
                //卡券名
                baseInfo.setTitle(mbrConfig.getCardName());
                //使用须知:卡券使用说明
                baseInfo.setDescription(mbrConfig.getCardUseNotice());
                // Unlike creation, which sends a fixed reminder text, the notice here is the
                // operation instruction from the update command.
                baseInfo.setNotice(updateWxCard.getOperationInstruction());
                //客服电话
                baseInfo.setServicePhone(mbrConfig.getContactNumber());
                //卡券中部栏下方文案
                baseInfo.setCenterSubTitle(mbrWxCard.getOperationInstruction());
                //入口
                baseInfo.setCustomUrlName("会员中心");
                // The member centre entry always points at the H5 index page under memberH5Url.
                baseInfo.setCustomUrl(memberH5Url+"/h5/mbr-wx-card/redirect/index");
                baseInfo.setCustomUrlSubTitle("");
                //营销功能
                if (mbrWxCard.getInterfaceSwitch().equals(SwicthEnum.ON)) {
                    baseInfo.setPromotionUrlName(mbrWxCard.getInterfaceName());
                    baseInfo.setPromotionUrl(mbrWxCard.getInterfaceUrl());
                    baseInfo.setPromotionUrlSubTitle(mbrWxCard.getInterfaceGuide());
                }

                // A single custom cell for the applicable stores page is always added, with empty
                // tips.
                CustomCell customCell1 = new CustomCell();
                customCell1.setName("适用门店");
                customCell1.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/nearbyStores");
                customCell1.setTips("");
                memberCard.setCustomCell1(customCell1);

                memberCard.setBaseInfo(baseInfo);
                // Points and balance are not supplied through the card's own fields here;
                // syncScoreAmountToWx pushes them per member instead.
                memberCard.setSupplyBonus(false);
                memberCard.setSupplyBalance(false);

                updateMemberCard.setMemberCard(memberCard);

                // The full request is logged as JSON before the call so a rejected update can be
                // matched to what was sent.
                log.info("修改卡包同步参数：{}", JSON.toJSONString(updateMemberCard));

                UpdateResult updateResult = CardAPI.update(accessToken, updateMemberCard);
                // A successful update puts the card back into review under its existing WeChat id,
                // so the sync switch has to wait for a new audit-success callback before
                // updateSyncWxSwitch can turn it on again.
                if (updateResult.isSuccess()) {
                    mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
                    mbrWxCard.auditing(mbrWxCard.getWxCardId());

                    // The config is saved with the switch on success and on failure; the card row
                    // with the failure reason is written below.
                    mbrConfigRepository.update(mbrConfig);
                } else {
                    // On failure sync is turned off and WeChat's message becomes the audit failure
                    // reason.
                    mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
                    mbrWxCard.auditFail(updateResult.getErrmsg());
                    mbrConfigRepository.update(mbrConfig);
                }
                // The card row is written in both cases, after the config.
                mbrWxCardRepository.update(mbrWxCard);
            } else {
                // Reached when the card has a WeChat id but has not passed audit; the local edits
                // were already saved above, and the caller gets a BaseException.
                log.info("当前商户的卡包信息为(检查wx_card_id)：{}", JSON.toJSONString(mbrWxCard));
                throw new BaseException("", "会员卡同步微信失败");
            }
        }
    }

    /**
     * 刷新微信会员卡的状态
     */
    public void syncWxStatus(MerchantId merchantId) {
        // The config must exist even though only the card row changes; a missing config fails
        // before WeChat is contacted.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig, "会员卡基础信息不存在");
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
        // Only a card currently in review is refreshed; no card, or any other status, makes this a
        // no-op.
        if (mbrWxCard != null && WxStatusEnum.AUDITING.equals(mbrWxCard.getWxStatus())) {
            String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());

            // A failed lookup is ignored and the card stays in review until a later call.
            GetResult getResult = CardAPI.getByCardId(accessToken, mbrWxCard.getWxCardId());
            if (getResult.isSuccess()) {
                // The cast assumes a member card, which holds for card ids this service created.
                GetMemberCardResult getMemberCardResult = (GetMemberCardResult) getResult;

                // The status string WeChat reports is mapped through WxStatusEnum.fromWxStatus and
                // stored as is.
                mbrWxCard.setWxStatus(WxStatusEnum.fromWxStatus(getMemberCardResult.getCard().getMemberCardDetail().getBaseInfo().getStatus()));

                mbrWxCardRepository.update(mbrWxCard);
            }
        }
    }

    /**
     * Audit callback keyed by WeChat card id; it marks the stored card as passed.
     */
    public void wxCardAuditSuccess(String wxCardId) {
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(wxCardId);
        mbrWxCard.auditSuccess();
        mbrWxCardRepository.update(mbrWxCard);
    }

    /**
     * Audit callback keyed by WeChat card id; WeChat's refusal reason is kept on the card.
     */
    public void wxCardAuditFail(String wxCardId, String refuseReason) {
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(wxCardId);
        mbrWxCard.auditFail(refuseReason);
        mbrWxCardRepository.update(mbrWxCard);
    }

    /**
     * 是否可更新微信会员卡
     */
    public SwicthEnum canSyncWx(MerchantId merchantId) {
        // Both preconditions are checked before the stored switch is returned: config present,
        // then public account authorized.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig, "未添加会员基础信息");
        checkWxAuthorization.accept(merchantId);
        // This is only the stored flag; it does not recheck the card's audit status.
        return mbrConfig.getWxSyncSwitch();
    }

    /**
     * 更新是否同步微信会员卡信息
     */
    public void updateSyncWxSwitch(MerchantId merchantId, SwicthEnum wxSyncSwitch) {
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig, "未添加会员基础信息");
        checkWxAuthorization.accept(merchantId);

        // The switch can only be changed once a WeChat card row exists for the merchant.
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
        Assert.notNull(mbrWxCard, "微信会员卡信息不存在");

        // Turning sync off, or to any value other than ON, is always stored; turning it ON is
        // stored only when the card passed audit. For example, ON while the card is in review is
        // ignored without an error.
        if (!SwicthEnum.ON.equals(wxSyncSwitch) || WxStatusEnum.AUDIT_SUCCESS.equals(mbrWxCard.getWxStatus())) {
            mbrConfig.setWxSyncSwitch(wxSyncSwitch);
            mbrConfigRepository.update(mbrConfig);
        }
    }

    /**
     * 是否可赠送会员卡，可则返回会员卡名称
     * @return 失败返回空串
     */
    public String canGiftCard(String orderNumber, MerchantId merchantId) {
        // No rule for the merchant means no card is gifted, signalled by an empty string.
        MbrPayGiftCardRule mbrPayGiftCardRule = mbrPayGiftCardRuleRepository.findByMerchantId(merchantId);
        if (mbrPayGiftCardRule == null) {
            return "";
        }
        // The order is looked up only when the rule sets a minimum above zero. For example, with a
        // minimum of 50 an order of 30 returns empty, an order of 50 passes; with a minimum of 0
        // any order passes without a lookup.
        if (BigDecimal.ZERO.compareTo(mbrPayGiftCardRule.getLeastCost()) < 0) {
            OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderNumber(orderNumber);
            Assert.notNull(orderPay, "未查到该笔订单");
            if (orderPay.getAmount().compareTo(mbrPayGiftCardRule.getLeastCost()) < 0) {
                log.info("订单金额未达到支付即会员设置最低消费金额,orderPayNumber:{}", orderNumber);
                return "";
            }
        }

        // The rule is active only strictly between its begin and end times: at exactly the begin
        // or end instant, or outside that range, r is true and the result is empty.
        Date now = new Date();
        boolean r = !now.after(mbrPayGiftCardRule.getBeginTime()) || !now.before(mbrPayGiftCardRule.getEndTime());
        if (r) {
            return "";
        }
        // Even a qualifying order earns nothing when the merchant has no card settings.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        if (mbrConfig == null) {
            return "";
        }

        // The card name doubles as the success signal, so callers treat a non-empty result as
        // permission to gift the card.
        return mbrConfig.getCardName();
    }

    /**
     *  调用微信的创建卡包API
     */
    private CreateResult callWxCreateCard(
            CardCoverEnum cardCoverChoice, String cardPicture, List<ShowEquityEnum> showEquityList,
            String accessToken, String logoUrl, String headImg, String merchantName, String title,
            String cardUseNotice, SwicthEnum interfaceSwitch, String interfaceName, String interfaceUrl,
            String interfaceGuide, String cardPrivilegeExplain, MerchantId merchantId, String operationInstruction
    ){
        // Checked first because every jump URL on the card is built from memberH5Url, and nothing
        // is uploaded when it is missing.
        if (memberH5Url==null || "".equals(memberH5Url)){
            throw new BaseException("","会员H5域名未配置");
        }

        // Fully qualified because the update-package MemberCard is imported under the same simple
        // name.
        weixin.popular.bean.card.membercard.create.MemberCard memberCard = new weixin.popular.bean.card.membercard.create.MemberCard();

        //微信会员详细信息
        MemberCardDetail memberCardDetail = new MemberCardDetail();

        //卡券头部封面
        if (CardCoverEnum.PICTURE.equals(cardCoverChoice)) {
            // The chosen picture is uploaded to WeChat and the returned URL becomes the header
            // background; any other cover choice uses the default image.
            memberCardDetail.setBackgroudPicUrl(WxUploadUtils.uploadWxLogo(accessToken,cardPicture));
        } else {
            memberCardDetail.setBackgroudPicUrl(WxUploadUtils.uploadWxLogo(accessToken,MbrCardDomainService.CARD_DEFAULT_PIC));
        }

        //卡券基础信息
        weixin.popular.bean.card.membercard.create.BaseInfo baseInfo = new weixin.popular.bean.card.membercard.create.BaseInfo();
        //卡券的商户logo
        String wxLogoUrl;
        // A null or empty logo falls back to the public account head image passed in by the
        // caller.
        if (logoUrl==null || "".equals(logoUrl)){
            wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken, headImg);
        } else {
            wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken,logoUrl);
        }
        baseInfo.setLogoUrl(wxLogoUrl);
        //商户名字
        baseInfo.setBrandName(merchantName);
        //标题也是会员卡名
        baseInfo.setTitle(title);
        //Code 展示类型：二维码
        baseInfo.setCodeType("CODE_TYPE_QRCODE");
        //券颜色
        baseInfo.setColor("Color080");
        //提醒
        baseInfo.setNotice("卡券使用提醒");
        //使用须知:卡券使用说明
        baseInfo.setDescription(cardUseNotice);
        //时间信息
        DateInfo dateInfo = new DateInfo();
        //"DATE_TYPE_PERMANENT"("长期有效"）
        dateInfo.setType("DATE_TYPE_PERMANENT");
        // Permanent validity means the card never expires on WeChat's side.
        baseInfo.setDateInfo(dateInfo);
        //商品信息
        Sku sku = new Sku();
        // Initial stock of cards WeChat may hand out, set as a fixed number here.
        sku.setQuantity(50000000);
        baseInfo.setSku(sku);
        //是否自定义code
        baseInfo.setUseCustomCode(true);
        //不允许赠送好友
        baseInfo.setCanGiveFriend(false);
        //入口名字
        baseInfo.setCenterTitle("快速充值");
        // The centre button leads to the recharge rules page under memberH5Url.
        baseInfo.setCenterUrl(memberH5Url +"/h5/mbr-wx-card/redirect/rechargeRule");
        //卡券中部栏下方文案
        baseInfo.setCenterSubTitle(operationInstruction);
        //入口
        baseInfo.setCustomUrlName("会员中心");
        baseInfo.setCustomUrl(memberH5Url +"/h5/mbr-wx-card/redirect/index");
        // Empty subtitle: the member centre entry shows only its name.
        baseInfo.setCustomUrlSubTitle("");
        //营销功能
        if (interfaceSwitch.equals(SwicthEnum.ON)) {
            // Promotion entry fields are set only when the interface switch is ON; the switch must
            // not be null or this line throws.
            baseInfo.setPromotionUrlName(interfaceName);
            baseInfo.setPromotionUrl(interfaceUrl);
            baseInfo.setPromotionUrlSubTitle(interfaceGuide);
        }
        // The card does not push a message when a user views it.
        baseInfo.setNeedPushOnView(false);
        memberCardDetail.setBaseInfo(baseInfo);
        //高级信息
        AdvancedInfo advancedInfo = new AdvancedInfo();
        // An empty advanced-info object is attached so the request carries the section without any
        // content.
        memberCardDetail.setAdvancedInfo(advancedInfo);
        //是否支持积分
        memberCardDetail.setSupplyBonus(false);
        //是否支持余额
        memberCardDetail.setSupplyBalance(false);
        // The privilege text from the local settings is what WeChat shows as the card's
        // privileges.
        memberCardDetail.setPrerogative(cardPrivilegeExplain);

        // Same slot mapping as in updateWxCard: AMOUNT, SCORE and COUPON each fill their own
        // custom field, and the slots point at the balance, points and coupon H5 pages.
        showEquityList.forEach(showEquityEnum -> {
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
        });

        //会员卡激活地址
        memberCardDetail.setActivateUrl(memberH5Url + "/h5/mbr-wx-card/activation-wx-card");

        // One custom cell always links to the applicable stores page.
        CustomCell customCell1 = new CustomCell();
        customCell1.setName("适用门店");
        customCell1.setUrl(memberH5Url + "/h5/mbr-wx-card/redirect/nearbyStores");
        customCell1.setTips("");
        memberCardDetail.setCustomCell1(customCell1);

        //微信会员卡信息
        memberCard.setMemberCardDetail(memberCardDetail);

        // The whole create request is logged as JSON before it is sent.
        log.info("修改卡包同步参数：{}", JSON.toJSONString(memberCard));

        // The raw result is returned; callers read isSuccess, the card id and the error message
        // from it.
        CreateResult createResult = CardAPI.create(accessToken, memberCard);
        return createResult;
    }

    /**
     * 将会员余额积分同步到微信
     */
    public void syncScoreAmountToWx(MerchantId merchantId,MbrAccount mbrAccount) {
        // Nothing is sent when the account's member is unknown; the gap is only logged.
        Member member = memberRepository.fromId(mbrAccount.getMemberId());
        if (member == null) {
            log.error("【同步微信会员信息】：未查到会员信息 member_id:{}", mbrAccount.getMemberId().getId());
        } else {
            MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
            // Only members whose own WeChat sync status is ON are pushed; for others the method
            // ends without a call.
            if (SwicthEnum.ON.equals(member.getSyncWxStatus())) {

                //获取商户accessToken
                String accessToken = this.memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
                // A missing token is logged, but the method still goes on to build and send the
                // request.
                if (accessToken == null) {
                    log.error("【同步微信会员信息】：获取accesstoken失败  merchant_id:{}", merchantId.getId());
                }

                UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
                //用户 openid 或 唯一标识code
                updateMemberInfo.setCode(member.getMemberCardNum());
                updateMemberInfo.setCardId(mbrWxCard.getWxCardId());   //卡券id
                // Points become WeChat bonus and available balance becomes WeChat balance; both
                // are sent as current totals, not as changes.
                updateMemberInfo.setBonus(BigDecimal.valueOf(mbrAccount.getAvailableScore()));
                updateMemberInfo.setBalance(mbrAccount.getAvailableBalance());
                UpdateMemberInfoResult updateMemberInfoResult = CardAPI.updateMemberInfo(accessToken, updateMemberInfo);
                // A rejected update is logged with WeChat's message and does not throw, so callers
                // never see the failure.
                if (!updateMemberInfoResult.isSuccess()) {
                    log.error("【同步微信会员信息】：更新微信会员信息失败 member_id:{}, errmsg:{}", mbrAccount.getMemberId().getId(), updateMemberInfoResult.getErrmsg());
                }
            }
        }
    }
}

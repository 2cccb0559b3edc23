/*
 * Keeps a merchant's membership card settings (MbrConfig) and their WeChat member card (MbrWxCard)
 * in step with the WeChat card API. createCard and updateCard write only the local settings.
 * createWxCard and updateWxCard need those settings and an authorized WeChat public account. They
 * save the local card, call WeChat through callWxCreateCard or CardAPI.update, and store the
 * outcome as the card's status plus the settings' sync switch. syncWxStatus and the audit
 * callbacks move the status forward later, and canSyncWx and updateSyncWxSwitch guard the switch.
 * canGiftCard checks an order against the pay-to-become-member rule, and syncScoreAmountToWx
 * pushes a member's points and balance to their WeChat card.
 */
package com.brivitra.member.domain.card.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.upload.WxUploadUtils;
import com.brivitra.member.dao.dal.MbrOrderPayDalMapper;
import com.brivitra.member.dao.dal.WXPublicUserInfoDalMapper;
import com.brivitra.member.dao.dal.model.AgentWXPublicUserInfo;
import com.brivitra.member.dao.dal.model.OrderPay;
import com.brivitra.member.domain.card.model.MbrConfig;
import com.brivitra.member.domain.card.model.MbrConfigRepository;
import com.brivitra.member.domain.card.model.MbrPayGiftCardRule;
import com.brivitra.member.domain.card.model.MbrPayGiftCardRuleRepository;
import com.brivitra.member.domain.card.model.MbrWxCard;
import com.brivitra.member.domain.card.model.MbrWxCardRepository;
import com.brivitra.member.domain.card.service.model.CreateCard;
import com.brivitra.member.domain.card.service.model.CreateWxCard;
import com.brivitra.member.domain.card.service.model.UpdateCard;
import com.brivitra.member.domain.card.service.model.UpdateWxCard;
import com.brivitra.member.domain.coupon.model.MbrCoupon;
import com.brivitra.member.domain.coupon.model.MbrCouponRepository;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrUserMappingRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.service.MemberRedisDomainService;
import com.brivitra.member.share.card.model.CardCoverEnum;
import com.brivitra.member.share.card.model.ShowEquityEnum;
import com.brivitra.member.share.card.model.SwicthEnum;
import com.brivitra.member.share.card.model.WxStatusEnum;
import com.brivitra.member.share.coupon.model.MbrCouponId;
import com.brivitra.member.share.merchant.MerchantId;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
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
     * Base address of the member H5 pages; every link placed on the WeChat card is this value plus
     * a fixed path, and callWxCreateCard throws when it is null or empty.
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
    /**
     * Shared check used by canSyncWx and updateSyncWxSwitch: Spring's Assert.notNull throws
     * IllegalArgumentException when the merchant has no public account record, so both methods
     * stop before touching any data.
     */
    private final Consumer<MerchantId> checkWxAuthorization;

    @Autowired
    public MbrCardDomainService(MbrCouponRepository mbrCouponRepository, MbrConfigRepository mbrConfigRepository,
                                MbrWxCardRepository mbrWxCardRepository, WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper,
                                MemberRedisDomainService memberRedisDomainService,
                                MbrPayGiftCardRuleRepository mbrPayGiftCardRuleRepository,
                                MbrOrderPayDalMapper mbrOrderPayDalMapper, MemberRepository memberRepository,
                                MbrUserMappingRepository mbrUserMappingRepository) {
        this.mbrCouponRepository = mbrCouponRepository;
        this.mbrConfigRepository = mbrConfigRepository;
        this.mbrWxCardRepository = mbrWxCardRepository;
        this.wxPublicUserInfoDalMapper = wxPublicUserInfoDalMapper;
        this.memberRedisDomainService = memberRedisDomainService;
        this.mbrPayGiftCardRuleRepository = mbrPayGiftCardRuleRepository;
        this.mbrOrderPayDalMapper = mbrOrderPayDalMapper;
        this.memberRepository = memberRepository;
        this.mbrUserMappingRepository = mbrUserMappingRepository;
        // The lambda calls the constructor parameter, which is the same mapper instance as the
        // field.
        checkWxAuthorization = merchantId -> {
            AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId.getId());
            Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");
        };
    }


    /**
     * 创建会员基础信息
     * @param createCard
     */
    public void createCard(CreateCard createCard) {


        // Coupon id 0 is the value kept when no gift coupon number is given (null or empty
        // string).
        MbrCouponId mbrCouponId = new MbrCouponId(0L);

        // A non-blank coupon number must resolve to an existing coupon, otherwise Assert throws
        // before any settings are read or written.
        if (createCard.getGiftCouponNumber() != null && !"".equals(createCard.getGiftCouponNumber())){
            MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(createCard.getGiftCouponNumber());
            Assert.notNull(mbrCoupon ,"所选择赠送卡券不存在");
            mbrCouponId = mbrCoupon.getId();
        }

        // Acts as an upsert keyed by merchant: a new MbrConfig is saved when none exists,
        // otherwise every field is overwritten. A request with no gift coupon number therefore
        // resets the stored coupon id to 0.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(createCard.getMerchantId());
        if (mbrConfig == null){
            mbrConfig = new MbrConfig(createCard.getMerchantId(),createCard.getCardCoverChoice(),createCard.getCardColour()
                    , createCard.getCardPicture(), createCard.getCardName(), createCard.getContactNumber()
                    ,createCard.getCardPrivilegeExplain(),createCard.getCardUseNotice(),createCard.getGiftScore(),mbrCouponId);
            mbrConfigRepository.save(mbrConfig);
        }else {
            mbrConfig.update(createCard.getCardCoverChoice(),createCard.getCardColour()
                    , createCard.getCardPicture(), createCard.getCardName(), createCard.getContactNumber()
                    ,createCard.getCardPrivilegeExplain(),createCard.getCardUseNotice(),createCard.getGiftScore(),mbrCouponId);
            mbrConfigRepository.update(mbrConfig);

        }
    }

    /**
     * Same field rules as createCard, but the settings are addressed by their own id and must
     * already exist; the merchant is not changed, and a blank gift coupon number again resets the
     * coupon id to 0.
     */
    public void updateCard(UpdateCard updateCard) {


        MbrCouponId mbrCouponId = new MbrCouponId(0L);

        if (updateCard.getGiftCouponNumber() != null && !"".equals(updateCard.getGiftCouponNumber())){
            MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(updateCard.getGiftCouponNumber());
            Assert.notNull(mbrCoupon ,"所选择赠送卡券不存在");
            mbrCouponId = mbrCoupon.getId();
        }

        MbrConfig mbrConfig = mbrConfigRepository.fromId(updateCard.getMbrConfigId());
        Assert.notNull(mbrConfig,"会员信息不存在");
        mbrConfig.update(updateCard.getCardCoverChoice(),updateCard.getCardColour()
                , updateCard.getCardPicture(), updateCard.getCardName(), updateCard.getContactNumber()
                ,updateCard.getCardPrivilegeExplain(),updateCard.getCardUseNotice(),updateCard.getGiftScore(),mbrCouponId);
        mbrConfigRepository.update(mbrConfig);


    }


    /**
     * Creates the single WeChat member card allowed per merchant. The base settings must exist
     * first. The local record is saved before the authorization check and the WeChat call, and it
     * is updated afterwards with the result.
     */
    public void createWxCard(CreateWxCard createWxCard) {


        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(createWxCard.getMerchantId());

        // A second create for the same merchant throws IllegalStateException; later changes go
        // through updateWxCard.
        if (mbrWxCard != null){
            throw new IllegalStateException("微信会员信息已存在，请勿重复添加");
        }

        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(createWxCard.getMerchantId());
        Assert.notNull(mbrConfig,"未添加会员基础信息");

        mbrWxCard = new MbrWxCard(createWxCard.getMerchantId(),createWxCard.getShowEquityList()
                ,createWxCard.getOperationInstruction(),createWxCard.getInterfaceSwitch()
                ,createWxCard.getInterfaceName()
                ,createWxCard.getInterfaceGuide(),createWxCard.getInterfaceUrl());

        mbrWxCardRepository.save(mbrWxCard);

        AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(createWxCard.getMerchantId().getId());
        Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");

        // The access token comes from the Redis-backed domain service, keyed by the merchant's
        // numeric id.
        String accessToken = memberRedisDomainService.getMerchantAccessToken(createWxCard.getMerchantId().getId());

        // The public account's nickname fills callWxCreateCard's title parameter, and its head
        // image is the fallback logo when the request has no logo URL.
        CreateResult createResult = callWxCreateCard(mbrConfig.getCardCoverChoice(),mbrConfig.getCardPicture()
                ,mbrWxCard.getShowEquityList(),accessToken,createWxCard.getLogoUrl(),agentWXPublicUserInfo.getHeadImg()
                ,createWxCard.getMerchantName(),agentWXPublicUserInfo.getNickName(),mbrConfig.getCardUseNotice()
                ,createWxCard.getInterfaceSwitch(),createWxCard.getInterfaceName(),createWxCard.getInterfaceUrl()
                ,createWxCard.getInterfaceGuide(),mbrConfig.getCardPrivilegeExplain(),createWxCard.getMerchantId()
                ,mbrWxCard.getOperationInstruction());

        // On success the sync switch turns ON and the card enters auditing with the WeChat card
        // id. On failure the switch is OFF and the WeChat error message is kept as the failure
        // reason. Both records are saved either way.
        if (createResult.isSuccess()){
            mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
            mbrWxCard.auditing(createResult.getCardId());
        }else {
            mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
            mbrWxCard.auditFail(createResult.getErrmsg());
        }

        mbrConfigRepository.update(mbrConfig);
        mbrWxCardRepository.update(mbrWxCard);


    }

    /**
     * Local card fields are saved first, then the WeChat side is handled by status. An approved
     * card gets an update under its existing WeChat id. A card in audit is rejected. Any other
     * status, such as a failed audit, creates a fresh WeChat card, and its new id replaces the
     * stored one.
     */
    public void updateWxCard(UpdateWxCard updateWxCard) {


        MbrWxCard mbrWxCard = mbrWxCardRepository.fromId(updateWxCard.getMbrWxCardId());
        Assert.notNull(mbrWxCard,"微信会员卡信息未查到");

        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(mbrWxCard.getMerchantId());
        Assert.notNull(mbrConfig,"未添加会员基础信息");

        mbrWxCard.update(updateWxCard.getShowEquityList(),updateWxCard.getOperationInstruction()
            ,updateWxCard.getInterfaceSwitch(),updateWxCard.getInterfaceName(),updateWxCard.getInterfaceGuide()
            ,updateWxCard.getInterfaceUrl());
        mbrWxCardRepository.update(mbrWxCard);

        AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(mbrConfig.getMerchantId().getId());
        Assert.notNull(agentWXPublicUserInfo, "未授权微信公众号，无法使用该功能");

        String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrConfig.getMerchantId().getId());

        if (WxStatusEnum.AUDIT_SUCCESS.equals(mbrWxCard.getWxStatus())) {

            UpdateMemberCard updateMemberCard = new UpdateMemberCard();
            updateMemberCard.setCardId(mbrWxCard.getWxCardId());
            MemberCard memberCard = new MemberCard();

            // A background image is uploaded only for a picture cover; for any other cover choice
            // no background URL is sent.
            if (CardCoverEnum.PICTURE.equals(mbrConfig.getCardCoverChoice())){
                memberCard.setBackgroundPicUrl(WxUploadUtils.uploadWxLogo(accessToken,mbrConfig.getCardPicture()));
            }

            // Each selected equity fills one of three custom field slots (balance, points,
            // coupons); a repeated entry overwrites the same slot and unselected slots stay unset.
            mbrWxCard.getShowEquityList().forEach(showEquityEnum -> {
                switch (showEquityEnum){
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
                }
            });


            BaseInfo baseInfo = new BaseInfo();

            // WeChat gets the URL returned by the upload, not the original: the request's logo
            // when it is non-blank, otherwise the public account's head image.
            String wxLogoUrl = updateWxCard.getLogoUrl();
            if (wxLogoUrl == null || "".equals(wxLogoUrl) ){
                wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken,agentWXPublicUserInfo.getHeadImg());
            }else {
                wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken,wxLogoUrl);
            }

            baseInfo.setLogoUrl(wxLogoUrl);
            baseInfo.setTitle(mbrConfig.getCardName());
            baseInfo.setDescription(mbrConfig.getCardUseNotice());
            baseInfo.setNotice(updateWxCard.getOperationInstruction());
            baseInfo.setServicePhone(mbrConfig.getContactNumber());
            baseInfo.setCenterSubTitle(mbrWxCard.getOperationInstruction());
            baseInfo.setCustomUrlName("会员中心");
            baseInfo.setCustomUrl(memberH5Url+"/h5/mbr-wx-card/redirect/index");
            // The promotion link is sent only when the stored interface switch is ON, using the
            // name and URL just written by mbrWxCard.update.
            if (mbrWxCard.getInterfaceSwitch().equals(SwicthEnum.ON)){
                baseInfo.setPromotionUrlName(mbrWxCard.getInterfaceName());
                baseInfo.setPromotionUrl(mbrWxCard.getInterfaceUrl());
            }

            CustomCell customCell1 = new CustomCell();
            customCell1.setName("适用门店");
            customCell1.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/nearbyStores");
            memberCard.setCustomCell1(customCell1);

            memberCard.setBaseInfo(baseInfo);
            // Points and balance are not supplied as WeChat's own bonus and balance fields; they
            // appear through the custom field links set above.
            memberCard.setSupplyBonus(false);
            memberCard.setSupplyBalance(false);
            updateMemberCard.setMemberCard(memberCard);

            System.out.println(JsonUtil.toJSONString(updateMemberCard));

            // After a successful update the card goes back to auditing under its unchanged WeChat
            // id. On failure the error message is recorded and the sync switch goes OFF.
            UpdateResult updateResult = CardAPI.update(accessToken,updateMemberCard);
           if (updateResult.isSuccess()){
               mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
               mbrWxCard.auditing(mbrWxCard.getWxCardId());
               mbrConfigRepository.update(mbrConfig);
           }else {
               mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
               mbrWxCard.auditFail(updateResult.getErrmsg());
               mbrConfigRepository.update(mbrConfig);
           }
            mbrWxCardRepository.update(mbrWxCard);
        }else {
            // A card still in audit cannot be changed; BaseException is thrown with an empty code
            // after the local fields have already been saved.
            if (WxStatusEnum.AUDITING.equals(mbrWxCard.getWxStatus())){
                throw new BaseException("","微信会员卡 在审核中，审核完成后再提交修改");
            }
            // The recreate path takes interface switch, name, URL and guide from the request. The
            // equity list and operation instruction come from the stored card, which was updated
            // from that same request above.
            CreateResult createResult = callWxCreateCard(mbrConfig.getCardCoverChoice(),mbrConfig.getCardPicture()
                    ,mbrWxCard.getShowEquityList(),accessToken,updateWxCard.getLogoUrl(),agentWXPublicUserInfo.getHeadImg()
                    ,updateWxCard.getMerchantName(),agentWXPublicUserInfo.getNickName(),mbrConfig.getCardUseNotice()
                    ,updateWxCard.getInterfaceSwitch(),updateWxCard.getInterfaceName(),updateWxCard.getInterfaceUrl()
                    ,updateWxCard.getInterfaceGuide(),mbrConfig.getCardPrivilegeExplain(),mbrWxCard.getMerchantId()
                    ,mbrWxCard.getOperationInstruction());
            if (createResult.isSuccess()){
                mbrConfig.setWxSyncSwitch(SwicthEnum.ON);
                mbrWxCard.auditing(createResult.getCardId());
                mbrConfigRepository.update(mbrConfig);
            }else {
                mbrConfig.setWxSyncSwitch(SwicthEnum.OFF);
                mbrWxCard.auditFail(createResult.getErrmsg());
                mbrConfigRepository.update(mbrConfig);
            }
            mbrWxCardRepository.update(mbrWxCard);
        }

    }

    /**
     * 同步微信状态
     * @param merchantId
     */
    public void syncWxStatus(MerchantId merchantId) {

        // Polls WeChat only when a card exists and is in audit; in every other case, and when the
        // WeChat call fails, nothing is written.
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig,"会员卡基础信息不存在");

        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
        if (mbrWxCard != null && WxStatusEnum.AUDITING.equals(mbrWxCard.getWxStatus())){
            String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
            GetResult getResult = CardAPI.getByCardId(accessToken,mbrWxCard.getWxCardId());
            if (getResult.isSuccess()){
                // The cast relies on the id belonging to a member card; the WeChat status string
                // is mapped to a local status by WxStatusEnum.fromWxStatus.
                GetMemberCardResult getMemberCardResult = (GetMemberCardResult) getResult;
                mbrWxCard.setWxStatus(WxStatusEnum.fromWxStatus(getMemberCardResult.getCard().getMemberCardDetail().getBaseInfo().getStatus()));
                mbrWxCardRepository.update(mbrWxCard);
            }

        }

    }

    /**
     * 微信卡券通过
     * @param wxCardId
     */
    public void wxCardAuditSuccess(String wxCardId) {

        // Audit-approved callback: the card is found by its WeChat card id and the result of the
        // lookup is used directly.
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(wxCardId);

        mbrWxCard.auditSuccess();

        mbrWxCardRepository.update(mbrWxCard);
    }

    /**
     * 微信卡券拒绝
     * @param wxCardId
     * @param refuseReason
     */
    public void wxCardAuditFail(String wxCardId, String refuseReason) {

        // Audit-rejected callback: the rejection reason is stored through the same auditFail path
        // used when a create or update call fails.
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromWxCardId(wxCardId);

        mbrWxCard.auditFail(refuseReason);

        mbrWxCardRepository.update(mbrWxCard);
    }

    /**
     * Requires base settings and an authorized public account, then reports the stored sync switch
     * without calling WeChat.
     */
    public SwicthEnum canSyncWx(MerchantId merchantId) {
        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig,"未添加会员基础信息");
        checkWxAuthorization.accept(merchantId);
        return mbrConfig.getWxSyncSwitch();
    }

    /**
     * Base settings, public account authorization and a WeChat card record must all exist before
     * the switch changes.
     */
    public void updateSyncWxSwitch(MerchantId merchantId, SwicthEnum wxSyncSwitch) {

        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig,"未添加会员基础信息");
        checkWxAuthorization.accept(merchantId);
        mbrPayGiftCardRuleRepository.findByMerchantId(merchantId);
        memberRedisDomainService.getMerchantAccessToken(mbrConfig.getMerchantId().getId());
        MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);
        Assert.notNull(mbrWxCard,"微信会员卡信息不存在");

        // A request to turn the switch ON is dropped silently unless WeChat approved the card; OFF
        // is always saved. For example, ON while the card is in audit returns with nothing saved,
        // while OFF in the same state is stored.
        if (SwicthEnum.ON.equals(wxSyncSwitch)){
            if (!WxStatusEnum.AUDIT_SUCCESS.equals(mbrWxCard.getWxStatus())){
                return;
            }
        }

        mbrConfig.setWxSyncSwitch(wxSyncSwitch);
        mbrConfigRepository.update(mbrConfig);
    }

    /**
     * The checks run in a fixed order, so the first failing one decides the error: order exists,
     * open id passes checkOpenId, rule exists, settings exist, time window, minimum amount. When
     * all pass, the configured card name is returned.
     */
    public String canGiftCard(String orderNumber, MerchantId merchantId, String openId) {


        OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderNumber(orderNumber);
        Assert.notNull(orderPay,"未查到该笔订单");

        // checkOpenId returning false is treated as the user already being a member, and a
        // BaseException with an empty code is thrown.
        if (!mbrUserMappingRepository.checkOpenId(openId)){
            throw new BaseException("","该用户已经是会员");
        }

        MbrPayGiftCardRule mbrPayGiftCardRule = mbrPayGiftCardRuleRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrPayGiftCardRule,"未设置支付即会员规则");

        MbrConfig mbrConfig = mbrConfigRepository.findByMerchantId(merchantId);
        Assert.notNull(mbrConfig,"未查到微信基础信息");

        // The rule's begin and end instants are converted to local date-times in the server's
        // default zone before being compared with the current local time.
        LocalDateTime beginTime = LocalDateTime.ofInstant(mbrPayGiftCardRule.getBeginTime().toInstant(), ZoneId.systemDefault());
        LocalDateTime endTime = LocalDateTime.ofInstant(mbrPayGiftCardRule.getEndTime().toInstant(), ZoneId.systemDefault());
        LocalDateTime now = LocalDateTime.now();
        // Both ends are inclusive, since only times strictly before the start or strictly after
        // the end are rejected.
        if (now.isBefore(beginTime) || now.isAfter(endTime)){
            throw new BaseException("","订单不在支付即会员指定有效时间内");
        }

        // Only an amount strictly below the minimum is rejected. For example, amount 10.00 against
        // a minimum of 10.00 gives compareTo 0 and passes, while 9.99 gives -1 and fails.
        if (orderPay.getAmount().compareTo(mbrPayGiftCardRule.getLeastCost()) == -1){
            throw new BaseException("","订单金额小于支付即会员下限");
        }

        return mbrConfig.getCardName();
    }

    /**
     * Builds and sends a WeChat member card create request from the given settings, uploading
     * images with the access token. The CreateResult is returned unchecked; createWxCard and
     * updateWxCard read its success flag, card id and error message.
     */
    private CreateResult callWxCreateCard(CardCoverEnum cardCoverChoice, String cardPicture,
                                          List<ShowEquityEnum> showEquityList, String accessToken, String logoUrl,
                                          String headImg, String merchantName, String title,String cardUseNotice,
                                          SwicthEnum interfaceSwitch,String interfaceName, String interfaceUrl,
                                          String interfaceGuide,String cardPrivilegeExplain,MerchantId merchantId,
                                          String operationInstruction) {

        // Checked first so nothing is uploaded to WeChat when the card links could not be built.
        if (memberH5Url == null || "".equals(memberH5Url)){
            throw new BaseException("","会员H5域名未配置");
        }

        weixin.popular.bean.card.membercard.create.MemberCard memberCard = new weixin.popular.bean.card.membercard.create.MemberCard();

        MemberCardDetail memberCardDetail = new MemberCardDetail();

        if (CardCoverEnum.PICTURE.equals(cardCoverChoice)){
            memberCardDetail.setBackgroudPicUrl(WxUploadUtils.uploadWxLogo(accessToken,cardPicture));
        }
        weixin.popular.bean.card.membercard.create.BaseInfo baseInfo = new weixin.popular.bean.card.membercard.create.BaseInfo();

        String wxLogoUrl = logoUrl;
        if (wxLogoUrl == null || "".equals(wxLogoUrl) ){
            wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken,headImg);
        }else {
            wxLogoUrl = WxUploadUtils.uploadWxLogo(accessToken,wxLogoUrl);
        }

        baseInfo.setLogoUrl(wxLogoUrl);
        baseInfo.setBrandName(merchantName);
        // Fixed card settings: QR code type, a fixed colour value, permanent validity, and a stock
        // quantity of 50000000.
        baseInfo.setCodeType("CODE_TYPE_QRCODE");
        baseInfo.setTitle(title);
        baseInfo.setColor("Color080");
        baseInfo.setNotice("卡券使用提醒");
        baseInfo.setDescription(cardUseNotice);

        DateInfo dateInfo = new DateInfo();
        dateInfo.setType("DATE_TYPE_PERMANENT");
        baseInfo.setDateInfo(dateInfo);

        Sku sku = new Sku();
        sku.setQuantity(50000000);
        baseInfo.setSku(sku);

        // Custom codes are enabled, which fits syncScoreAmountToWx sending the member card number
        // as the card code; cards cannot be passed to friends.
        baseInfo.setUseCustomCode(true);
        baseInfo.setCanGiveFriend(false);
        baseInfo.setCenterTitle("快速充值");
        // The centre button links to the H5 recharge rule page, with the operation instruction
        // shown beneath it.
        baseInfo.setCenterUrl(memberH5Url+"/h5/mbr-wx-card/redirect/rechargeRule");
        baseInfo.setCenterSubTitle(operationInstruction);
        baseInfo.setCustomUrlName("会员中心");
        baseInfo.setCustomUrl(memberH5Url+"/h5/mbr-wx-card/redirect/index");
        // The promotion link is added only when the interface switch is ON; otherwise the
        // interface name and URL are ignored.
        if (interfaceSwitch.equals(SwicthEnum.ON)){
            baseInfo.setPromotionUrlName(interfaceName);
            baseInfo.setPromotionUrl(interfaceUrl);
        }
        baseInfo.setNeedPushOnView(false);
        memberCardDetail.setBaseInfo(baseInfo);


        AdvancedInfo advancedInfo = new AdvancedInfo();

        memberCardDetail.setAdvancedInfo(advancedInfo);
        memberCardDetail.setSupplyBonus(false);
        memberCardDetail.setSupplyBalance(false);
        memberCardDetail.setPrerogative(cardPrivilegeExplain);

        // Same equity-to-slot mapping as in updateWxCard, applied here to the create-side card
        // detail.
        showEquityList.forEach(showEquityEnum -> {
            switch (showEquityEnum){
                case AMOUNT:
                    CustomField customField1 = new CustomField();
                    customField1.setName("余额");
                    customField1.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/storeList");
                    memberCardDetail.setCustomField1(customField1);
                    break;
                case SCORE:
                    CustomField customField2 = new CustomField();
                    customField2.setName("积分");
                    customField2.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/pointList");
                    memberCardDetail.setCustomField2(customField2);
                    break;
                case COUPON:
                    CustomField customField3 = new CustomField();
                    customField3.setName("优惠券");
                    customField3.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/myCouponPackage");
                    memberCardDetail.setCustomField3(customField3);
                    break;
            }
        });

        // Activation sends the user to the H5 activation page under the same configured base
        // address.
        memberCardDetail.setActivateUrl(memberH5Url+"/h5/mbr-wx-card/activation-wx-card");

        CustomCell customCell1 = new CustomCell();
        customCell1.setName("适用门店");
        customCell1.setUrl(memberH5Url+"/h5/mbr-wx-card/redirect/nearbyStores");
        memberCardDetail.setCustomCell1(customCell1);

        memberCard.setMemberCardDetail(memberCardDetail);
        CreateResult createResult = CardAPI.create(accessToken,memberCard);

        return createResult;
    }


    /**
     * 同步充值统计、积分信息
     * @param merchantId
     * @param mbrAccount
     */
    public void syncScoreAmountToWx(MerchantId merchantId, MbrAccount mbrAccount) {

        // Pushes available points and balance only when the member exists and has WeChat sync
        // turned ON; the WeChat card id comes from the merchant's stored card.
        Member member = memberRepository.fromId(mbrAccount.getMemberId());

        if (member != null){
            MbrWxCard mbrWxCard = mbrWxCardRepository.fromMerchantId(merchantId);

            if (SwicthEnum.ON.equals(member.getSyncWxStatus())){
                String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());

                // A missing token is only logged; the update request is still built and sent.
                if(accessToken == null){
                    log.error("【同步微信会员信息】：获取accesstoken失败  merchant_id:{}", merchantId.getId());
                }
                UpdateMemberInfo updateMemberInfo = new UpdateMemberInfo();
                updateMemberInfo.setCode(member.getMemberCardNum());
                updateMemberInfo.setCardId(mbrWxCard.getWxCardId());
                // Points are converted to BigDecimal because the WeChat request takes a decimal
                // bonus value; the balance is passed as returned by the account.
                updateMemberInfo.setBonus(BigDecimal.valueOf(mbrAccount.getAvailableScore()));
                updateMemberInfo.setBalance(mbrAccount.getAvailableBalance());

                // The outcome of the WeChat call changes no local state.
                UpdateMemberInfoResult updateMemberInfoResult = CardAPI.updateMemberInfo(accessToken,updateMemberInfo);
                if (!updateMemberInfoResult.isSuccess()){
                }
            }

        }else {
            // A missing member is only logged with its id, and nothing is sent to WeChat.
            log.error("【同步微信会员信息】：未查到会员信息 member_id:{}" ,mbrAccount.getMemberId().getId());
        }


    }
}

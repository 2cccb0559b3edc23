/*
 * Manages the life of merchant coupons held by members and mirrors them to WeChat card packs
 * through CardAPI. Claims and gifts load a coupon by its number, lower its available inventory and
 * save a new member-coupon link. The three confirmUseCoupon overloads mark a held coupon used and,
 * when both the coupon and the holding are synced to WeChat, run the private verifyWxCode retry
 * chain. createWxCashCard and updateWxCashCard build WeChat Cash payloads from the coupon and
 * store the returned card id or audit state, and checkAuditStatus polls WeChat to record a passed
 * audit. Every WeChat call takes a merchant access token from MemberRedisDomainService, and WeChat
 * verifications that keep failing are pushed as JSON onto a Redis list for later compensation.
 */
package com.brivitra.member.business.coupon.ddd.domain.service;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.upload.WxUploadUtils;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreUserInfo;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantInfoDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.StoreUserId;
import com.brivitra.member.business.basic.ddd.domain.model.msg.MbrUsedMsg;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.common.component.MbrUrlComponent;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.exception.MbrCouponNotExistException;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.ValidType;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyTerminal;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyWxCodeCompensator;
import com.brivitra.member.business.coupon.ddd.domain.model.WxAuditStatus;
import com.brivitra.member.business.coupon.ddd.domain.model.WxCardStatus;
import com.brivitra.member.business.coupon.ddd.domain.model.WxCouponWeekType;
import com.brivitra.member.business.coupon.ddd.domain.model.WxSyncStatus;
import com.brivitra.member.business.coupon.ddd.domain.model.WxUserCardStatus;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

import weixin.popular.api.CardAPI;
import weixin.popular.bean.BaseResult;
import weixin.popular.bean.card.AdvancedInfo;
import weixin.popular.bean.card.AdvancedInfoTimeLimit;
import weixin.popular.bean.card.AdvancedInfoUseCondition;
import weixin.popular.bean.card.BaseInfo;
import weixin.popular.bean.card.BaseInfoDateInfo;
import weixin.popular.bean.card.BaseInfoSku;
import weixin.popular.bean.card.Cash;
import weixin.popular.bean.card.CashCard;
import weixin.popular.bean.card.code.consume.CodeConsume;
import weixin.popular.bean.card.code.consume.CodeConsumeResult;
import weixin.popular.bean.card.code.get.CodeGet;
import weixin.popular.bean.card.code.get.CodeGetResult;
import weixin.popular.bean.card.code.unavailable.CodeUnavailable;
import weixin.popular.bean.card.create.CreateResult;
import weixin.popular.bean.card.get.GetCashResult;
import weixin.popular.bean.card.update.UpdateCash;
import weixin.popular.bean.card.update.UpdateResult;
import weixin.popular.util.JsonUtil;

/**
 * 卡卷领域服务
 */
@Service
public class CouponDomainService {

    private static final Logger log = LoggerFactory.getLogger(CouponDomainService.class);

    /**
     * Barcode code type sent in the base info of new WeChat cards; createUpdateWxCash writes the
     * same value as a literal.
     */
    private static final String CODE_TYPE = "CODE_TYPE_BARCODE";

    /**
     * Length bound for the spend-threshold title in createWxCash: titles of at most this many
     * characters get the 代金券 suffix appended, and longer ones are sent as they are.
     */
    private static final int PARAM_TITLE_MIN_LENGTH = 10;

    @Autowired
    protected MbrHasCouponRepository mbrHasCouponRepository;

    @Autowired
    private MbrCouponRepository mbrCouponRepository;

    @Autowired
    protected MemberMsgDomainService memberMsgDomainService;

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;

    /**
     * Used for two Redis keys here: the per-code "COUPON_LOCK_" entry cleared after use, and the
     * compensation list that failed WeChat verifications are pushed onto.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Base URL of the member H5 app; pushCoupon returns null instead of a link when it is blank.
     */
    @Value("${member.h5.domain:''}")
    private String memberH5Domain;

    /**
     * Only read to check that member.h5.domain is present before a WeChat card is created or
     * updated; those methods do not use the value itself.
     */
    @Autowired
    private Environment env;

    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;

    @Autowired
    private MerchantInfoDalMapper merchantInfoDalMapper;

    @Autowired
    private MbrUrlComponent mbrUrlComponent;

    /**
     * 会员领取会员卡卷
     * @param merchantId 如果为null，则不检查merchantId
     * @param memberId
     * @param couponNumber
     * @return
     */
    @Transactional(rollbackFor=RuntimeException.class)
    public MbrHasCoupon memberClaimCoupon(Long merchantId, MemberId memberId, String couponNumber) {
        // A null member or coupon number fails fast with NullPointerException before any lookup or
        // inventory change.
        Objects.requireNonNull(memberId);
        Objects.requireNonNull(couponNumber);
        //优惠卷查询
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);

        // 失效时间检测
        mbrCoupon.claimCheck();
        // merchantId == null 时不检查商户
        if (Objects.nonNull(merchantId) && !Objects.equals(merchantId, mbrCoupon.getMerchantId().getId())) {
            // A coupon from another merchant is rejected with the same code and text as an expired
            // login.
            throw new BaseException("000006", "失效的登录状态");
        }

        // 领取上限检测
        List<InMbrHasCoupon> inMbrHasCoupons = mbrHasCouponRepository.fromMbrCouponId(memberId,mbrCoupon.getId());
        // Counts every holding this member already has of this coupon; a null limit means no
        // limit. Example: with a limit of 2 and two existing holdings, size 2 >= 2, so the third
        // claim is refused.
        if (null != mbrCoupon.getClaimUpperLimit()
                && inMbrHasCoupons.size() >= mbrCoupon.getClaimUpperLimit()) {
            throw new BaseException("800100", "您领取已达上限，不能贪多哦");
        }

        // 可用库存不足
        if (mbrCoupon.getAvailInventory() == 0) {
            // Only an exact 0 counts as sold out; otherwise the write below lowers the count by
            // one, e.g. 5 becomes 4.
            throw new BaseException("800101", "卡卷已领完");
        }

        // 会员领取卡卷成功，商家卡劵可用库存 - 1
        mbrCouponRepository.inventoryUpdate(mbrCoupon, mbrCoupon.getTotalInventory(), mbrCoupon.getAvailInventory() - 1);
        // 保存会员领取卡卷关系
        MbrHasCoupon coupon = new MbrHasCoupon(memberId,mbrCoupon.getId());
        // Runs after the inventory write inside the same transaction, so a RuntimeException here
        // also rolls the decrement back.
        mbrHasCouponRepository.save(coupon);
        return coupon;
    }

    /**
     * 给会员新增代金券
     * @param memberId
     * @param couponNumber
     */
    @Transactional(rollbackFor=RuntimeException.class)
    public MbrHasCoupon giftMemberCoupon(MemberId memberId, String couponNumber) {
        // Unlike memberClaimCoupon, no claimCheck, merchant match or per-member limit is applied,
        // so a gift goes through for any coupon number the repository resolves.
        Objects.requireNonNull(memberId);
        Objects.requireNonNull(couponNumber);
        //优惠卷查询
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);

        // 会员领取卡卷成功，商家卡劵可用库存 - 1
        // A gift that a recharge or a level promised is given even when the stock is gone; the
        // stock then stays at 0, so claims still see the coupon as sold out.
        mbrCouponRepository.inventoryUpdate(mbrCoupon, mbrCoupon.getTotalInventory(), Math.max(0L, mbrCoupon.getAvailInventory() - 1));
        // 保存会员领取卡卷关系
        MbrHasCoupon coupon = new MbrHasCoupon(memberId,mbrCoupon.getId());
        // Saved in the same transaction as the inventory write; a RuntimeException rolls both
        // back.
        mbrHasCouponRepository.save(coupon);
        return coupon;
    }

    /**
     * 会员使用卡卷
     * @param mbrHasCouponId
     */
    public void confirmUseCoupon(MbrHasCouponId mbrHasCouponId) {
        // Looks up the holding by primary id. An unknown id only logs a warning and returns, so
        // callers get no error.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(mbrHasCouponId);
        if (mbrHasCoupon == null) {
            log.warn("确认核销优惠券:优惠券不存在!?");
            return;
        }
        // use() changes the holding in memory, and update persists it before the lock key for its
        // verify code is removed, so the lock stays until the used state is stored.
        mbrHasCoupon.use();
        mbrHasCouponRepository.update(mbrHasCoupon);
        redisTemplate.delete("COUPON_LOCK_" + mbrHasCoupon.getVerifyCode());

        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        // WeChat verification runs only when the coupon has a WeChat card and this holding was
        // pushed to it; a holding that exists only locally skips it.
        if (mbrCoupon.isSyncedWx() && mbrHasCoupon.getWxSyncStatus() == WxSyncStatus.SYNCED) {
            //向微信验证code
            verifyWxCode(mbrCoupon, mbrHasCoupon, 1, null);
        }

        // A null verifier means no store staff member is recorded, so the merchant's own name is
        // shown as the place of use.
        StoreUserId verifyStoreUserId = mbrHasCoupon.getVerifyStoreUserId();

        long merchantId = mbrCoupon.getMerchantId().getId();

        //获取核销人信息
        String storeName;
        if (verifyStoreUserId != null) {
            StoreUserInfo storeUserInfo = merchantUserInfoDalMapper.selectStoreUserInfo(verifyStoreUserId.getId());
            storeName = storeUserInfo.getStoreName();
        } else {
            MerchantInfo merchantInfo = merchantInfoDalMapper.queryMerchantInfo(merchantId);
            storeName = merchantInfo.getName();
        }

        MbrUsedMsg mbrUsedMsg = new MbrUsedMsg(mbrCoupon.getName(), mbrHasCoupon.getUseTime(), storeName);
        // The detail URL is passed as a lambda, so it is built when the message service calls it
        // rather than here.
        mbrUsedMsg.setUrlSupplier(() -> mbrUrlComponent.getH5CouponDetailUrl(merchantId, mbrHasCouponId.getId()));

        // Any exception from sending the WeChat message is printed and swallowed, so a failed
        // notice never reaches the caller after the coupon is already marked used.
        try {
            memberMsgDomainService.sendWxMsg(mbrHasCoupon.getMemberId().getId(), merchantId, mbrUsedMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 验证使用卡券
     * @param couponCode
     */
    public void confirmUseCoupon(String couponCode) {
        // Same flow as the id-based overload, but the holding is found by verify code, and this
        // overload neither clears the COUPON_LOCK_ key nor sends the member a usage message.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(couponCode);
        if (mbrHasCoupon == null) {
            log.warn("确认核销优惠券:优惠券不存在!?");
            return;
        }
        mbrHasCoupon.use();
        mbrHasCouponRepository.update(mbrHasCoupon);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        if (mbrCoupon.isSyncedWx() && mbrHasCoupon.getWxSyncStatus() == WxSyncStatus.SYNCED) {
            //向微信验证code
            verifyWxCode(mbrCoupon, mbrHasCoupon, 1, null);
        }
    }

    /**
     * 核销卡券
     * @param mbrCoupon
     * @param mbrHasCoupon
     * @param storeId 核销门店id
     * @param storeUserId 核销店员id
     * @param note 核销备注
     * @param verifyTerminal 核销端
     */
    public void confirmUseCoupon(MbrCoupon mbrCoupon, MbrHasCoupon mbrHasCoupon, Long storeId, Long storeUserId, String note, VerifyTerminal verifyTerminal) {
        // useVerify applies the state change for a staff verification and verifyRecord stores the
        // store, staff member, note and terminal; the single update then persists both.
        mbrHasCoupon.useVerify();
        mbrHasCoupon.verifyRecord(storeId, storeUserId, note, verifyTerminal);
        mbrHasCouponRepository.update(mbrHasCoupon);
        if (mbrCoupon.isSyncedWx() && mbrHasCoupon.getWxSyncStatus() == WxSyncStatus.SYNCED) {
            //向微信验证code
            verifyWxCode(mbrCoupon, mbrHasCoupon, 1, null);
        }
    }

    /**
     * 推送卡卷url
     *
     * @param couponNumber
     * @param merchantId
     * @return
     */
    public String pushCoupon(String couponNumber, Long merchantId) {
        // With no H5 domain configured no promotion link can be built, so null is returned and
        // callers must handle it.
        if (StringUtils.isBlank(memberH5Domain)) {
            log.warn("客户未配置H5域名,不能生成领劵推广二维码!");
            return null;
        }
        return memberH5Domain + "/app/index.html#/couponDetails?couponNumber=" + couponNumber + "&merchantId=" + merchantId;
    }


    /**
     * 解锁卡卷
     * @param verifyCode
     */
    @Transactional(rollbackFor=Exception.class)
    public void unlockCoupon(String verifyCode) {
        // Unlike confirmUseCoupon, a missing holding here is an error: MbrCouponNotExistException
        // is thrown instead of a warning.
        Objects.requireNonNull(verifyCode,"会员领取卡券id不能为空");
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(verifyCode);
        if (mbrHasCoupon == null) {
            throw new MbrCouponNotExistException();
        }
        // The holding is persisted only when unlock() returns true; a false result leaves the
        // stored row untouched.
        boolean unlock = mbrHasCoupon.unlock();
        if (unlock) {
            mbrHasCouponRepository.update(mbrHasCoupon);
        }
    }

    /**
     * 新建微信代金券卡券
     * @param mbrCouponId
     * @param merchantName 商户名
     */
    public void createWxCashCard(MbrCouponId mbrCouponId, String merchantName) {
        // Both checks run before any WeChat traffic, so a missing coupon or an absent
        // member.h5.domain property fails without uploading a logo.
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrCouponId);
        if (mbrCoupon == null) {
            throw new BaseException("", "卡卷不存在");
        }else if(env.getProperty("member.h5.domain") == null){
            throw new BaseException("", "会员H5地址配置项有误");
        }
        // The coupon's merchant token is used for both the logo upload and the create call. The
        // logo is uploaded first, and the WeChat URL it returns goes into the card.
        String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrCoupon.getMerchantId().getId());
        String logourl = WxUploadUtils.uploadWxLogo(accessToken, mbrCoupon.getLogo());

        CashCard wxCashCard = new CashCard();
        Cash wxCash = createWxCash(mbrCoupon, logourl, merchantName);
        wxCashCard.setCash(wxCash);
        //========新建卡卷
        CreateResult createResult = CardAPI.create(accessToken, wxCashCard);
        // A null result is treated like a failed call. The coupon is marked synced with the new
        // WeChat card id only when WeChat reports success; otherwise WeChat's error message is
        // thrown.
        if (createResult == null) {
            throw new BaseException("", "同步至微信卡包失败");
        }
        if (createResult.isSuccess()) {
            mbrCoupon.syncWx(createResult.getCardId());
            mbrCouponRepository.update(mbrCoupon);
        } else {
            throw new BaseException("", createResult.getErrmsg());
        }
    }

    /**
     * 更新微信代金券卡券
     * @param mbrCouponId
     * @param merchantName 商户名
     */
    public void updateWxCashCard(MbrCouponId mbrCouponId, String merchantName) {
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrCouponId);
        if (mbrCoupon == null) {
            throw new BaseException("", "卡卷不存在");
        } else if(env.getProperty("member.h5.domain") == null){
            throw new BaseException("", "会员H5地址配置项有误");
        }
        // Same token and logo steps as createWxCashCard; the update targets the card id stored by
        // the earlier create, so it relies on that id being set.
        String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrCoupon.getMerchantId().getId());
        String logourl = WxUploadUtils.uploadWxLogo(accessToken, mbrCoupon.getLogo());

        UpdateCash wxUpdateCard = new UpdateCash();
        Cash wxCash = createUpdateWxCash(mbrCoupon, logourl, merchantName);
        wxUpdateCard.setCash(wxCash);
        wxUpdateCard.setCardId(mbrCoupon.getWxCardId());
        //========更新卡卷
        UpdateResult updateResult = CardAPI.update(accessToken, wxUpdateCard);
        if (updateResult == null) {
            throw new BaseException("", "同步至微信卡包失败");
        }
        if (updateResult.isSuccess()) {
            // When the response's send-check flag is set, auditWx updates the coupon's audit
            // state; after any successful update the coupon is saved either way.
            if (updateResult.getSendCheck()) {
                mbrCoupon.auditWx();
            }
            mbrCouponRepository.update(mbrCoupon);
        } else {
            throw new BaseException("", updateResult.getErrmsg());
        }
    }

    /**
     * 卡券审核状态检查
     */
    public void checkAuditStatus(Long mbrHasCouponId) {
        // The holding is loaded only to reach its coupon; the audit state checked belongs to that
        // coupon, not to the holding.
        Assert.notNull(mbrHasCouponId, "卡券id不能为空");
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(mbrHasCouponId));
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        if (mbrCoupon == null) {
            throw new BaseException("", "卡卷不存在");
        }

        // 同步至微信的且 审核状态处于未审核
        if (mbrCoupon.isSyncedWx() && WxAuditStatus.NOT_AUDITED.equals(mbrCoupon.getWxAuditStatus())) {
            GetCashResult getCashResult = getWxCash(mbrCoupon.getWxCardId(), mbrCoupon.getMerchantId());
            if (getCashResult == null) {
                // getWxCash has already tried twice, so a null result after that is logged as a
                // timeout and nothing changes.
                log.warn("微信卡券详情查询超时");
            } else {
                if (!getCashResult.isSuccess()) {
                    log.warn("微信卡券详情查询失败：{}" ,getCashResult.getErrmsg());
                } else {
                    Optional<GetCashResult> result = Optional.of(getCashResult);
                    // 状态码
                    String wxStatus = result.map(GetCashResult::getCard).map(CashCard::getCash)
                        .map(Cash::getBaseInfo).map(BaseInfo::getStatus).orElse("");
                    // 检测状态
                    if (WxCardStatus.CARD_STATUS_VERIFY_OK.code.equals(wxStatus)) {
                        // Only the verify-ok status is acted on. Any other status leaves the
                        // coupon NOT_AUDITED, so a later call queries WeChat again.
                        mbrCoupon.wxAuditSuccess();
                        mbrCouponRepository.update(mbrCoupon);
                    }

                }


            }
        }

    }


    private Cash createWxCash(MbrCoupon mbrCoupon, String logourl, String merchantName) {
        Cash wxCash = new Cash();
        // WeChat takes amounts in fen, so yuan values are multiplied by 100 and truncated by
        // intValue: a 50 yuan threshold and a 12.5 yuan reduction become 5000 and 1250.
        wxCash.setLeastCost(mbrCoupon.getMiniExpendLimit().multiply(new BigDecimal(100)).intValue());
        wxCash.setReduceCost(mbrCoupon.getAmount().multiply(new BigDecimal(100)).intValue());
        //===============================基本的卡券数据
        BaseInfo wxBaseInfo = new BaseInfo();
        wxBaseInfo.setLogoUrl(logourl);
        // Brand names longer than 12 characters are cut to their first 12 characters before
        // sending.
        if (merchantName.length() > 12) {
            merchantName = merchantName.substring(0, 12);
        }
        wxBaseInfo.setBrandName(merchantName);
        wxBaseInfo.setCodeType(CODE_TYPE);
        // setScale(0, 0) uses rounding mode 0, ROUND_UP, so fractions round away from zero: 12.5
        // yuan becomes "13". Without a threshold the title is then "13元代金券".
        if(Objects.equals(mbrCoupon.getMiniExpendLimit(), null) || mbrCoupon.getMiniExpendLimit().compareTo(new BigDecimal(0)) == 0){
            wxBaseInfo.setTitle(mbrCoupon.getAmount().setScale(0,0).toString() + "元代金券");
        }else{
            //Title不超过PARAM_TITLE_MIN_LENGTH个字时显示为 xxx代金券
            String title = "满"+mbrCoupon.getMiniExpendLimit().setScale(0,0).toString()+"减"+mbrCoupon.getAmount().setScale(0,0).toString();
            // Example: a threshold of 100 and an amount of 20 give "满100减20", which has 7
            // characters, is within PARAM_TITLE_MIN_LENGTH and is sent as "满100减20代金券".
            // "满10000减2000" has 11 characters and is sent without the suffix.
            wxBaseInfo.setTitle((StringUtils.length(title) <= PARAM_TITLE_MIN_LENGTH)?title + "代金券": title);
        }
        wxBaseInfo.setColor(mbrCoupon.getWxColor());
        wxBaseInfo.setNotice("请出示条形码");
        wxBaseInfo.setDescription((mbrCoupon.getRemark() == null) ? "" : mbrCoupon.getRemark());
        wxBaseInfo.setGetLimit(mbrCoupon.getClaimUpperLimit());
        // Custom codes let verifyWxCode later address WeChat by the holding's own verify code; the
        // card is also kept from being given to friends or shared.
        wxBaseInfo.setUseCustomCode(true);
        wxBaseInfo.setBindOpenid(false);
        wxBaseInfo.setCanGiveFriend(false);
        wxBaseInfo.setCanShare(false);
        wxBaseInfo.setCenterSubTitle(mbrCoupon.getWxCenterSubTitle());
        //==============================设置卡券的时间
        wxBaseInfo.setDateInfo(setDateInfo(mbrCoupon));
        //==============================设置卡券的库存
        BaseInfoSku wxBaseInfoSku = new BaseInfoSku();
        // WeChat stock is set from total inventory, not available inventory, so a card created
        // after some claims still offers the full count.
        wxBaseInfoSku.setQuantity(mbrCoupon.getTotalInventory().intValue());
        wxBaseInfo.setSku(wxBaseInfoSku);
        wxCash.setBaseInfo(wxBaseInfo);
        //============================设置高级信息
        AdvancedInfo wxAdvancedInfo = new AdvancedInfo();
        AdvancedInfoUseCondition wxAdvancedInfoUseCondition = new AdvancedInfoUseCondition();
        wxAdvancedInfoUseCondition.setCanUseWithOtherDiscount(false);
        wxAdvancedInfo.setUseCondition(wxAdvancedInfoUseCondition);
        List<AdvancedInfoTimeLimit> wxTimeLimit = new ArrayList<AdvancedInfoTimeLimit>();
        // useTimeWeek is a comma-separated list of day tokens. Each token adds one time limit, and
        // a token that WxCouponWeekType does not map still adds an entry with no type or hours
        // set.
        for (String week : mbrCoupon.getUseTimeWeek().split(",")) {
            AdvancedInfoTimeLimit wxAdvancedInfoTimeLimit = new AdvancedInfoTimeLimit();
            if (!Objects.equals(WxCouponWeekType.get(week), null)) {
                wxAdvancedInfoTimeLimit.setType(WxCouponWeekType.get(week).name);
                // useTimeDay must look like "HH:mm-HH:mm": "09:30-21:00" gives a begin of 9:30 and
                // an end of 21:00. The same hours apply to every mapped day, and a value that is
                // not in this shape throws.
                String [] time = mbrCoupon.getUseTimeDay().split("-");
                wxAdvancedInfoTimeLimit.setBeginHour(Integer.valueOf(time[0].split(":")[0]));
                wxAdvancedInfoTimeLimit.setBeginMinute(Integer.valueOf(time[0].split(":")[1]));
                wxAdvancedInfoTimeLimit.setEndHour(Integer.valueOf(time[1].split(":")[0]));
                wxAdvancedInfoTimeLimit.setEndMinute(Integer.valueOf(time[1].split(":")[1]));
            }
            wxTimeLimit.add(wxAdvancedInfoTimeLimit);
        }
        wxAdvancedInfo.setTimeLimit(wxTimeLimit);
        wxCash.setAdvancedInfo(wxAdvancedInfo);
        return wxCash;
    }

    /**
     * Builds a reduced Cash for an update: amounts, title, brand, stock and time limits are left
     * unset, and only display fields, the claim limit and the dates are sent.
     */
    private Cash createUpdateWxCash(MbrCoupon mbrCoupon, String logourl, String merchantName) {
        Cash wxCash = new Cash();
        BaseInfo wxBaseInfo = new BaseInfo();
        wxBaseInfo.setLogoUrl(logourl);
        wxBaseInfo.setNotice("请出示条形码");
        wxBaseInfo.setDescription((mbrCoupon.getRemark() == null) ? "" : mbrCoupon.getRemark());
        wxBaseInfo.setColor(mbrCoupon.getWxColor());
        wxBaseInfo.setCenterSubTitle(mbrCoupon.getWxCenterSubTitle());
        wxBaseInfo.setCodeType("CODE_TYPE_BARCODE");
        wxBaseInfo.setGetLimit(mbrCoupon.getClaimUpperLimit());
        wxBaseInfo.setCanShare(false);
        wxBaseInfo.setCanGiveFriend(false);
        wxBaseInfo.setDateInfo(setDateInfo(mbrCoupon));
        wxCash.setBaseInfo(wxBaseInfo);
        return wxCash;
    }

    private BaseInfoDateInfo setDateInfo(MbrCoupon mbrCoupon) {
        BaseInfoDateInfo wxBaseInfoDateInfo = new BaseInfoDateInfo();
        // EFFECT_DAYS maps to a term counted from claiming: it starts on day 0 and lasts
        // getClaimedTime days, e.g. 30 gives a card valid for 30 days from the day it is taken.
        if (ValidType.EFFECT_DAYS.equals(mbrCoupon.getValidType())) {
            wxBaseInfoDateInfo.setType("DATE_TYPE_FIX_TERM");
            wxBaseInfoDateInfo.setFixedBeginTerm(0);
            wxBaseInfoDateInfo.setFixedTerm(mbrCoupon.getClaimedTime());
        } else {
            wxBaseInfoDateInfo.setType("DATE_TYPE_FIX_TIME_RANGE");
            //毫秒转为秒
            wxBaseInfoDateInfo.setBeginTimestamp((int) (mbrCoupon.getValidTimeStart().getTime() / 1000));
            wxBaseInfoDateInfo.setEndTimestamp((int) (mbrCoupon.getValidTimeEnd().getTime() / 1000));
        }
        return wxBaseInfoDateInfo;
    }

    /**
     * 向微信核销code，失败则置为失效，仍失败时重试，超过3次记录错误
     * @param mbrCoupon
     * @param mbrHasCoupon
     * @param tryTimes
     */
    private void verifyWxCode(MbrCoupon mbrCoupon, MbrHasCoupon mbrHasCoupon, int tryTimes, String errorMsg) {
        // tryTimes starts at 1 and grows by one per failed round, so at most three rounds reach
        // WeChat; the fourth call records the last error message for compensation instead.
        if (tryTimes > 3) {
            recordVerifyWxCodeError(mbrCoupon, mbrHasCoupon, errorMsg);
            return;
        }
        // getWxCode itself tries up to twice, so each round may query the code up to two times.
        CodeGetResult codeGetResult = getWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(), mbrCoupon.getMerchantId());
        //可被核销码状态
        if (codeGetResult != null && codeGetResult.isSuccess() && codeGetResult.getCanConsume()) {
            CodeConsumeResult codeConsumeResult = consumeWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(), mbrCoupon.getMerchantId());
            if (codeConsumeResult != null && codeConsumeResult.isSuccess()) {
                mbrHasCoupon.wxVerified();
                mbrHasCouponRepository.update(mbrHasCoupon);
            } else {
                BaseResult unavailableResult = unavailableWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(), mbrCoupon.getMerchantId());
                if (unavailableResult != null && unavailableResult.isSuccess()) {
                    mbrHasCoupon.wxUnavaliable();
                    mbrHasCouponRepository.update(mbrHasCoupon);
                } else {
                    // A null response keeps the previous round's message, which is null in the
                    // first round.
                    if (unavailableResult != null) {
                        errorMsg = unavailableResult.getErrcode() + "：" + unavailableResult.getErrmsg();
                    }
                    tryTimes ++;
                    verifyWxCode(mbrCoupon, mbrHasCoupon, tryTimes, errorMsg);
                }
            }
        } else if (codeGetResult != null &&
            (WxUserCardStatus.DELETE.code.equals(codeGetResult.getUserCardStatus())
                || WxUserCardStatus.EXPIRE.code.equals(codeGetResult.getUserCardStatus())
                || WxUserCardStatus.UNAVAILABLE.code.equals(codeGetResult.getUserCardStatus()))) {
            // A code the user deleted, that expired or that is already unavailable is only marked
            // unavailable locally, without another WeChat call.
            mbrHasCoupon.wxUnavaliable();
            mbrHasCouponRepository.update(mbrHasCoupon);
        } else if (codeGetResult != null && WxUserCardStatus.CONSUMED.code.equals(codeGetResult.getUserCardStatus())) {
            // A code that WeChat already reports as consumed counts as verified, so repeating the
            // chain after a lost response does not fail.
            mbrHasCoupon.wxVerified();
            mbrHasCouponRepository.update(mbrHasCoupon);
        } else {
            // Covers a null or failed query and any other card status: the code is made
            // unavailable in WeChat, and the round is retried when that fails too.
            BaseResult unavailableResult = unavailableWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(), mbrCoupon.getMerchantId());
            if (unavailableResult != null && unavailableResult.isSuccess()) {
                mbrHasCoupon.wxUnavaliable();
                mbrHasCouponRepository.update(mbrHasCoupon);
            } else {
                if (unavailableResult != null) {
                    errorMsg = unavailableResult.getErrcode() + "：" + unavailableResult.getErrmsg();
                    // Unlike the consume branch, this failure path also logs the error text.
                    log.warn(errorMsg);
                }
                tryTimes ++;
                verifyWxCode(mbrCoupon, mbrHasCoupon, tryTimes, errorMsg);
            }
        }
    }

    /**
     * 同步验证wxcode
     * @param mbrCouponId
     * @param mbrHasCouponId
     */
    public void verifyWxCode(MbrCouponId mbrCouponId, MbrHasCouponId mbrHasCouponId) {
        // Loads both records by id and runs the same chain as the use paths, starting at round 1.
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrCouponId);
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(mbrHasCouponId);
        verifyWxCode(mbrCoupon, mbrHasCoupon, 1, null);
    }

    /**
     * 获取code是否可用
     * @param wxCardId 微信cardid
     * @param code
     */
    private CodeGetResult getWxCode(String wxCardId, String code, MerchantId merchantId) {
        // Trace: count is 1, the call fails, count becomes 2; since 2 < 3 the loop repeats once. A
        // second failure makes count 3 and ends the loop, so at most two calls are made and the
        // last result, possibly null, is returned.
        int codegetcount = 1;
        CodeGetResult codeGetResult = null;
        do {
            CodeGet codeGet = new CodeGet();
            codeGet.setCardId(wxCardId);
            codeGet.setCode(code);
            codeGet.setCheckConsume(false);
            // A token is fetched on each attempt rather than once before the loop.
            String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
            codeGetResult = CardAPI.codeGet(accessToken, codeGet);
            if (codeGetResult != null && codeGetResult.isSuccess()) {
                return codeGetResult;
            }
            codegetcount++;
        } while (codegetcount < 3);
        log.info("微信code查询结果返回：" + JsonUtil.toJSONString(codeGetResult));
        return codeGetResult;
    }

    private BaseResult unavailableWxCode(String wxCardId, String code, MerchantId merchantId) {
        CodeUnavailable codeUnavailable = new CodeUnavailable();
        codeUnavailable.setCardId(wxCardId);
        codeUnavailable.setCode(code);
        // Called on both failure paths of verifyWxCode. Its result is logged and returned even
        // when null, and the caller treats null as failure.
        String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
        BaseResult baseResult = CardAPI.codeUnavailable(accessToken, codeUnavailable);
        log.info("微信code失效结果返回：" + JsonUtil.toJSONString(baseResult));
        return baseResult;
    }

    /**
     * 核销微信code
     */
    private CodeConsumeResult consumeWxCode(String wxCardId, String code, MerchantId merchantId) {
        CodeConsume codeConsume = new CodeConsume();
        codeConsume.setCardId(wxCardId);
        codeConsume.setCode(code);
        String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
        // A null or failed result makes verifyWxCode fall back to making the code unavailable.
        CodeConsumeResult codeConsumeResult = CardAPI.codeConsume(accessToken, codeConsume);
        log.info("微信code黑侠结果返回：" + JsonUtil.toJSONString(codeConsumeResult));
        return codeConsumeResult;
    }

    /**
     * 通过cardid查询 微信Cash 详情
     * @param wxCardId
     */
    private GetCashResult getWxCash(String wxCardId, MerchantId merchantId) {
        // Same two-attempt loop as getWxCode; checkAuditStatus treats a null result as a timeout.
        int codegetcount = 1;
        GetCashResult getCashResult = null;
        do {
            String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
            // The getByCardId result is cast to GetCashResult because the cards created here are
            // cash cards.
            getCashResult = (GetCashResult) CardAPI.getByCardId(accessToken, wxCardId);
            if (getCashResult != null && getCashResult.isSuccess()) {
                return getCashResult;
            }
            codegetcount++;
        } while (codegetcount < 3);
        log.info("微信cardId查询Cash结果返回：" + JsonUtil.toJSONString(getCashResult));
        return getCashResult;
    }


    /**
     * 记录验证微信code相应错误信息
     * @param mbrCoupon
     * @param mbrHasCoupon
     * @param errorMsg
     */
    private void recordVerifyWxCodeError(MbrCoupon mbrCoupon, MbrHasCoupon mbrHasCoupon, String errorMsg) {
        // Packs the business tag, this class name, the last error text and the current time
        // together with the coupon and holding ids.
        VerifyWxCodeCompensator verifyWxCodeCompensator = new VerifyWxCodeCompensator();
        verifyWxCodeCompensator.setBusiness("WX_VERIFY_ERROR");
        verifyWxCodeCompensator.setErrClass(this.getClass().toString());
        verifyWxCodeCompensator.setErrMessage(errorMsg);
        verifyWxCodeCompensator.setErrTime(DateUtils.toLocalDateTime(new Date()));
        VerifyWxCodeCompensator.VerifyWxCodeCompensatorData data = verifyWxCodeCompensator.new VerifyWxCodeCompensatorData();
        data.setMbrCouponId(mbrCoupon.getId().getId());
        data.setMbrHasCouponId(mbrHasCoupon.getId().getId());
        verifyWxCodeCompensator.setData(data);
        // leftPush puts the newest entry at the head of the Redis list, and fastjson serializes
        // the object, so readers of the list get its fields as JSON.
        redisTemplate.opsForList().leftPush("MEMBER_MANAGER_API_COMP_QUEUE",
                JSONObject.toJSONString(verifyWxCodeCompensator));
    }

}

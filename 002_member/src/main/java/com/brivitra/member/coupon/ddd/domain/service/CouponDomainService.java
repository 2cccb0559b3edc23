/*
 * Runs the member coupon lifecycle: claiming a coupon against its claim limit and stock, unlocking
 * and confirming use of a claimed coupon, and mirroring a coupon into a WeChat cash card through
 * the weixin-popular CardAPI. Local records are read and saved through the two coupon
 * repositories, and every WeChat call first fetches the merchant's access token from
 * MemberRedisDomainService. Confirming use saves the local state first. Only after that, and only
 * for coupons synced to WeChat, it runs verifyWxCode, which queries the WeChat code and either
 * consumes it or makes it unavailable, retrying up to three rounds before pushing a compensation
 * record onto a Redis list. Creating a card stores the returned card id on the coupon, and later
 * updates and audit checks use that id.
 */
package com.brivitra.member.coupon.ddd.domain.service;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.upload.WxUploadUtils;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.coupon.dao.model.InMbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.exception.MbrCouponNotExistException;
import com.brivitra.member.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.coupon.ddd.domain.model.ValidType;
import com.brivitra.member.coupon.ddd.domain.model.VerifyWxCodeCompensator;
import com.brivitra.member.coupon.ddd.domain.model.WxAuditStatus;
import com.brivitra.member.coupon.ddd.domain.model.WxCardStatus;
import com.brivitra.member.coupon.ddd.domain.model.WxCouponWeekType;
import com.brivitra.member.coupon.ddd.domain.model.WxSyncStatus;
import com.brivitra.member.coupon.ddd.domain.model.WxUserCardStatus;
import com.brivitra.member.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;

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
import weixin.popular.bean.card.AbstractInfo;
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
import weixin.popular.bean.card.get.GetResult;
import weixin.popular.bean.card.update.UpdateCash;
import weixin.popular.bean.card.update.UpdateResult;
import weixin.popular.util.JsonUtil;

/**
 * 卡券
 */
@Service
public class CouponDomainService {

    private static final Logger log = LoggerFactory.getLogger(CouponDomainService.class);
    /**
     * Stores each member's claimed coupon records; it is shared by claim, confirm, unlock and the
     * WeChat verify rounds.
     */
    @Autowired
    protected MbrHasCouponRepository mbrHasCouponRepository;
    @Autowired
    private MbrCouponRepository mbrCouponRepository;
    @Autowired
    private MbrOrderRepository    mbrOrderRepository;
    /**
     * Supplies each merchant's WeChat access token; every CardAPI call here fetches one just
     * before its request.
     */
    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    /**
     * Used both to delete the per-coupon lock key on confirmation by id and to push failed WeChat
     * verifies onto the compensation list.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;
    /**
     * Read only by pushCoupon; the WeChat card builders read member.h5.domain through env on each
     * call instead.
     */
    @Value("${member.h5.domain:''}")
    private String memberH5Domain;
    /**
     * Supplies member.h5.domain for the card links; createWxCashCard and updateWxCashCard throw
     * when the property is absent.
     */
    @Autowired
    private Environment env;

    /**
     * 会员领取优惠券
     *
     * @param memberId     会员id
     * @param couponNumber 优惠券编号
     * @return 会员拥有优惠券记录
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrHasCoupon memberClaimCoupon(MemberId memberId, String couponNumber) {

        // Null arguments fail fast with NullPointerException before any repository access.
        Objects.requireNonNull(memberId);
        Objects.requireNonNull(couponNumber);
        MbrCoupon mbrCoupon = mbrCouponRepository.fromCouponNumber(couponNumber);

        //优惠券领取校验
        mbrCoupon.claimCheck();
        //领取上限校验
        List<InMbrHasCoupon> inMbrHasCoupons = mbrHasCouponRepository.fromMbrCouponId(memberId,mbrCoupon.getId());
        // A null limit means no cap. Otherwise the member's existing records for this coupon are
        // counted, so with a limit of 2 a member already holding 2 records is refused.
        if (null != mbrCoupon.getClaimUpperLimit() && inMbrHasCoupons.size() >= mbrCoupon.getClaimUpperLimit()) {
            throw new BaseException("800100","您领取已达上限，不能贪多哦");
        }
        // Checked after the per-member limit, so a member at the limit gets the limit error even
        // when stock is gone.
        if (mbrCoupon.getAvailInventory() == 0) {
        	throw new BaseException("800101", "卡券已领完");
        }
        //扣库存
        mbrCouponRepository.inventoryUpdate(mbrCoupon, mbrCoupon.getTotalInventory(),
            mbrCoupon.getAvailInventory() - 1);

        // Available stock has just been lowered by one with the total unchanged. rollbackFor =
        // Exception.class rolls the transaction back on checked exceptions too, for example if
        // saving this record fails.
        MbrHasCoupon coupon = new MbrHasCoupon(memberId,mbrCoupon.getId());

        //生成会员拥有优惠券记录
        mbrHasCouponRepository.save(coupon);

        return coupon;

    }

    /**
     * 确认核销优惠券
     *
     * @param mbrHasCouponId 会员拥有优惠券记录id
     */
    public void confirmUseCoupon(MbrHasCouponId mbrHasCouponId) {

        // A missing record is only logged, so callers get no error and nothing changes.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(mbrHasCouponId);
        if (mbrHasCoupon == null) {
            log.warn("确认核销优惠券:优惠券不存在!?");
            return;
        }
        
        // The record's new state is persisted right below, before any WeChat call. This method has
        // no transaction, so a later WeChat failure does not undo it.
        mbrHasCoupon.use();
        mbrHasCouponRepository.update(mbrHasCoupon);
        //解锁,移除优惠券锁
        redisTemplate.delete("COUPON_LOCK_" + mbrHasCoupon.getVerifyCode());
        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        // 核销微信卡券
        if (mbrCoupon.isSyncedWx() && mbrHasCoupon.getWxSyncStatus() == WxSyncStatus.SYNCED) {
            // Starts the WeChat rounds at attempt 1 with no error text. This runs only when the
            // coupon has a WeChat card and this record was synced.
            verifyWxCode(mbrCoupon, mbrHasCoupon, 1, null);
        }

    }

    /**
     * 确认核销优惠券
     *
     * @param couponCode 核验码
     */
    public void confirmUseCoupon(String couponCode) {

        // Same flow as the id overload, but the record is found by its verify code; this overload
        // does not delete the COUPON_LOCK_ key.
        MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(couponCode);
        if (mbrHasCoupon == null) {
            log.warn("确认核销优惠券:优惠券不存在!?");
            return;
        }
        mbrHasCoupon.use();
        mbrHasCouponRepository.update(mbrHasCoupon);

        MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
        // 核销微信卡券
        if (mbrCoupon.isSyncedWx() && mbrHasCoupon.getWxSyncStatus() == WxSyncStatus.SYNCED) {
            verifyWxCode(mbrCoupon, mbrHasCoupon, 1, null);
        }

    }

    /**
     * 生成优惠券推广二维码链接
     * 
     * @param couponNumber 优惠券编号
     * @param merchantId   商户id
     * @return 推广链接, 未配置H5域名时为null
     */
	public String pushCoupon(String couponNumber,Long merchantId) {

		// A blank domain yields null rather than an exception, so callers must handle a null link.
		// Example: domain D, coupon C1 and merchant 7 give
		// D/app/index.html#/couponDetails?couponNumber=C1&merchantId=7.
		if (StringUtils.isBlank(memberH5Domain)) {
			log.warn("客户未配置H5域名,不能生成领劵推广二维码!");
			return null;
		}
		return memberH5Domain + "/app/index.html#/couponDetails?couponNumber=" + couponNumber + "&merchantId="
				+ merchantId;
	}
	
    /**
     * 会员解锁优惠券
     *
	 * @param verifyCode 会员优惠券核验码
     */
    @Transactional(rollbackFor = Exception.class)
	public void unlockCoupon(String verifyCode) {

		// A missing code throws NullPointerException with this message. An unknown code throws
		// MbrCouponNotExistException, unlike confirmUseCoupon, which only logs.
		Objects.requireNonNull(verifyCode, "会员领取卡券id不能为空");

		MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(verifyCode);

		if (mbrHasCoupon == null) {
			throw new MbrCouponNotExistException();
		}

		// unlock() reports whether anything changed; when it returns false, nothing is written.
		boolean unlock = mbrHasCoupon.unlock();
		if (unlock) {
			mbrHasCouponRepository.update(mbrHasCoupon);
		}

	}
    
	/**
	 * Publishes the coupon to WeChat as a new cash card. It loads the coupon, requires
	 * member.h5.domain because the card links are built from it, uploads the logo with the
	 * merchant's token, builds the card with createWxCash and calls CardAPI.create. On success the
	 * returned card id is stored via syncWx and saved. A null result or a WeChat error throws
	 * BaseException, and syncWx is not called.
	 */
	public void createWxCashCard(MbrCouponId mbrCouponId, String merchantName) {
		MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrCouponId);
		if (mbrCoupon == null) {
			throw new BaseException("", "卡券不存在");
		}
		if (env.getProperty("member.h5.domain") == null) {
			throw new BaseException("", "会员H5地址配置项有误");
		}
		String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrCoupon.getMerchantId().getId());
		String logourl = WxUploadUtils.uploadWxLogo(accessToken, mbrCoupon.getLogo());
		CashCard wxCashCard = new CashCard();
		Cash wxCash = createWxCash(mbrCoupon, logourl, merchantName);
		wxCashCard.setCash(wxCash);

		CreateResult createResult = CardAPI.create(accessToken, wxCashCard);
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
	 * Pushes edited coupon details to the existing WeChat card named by the stored wx card id,
	 * using the reduced field set from createUpdateWxCash. When WeChat answers that the change
	 * needs review, auditWx() marks the coupon. The coupon is saved on every successful update,
	 * and failures throw as in createWxCashCard.
	 */
	public void updateWxCashCard(MbrCouponId mbrCouponId, String merchantName) {
		MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrCouponId);
		if (mbrCoupon == null) {
			throw new BaseException("", "卡券不存在");
		}
		if (env.getProperty("member.h5.domain") == null) {
			throw new BaseException("", "会员H5地址配置项有误");
		}
		String accessToken = memberRedisDomainService.getMerchantAccessToken(mbrCoupon.getMerchantId().getId());
		String logourl = WxUploadUtils.uploadWxLogo(accessToken, mbrCoupon.getLogo());
		UpdateCash wxUpdateCard = new UpdateCash();
		Cash wxCash = createUpdateWxCash(mbrCoupon, logourl, merchantName);
		wxUpdateCard.setCash(wxCash);
		wxUpdateCard.setCardId(mbrCoupon.getWxCardId());
		UpdateResult updateResult = CardAPI.update(accessToken, wxUpdateCard);

		if (updateResult == null) {
			throw new BaseException("", "同步至微信卡包失败");
		}

		if (updateResult.isSuccess()) {
			// 是否需要审核
			if (updateResult.getSendCheck()) {
				mbrCoupon.auditWx();
			}

			mbrCouponRepository.update(mbrCoupon);
		} else {
			throw new BaseException("", updateResult.getErrmsg());
		}

	}

	/**
	 * 检查卡券审核状态
	 *
	 * @param mbrHasCouponId 会员拥有优惠券记录id
	 */
	public void checkAuditStatus(Long mbrHasCouponId) {
		// A null id fails with IllegalArgumentException. The coupon is reached through the
		// member's record, so the argument is a record id, not a coupon id.
		Assert.notNull(mbrHasCouponId, "卡券id不能为空");

		MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(mbrHasCouponId));
		MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
		if (mbrCoupon == null) {
			throw new BaseException("", "卡券不存在");
		}
		// Polls WeChat only for synced coupons still NOT_AUDITED; any other state returns without
		// a call.
		if (mbrCoupon.isSyncedWx() && WxAuditStatus.NOT_AUDITED.equals(mbrCoupon.getWxAuditStatus())) {
			GetCashResult getCashResult = this.getWxCash(mbrCoupon.getWxCardId(), mbrCoupon.getMerchantId());
			// A null result after getWxCash's two tries is treated as a timeout. Both this case
			// and a WeChat error are only logged, leaving the status for a later check.
			if (getCashResult == null) {
				log.warn("微信卡券详情查询超时");
			} else if (!getCashResult.isSuccess()) {
				log.warn("微信卡券详情查询失败：{}", getCashResult.getErrmsg());
			} else {
				// Walks card, cash, base info and then status; any missing level yields an empty
				// string instead of a NullPointerException.
				Optional<GetCashResult> result=Optional.of(getCashResult);
				String wxStatus = result.map(GetResult::getCard).map(CashCard::getCash).map(AbstractInfo::getBaseInfo)
						.map(BaseInfo::getStatus).orElse("");

				// Only the verify-ok status changes state; any other status leaves the coupon as
				// it is.
				if (WxCardStatus.CARD_STATUS_VERIFY_OK.code.equals(wxStatus)) {
					// 审核通过
					mbrCoupon.wxAuditSuccess();
					mbrCouponRepository.update(mbrCoupon);
				}
			}
		}
	}
    

	/**
	 * 生成微信代金券信息
	 *
	 * @param mbrCoupon    卡券
	 * @param logourl      微信logo地址
	 * @param merchantName 商户名称
	 * @return 微信代金券信息
	 */
	private Cash createWxCash(MbrCoupon mbrCoupon, String logourl, String merchantName) {
		Cash wxCash = new Cash();
		// WeChat takes amounts in fen: 12.50 yuan becomes 1250. intValue truncates any fraction of
		// a fen. A null minimum spend leaves the least cost unset.
		if (mbrCoupon.getMiniExpendLimit() != null) {
			wxCash.setLeastCost(mbrCoupon.getMiniExpendLimit().multiply(new BigDecimal(100)).intValue());// 最小消费金额
		}
		wxCash.setReduceCost(mbrCoupon.getAmount().multiply(new BigDecimal(100)).intValue()); // 代金券额度
		// 卡包基础信息
		BaseInfo wxBaseInfo = new BaseInfo();
		wxBaseInfo.setLogoUrl(logourl);
		// The WeChat brand name is cut to its first 12 characters, so a 15-character merchant name
		// keeps 12.
		wxBaseInfo.setBrandName(merchantName.length() > 12 ? merchantName.substring(0, 12) : merchantName);// 商户名字
		wxBaseInfo.setCodeType("CODE_TYPE_QRCODE");
		// The title rounds both amounts up to whole yuan. A minimum of 99.5 and an amount of 10.2
		// give 满100元减11元代金券; a null or zero minimum gives only 11元代金券.
		if (!Objects.equals(mbrCoupon.getMiniExpendLimit(), null)
				&& mbrCoupon.getMiniExpendLimit().compareTo(new BigDecimal(0)) != 0) {
			wxBaseInfo.setTitle("满" + mbrCoupon.getMiniExpendLimit().setScale(0, BigDecimal.ROUND_UP).toString() + "元减"
					+ mbrCoupon.getAmount().setScale(0, BigDecimal.ROUND_UP).toString() + "元代金券");
		} else {
			wxBaseInfo.setTitle(mbrCoupon.getAmount().setScale(0, BigDecimal.ROUND_UP).toString() + "元代金券");
		}
		wxBaseInfo.setColor(mbrCoupon.getWxColor());
		wxBaseInfo.setNotice("请出示二维码");
		// 代金券说明
		wxBaseInfo.setDescription(mbrCoupon.getRemark() == null ? "" : mbrCoupon.getRemark());
		wxBaseInfo.setGetLimit(mbrCoupon.getClaimUpperLimit());// 领取卡券的上限
		// verifyWxCode later addresses each WeChat code by the member record's verify code.
		wxBaseInfo.setUseCustomCode(true);// 是否自定义code码
		wxBaseInfo.setBindOpenid(false);
		wxBaseInfo.setCanGiveFriend(false);// 是否能转增给好友
		wxBaseInfo.setCanShare(false);
		wxBaseInfo.setCenterTitle("立即使用");// CTA入口
		wxBaseInfo.setCenterSubTitle(mbrCoupon.getWxCenterSubTitle());

		// 客户中心链接
		wxBaseInfo.setCenterUrl(env.getProperty("member.h5.domain") + "/h5/pay/redirect-wx-cash?merchant_id="
				+ mbrCoupon.getMerchantId().getId());
		// 进入会员卡 自定义URL
		wxBaseInfo.setCustomUrl(env.getProperty("member.h5.domain") + "/app/index.html#/login/" + mbrCoupon.getMerchantId().getId());
		wxBaseInfo.setCustomUrlName("会员中心");

		// 卡券的日期信息
		BaseInfoDateInfo wxBaseInfoDateInfo = new BaseInfoDateInfo();
		// EFFECT_DAYS gives a term starting on the claim day, with getClaimedTime as the number of
		// days. Any other valid type uses the fixed start and end dates.
		if (ValidType.EFFECT_DAYS.equals(mbrCoupon.getValidType())) {
			wxBaseInfoDateInfo.setType("DATE_TYPE_FIX_TERM");// 相对天数
			wxBaseInfoDateInfo.setFixedBeginTerm(0);
			wxBaseInfoDateInfo.setFixedTerm(mbrCoupon.getClaimedTime());// 有效天数
		} else {
			wxBaseInfoDateInfo.setType("DATE_TYPE_FIX_TIME_RANGE");// 固定时间区间
			// Dates become Unix seconds cast to int: 1,700,000,000,000 ms becomes 1,700,000,000 s.
			wxBaseInfoDateInfo.setBeginTimestamp((int) (mbrCoupon.getValidTimeStart().getTime() / 1000));
			wxBaseInfoDateInfo.setEndTimestamp((int) (mbrCoupon.getValidTimeEnd().getTime() / 1000));
		}
		wxBaseInfo.setDateInfo(wxBaseInfoDateInfo);

		// 卡券的商品信息
		BaseInfoSku wxBaseInfoSku = new BaseInfoSku();
		// The stock sent is the total inventory, not the available count that claims decrement.
		wxBaseInfoSku.setQuantity(mbrCoupon.getTotalInventory().intValue());// 卡券库存的数量
		wxBaseInfo.setSku(wxBaseInfoSku);

		wxCash.setBaseInfo(wxBaseInfo);// 设置基础信息

		// 高级信息
		AdvancedInfo wxAdvancedInfo = new AdvancedInfo();
		// 适合类型
		AdvancedInfoUseCondition wxAdvancedInfoUseCondition = new AdvancedInfoUseCondition();
		wxAdvancedInfoUseCondition.setCanUseWithOtherDiscount(false);
		wxAdvancedInfo.setUseCondition(wxAdvancedInfoUseCondition);

		// 使用时段限制
		List<AdvancedInfoTimeLimit> wxTimeLimit = new ArrayList<>();

		// getUseTimeWeek is a comma-separated list, and each entry adds one time limit. An entry
		// that WxCouponWeekType.get does not map still adds a limit with no fields set.
		for (String week : mbrCoupon.getUseTimeWeek().split(",")) {
			AdvancedInfoTimeLimit wxAdvancedInfoTimeLimit = new AdvancedInfoTimeLimit();
			if (!Objects.equals(WxCouponWeekType.get(week), null)) {
				wxAdvancedInfoTimeLimit.setType(WxCouponWeekType.get(week).name);// 周几
				// getUseTimeDay is read as HH:mm-HH:mm, so 09:30-21:00 gives a begin of 9:30 and
				// an end of 21:00. A value missing '-' or ':' throws
				// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
				String[] time = mbrCoupon.getUseTimeDay().split("-");
				wxAdvancedInfoTimeLimit.setBeginHour(Integer.valueOf(time[0].split(":")[0]));// 开始时间
				wxAdvancedInfoTimeLimit.setBeginMinute(Integer.valueOf(time[0].split(":")[1]));// 开始时间
				wxAdvancedInfoTimeLimit.setEndHour(Integer.valueOf(time[1].split(":")[0]));// 结束时间
				wxAdvancedInfoTimeLimit.setEndMinute(Integer.valueOf(time[1].split(":")[1]));// 结束时间
			}
			wxTimeLimit.add(wxAdvancedInfoTimeLimit);
		}
		wxAdvancedInfo.setTimeLimit(wxTimeLimit);
		wxCash.setAdvancedInfo(wxAdvancedInfo);
		return wxCash;
	}

	/**
	 * 创建修改微信代金券信息实体
	 */
	private Cash createUpdateWxCash(MbrCoupon mbrCoupon, String logourl, String merchantName) {
		// Builds the update payload from only the fields set here. Amounts, title, brand name,
		// stock and the advanced use rules are left unset, unlike createWxCash.
		Cash wxCash = new Cash();

		BaseInfo wxBaseInfo = new BaseInfo();
		wxBaseInfo.setLogoUrl(logourl);
		wxBaseInfo.setNotice("请出示二维码");
		wxBaseInfo.setDescription(mbrCoupon.getRemark() == null ? "" : mbrCoupon.getRemark());
		wxBaseInfo.setColor(mbrCoupon.getWxColor());
		wxBaseInfo.setCenterTitle("立即使用");// CTA入口
		wxBaseInfo.setCenterSubTitle(mbrCoupon.getWxCenterSubTitle());

		// 客户中心链接
		wxBaseInfo.setCenterUrl(env.getProperty("member.h5.domain") + "/h5/pay/redirect-wx-cash?merchant_id="
				+ mbrCoupon.getMerchantId().getId());
		// 进入会员卡 自定义URL
		wxBaseInfo.setCustomUrl(env.getProperty("member.h5.domain") + "/app/index.html#/login/" + mbrCoupon.getMerchantId().getId());
		wxBaseInfo.setCustomUrlName("会员中心");

		wxBaseInfo.setCodeType("CODE_TYPE_QRCODE");

		// 领取限制
		wxBaseInfo.setGetLimit(mbrCoupon.getClaimUpperLimit());
		wxBaseInfo.setCanShare(false);
		wxBaseInfo.setCanGiveFriend(false);

		// 时间
		BaseInfoDateInfo wxBaseInfoDateInfo = new BaseInfoDateInfo();
		// Same date rules as createWxCash, so each update resends the chosen term or fixed range.
		if (ValidType.EFFECT_DAYS.equals(mbrCoupon.getValidType())) {
			wxBaseInfoDateInfo.setType("DATE_TYPE_FIX_TERM");// 相对天数
			wxBaseInfoDateInfo.setFixedBeginTerm(0);
			wxBaseInfoDateInfo.setFixedTerm(mbrCoupon.getClaimedTime());// 有效天数
		} else {
			wxBaseInfoDateInfo.setType("DATE_TYPE_FIX_TIME_RANGE");// 固定时间区间
			wxBaseInfoDateInfo.setBeginTimestamp((int) (mbrCoupon.getValidTimeStart().getTime() / 1000));
			wxBaseInfoDateInfo.setEndTimestamp((int) (mbrCoupon.getValidTimeEnd().getTime() / 1000));
		}

		// The base info and date info built above are attached to the returned Cash.
		wxBaseInfo.setDateInfo(wxBaseInfoDateInfo);
		wxCash.setBaseInfo(wxBaseInfo);
		return wxCash;
	}

	/**
	 * Reconciles one claimed coupon with its WeChat code; tryTimes counts rounds from 1. A round
	 * queries the code and consumes it if WeChat allows. It marks the record unavailable if the
	 * user card is deleted, expired or unavailable, marks it verified if already consumed, and
	 * otherwise asks WeChat to make the code unavailable. Only a failed unavailable call starts
	 * another round, so at most three rounds run.
	 */
	private void verifyWxCode(MbrCoupon mbrCoupon, MbrHasCoupon mbrHasCoupon, int tryTimes, String errorMsg) {
		// On the fourth call the last error text goes to the compensation queue instead of another
		// round. That text is null if every unavailable call returned null.
		if (tryTimes > 3) {
			// 重试次数用尽, 记录错误交由补偿处理
			recordVerifyWxCodeError(mbrCoupon, mbrHasCoupon, errorMsg);
			return;
		}
		// 查询微信卡券
		CodeGetResult codeGetResult = getWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(),
				mbrCoupon.getMerchantId());
		// A null or failed query falls through to the last branch; getWxCode has already tried the
		// query up to twice.
		if (codeGetResult != null && codeGetResult.isSuccess() && codeGetResult.getCanConsume()) {
			// 可以核销
			// 核销微信卡券
			CodeConsumeResult codeConsumeResult = consumeWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(),
					mbrCoupon.getMerchantId());
			if (codeConsumeResult != null && codeConsumeResult.isSuccess()) {
				// 微信卡券核销成功
				mbrHasCoupon.wxVerified();
				mbrHasCouponRepository.update(mbrHasCoupon);
			} else {
				// 核销失败 尝试失效微信优惠券
				BaseResult unavailableResult = unavailableWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(),
						mbrCoupon.getMerchantId());
				if (unavailableResult != null && unavailableResult.isSuccess()) {
					// 微信优惠券失效成功
					mbrHasCoupon.wxUnavaliable();
					mbrHasCouponRepository.update(mbrHasCoupon);
				} else {
					if (unavailableResult != null) {
						// Keeps WeChat's error code and message for the compensation record; a
						// null result keeps the previous message.
						errorMsg = unavailableResult.getErrcode() + "：" + unavailableResult.getErrmsg();
					}
					++tryTimes;
					verifyWxCode(mbrCoupon, mbrHasCoupon, tryTimes, errorMsg);
				}
			}
		} else if (codeGetResult != null && (Objects.equals(codeGetResult.getUserCardStatus(), WxUserCardStatus.DELETE.code)
				|| Objects.equals(codeGetResult.getUserCardStatus(), WxUserCardStatus.EXPIRE.code)
				|| Objects.equals(codeGetResult.getUserCardStatus(), WxUserCardStatus.UNAVAILABLE.code))) {
			// 卡券已删除、已过期或已失效 将微信优惠券失效
			mbrHasCoupon.wxUnavaliable();
			// These user card statuses need no WeChat call; the record is only marked and saved
			// locally.
			mbrHasCouponRepository.update(mbrHasCoupon);
		} else if (codeGetResult != null && (Objects.equals(codeGetResult.getUserCardStatus(), WxUserCardStatus.CONSUMED.code))) {
			// 卡券已被核销 将微信优惠券核销
			mbrHasCoupon.wxVerified();
			// A code already consumed in WeChat counts as verified, so a repeat run ends without a
			// second consume.
			mbrHasCouponRepository.update(mbrHasCoupon);
		} else {
			// 查询失败或其他状态 尝试失效微信优惠券
			BaseResult unavailableResult = unavailableWxCode(mbrCoupon.getWxCardId(), mbrHasCoupon.getVerifyCode(),
					mbrCoupon.getMerchantId());
			if (unavailableResult != null && unavailableResult.isSuccess()) {
				// 微信优惠券失效成功
				mbrHasCoupon.wxUnavaliable();
				mbrHasCouponRepository.update(mbrHasCoupon);
			} else {
				if (unavailableResult != null) {
					errorMsg = unavailableResult.getErrcode() + "：" + unavailableResult.getErrmsg();
					// Only this branch logs the error text; the consume-failure branch above keeps
					// it without logging.
					log.warn(errorMsg);
				}
				++tryTimes;
				verifyWxCode(mbrCoupon, mbrHasCoupon, tryTimes, errorMsg);
			}
		}
	}

	/**
	 * 核销微信卡券
	 * 
	 * @param mbrCouponId    卡券id
	 * @param mbrHasCouponId 会员拥有优惠券记录id
	 */
	public void verifyWxCode(MbrCouponId mbrCouponId, MbrHasCouponId mbrHasCouponId) {
		// Loads both records and restarts at attempt 1, so each call gets three fresh rounds.
		MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrCouponId);
		MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(mbrHasCouponId);
		verifyWxCode(mbrCoupon, mbrHasCoupon, 1, null);
	}

	private CodeGetResult getWxCode(String wxCardId, String code, MerchantId merchantId) {

		// The do-while with ++count < 3 runs at most two queries: count 1 runs, becomes 2 and runs
		// again, then becomes 3 and stops. A fresh token is fetched on each try. It returns the
		// first success, or else logs and returns the last result, which may be null.
		int codegetcount = 1;
		CodeGetResult codeGetResult = null;
		// 查询失败时重试
		do {
			CodeGet codeGet = new CodeGet();
			codeGet.setCardId(wxCardId);
			codeGet.setCode(code);
			codeGet.setCheckConsume(false);

			String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
			codeGetResult = CardAPI.codeGet(accessToken, codeGet);

			if (codeGetResult != null && codeGetResult.isSuccess()) {
				return codeGetResult;
			}

		} while (++codegetcount < 3);
		log.info("微信code查询结果返回：" + JsonUtil.toJSONString(codeGetResult));
		return codeGetResult;

	}

	/**
	 * A single attempt with no retry; the result, possibly null, is logged and returned for
	 * verifyWxCode to judge.
	 */
	private BaseResult unavailableWxCode(String wxCardId, String code, MerchantId merchantId) {

		CodeUnavailable codeUnavailable = new CodeUnavailable();
		codeUnavailable.setCardId(wxCardId);
		codeUnavailable.setCode(code);
		String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
		BaseResult baseResult = CardAPI.codeUnavailable(accessToken, codeUnavailable);
		log.info("微信code失效结果返回：" + JsonUtil.toJSONString(baseResult));
		return baseResult;
	}

	/**
	 * A single consume attempt; verifyWxCode falls back to making the code unavailable when this
	 * returns null or an error.
	 */
	private CodeConsumeResult consumeWxCode(String wxCardId, String code, MerchantId merchantId) {

		CodeConsume codeConsume = new CodeConsume();
		codeConsume.setCardId(wxCardId);
		codeConsume.setCode(code);
		String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
		CodeConsumeResult codeConsumeResult = CardAPI.codeConsume(accessToken, codeConsume);
		log.info("微信code黑侠结果返回：" + JsonUtil.toJSONString(codeConsumeResult));
		return codeConsumeResult;
	}

	/**
	 * Same two-try pattern as getWxCode, here fetching the card's details by card id for
	 * checkAuditStatus.
	 */
	private GetCashResult getWxCash(String wxCardId, MerchantId merchantId) {

		int codegetcount = 1;
		GetCashResult getCashResult = null;
		// 查询失败时重试
		do {
			String accessToken = memberRedisDomainService.getMerchantAccessToken(merchantId.getId());
			getCashResult =  CardAPI.getByCardId(accessToken, wxCardId);

			if (getCashResult != null && getCashResult.isSuccess()) {
				return getCashResult;
			}

		} while (++codegetcount < 3);
		log.info("微信cardId查询Cash结果返回：" + JsonUtil.toJSONString(getCashResult));
		return getCashResult;

	}

	/**
	 * Builds a compensation entry tagged WX_VERIFY_ERROR with this class name, the error text, the
	 * current time and the coupon and record ids. It then pushes the entry's JSON onto the head of
	 * the Redis list MEMBER_MANAGER_API_COMP_QUEUE.
	 */
	private void recordVerifyWxCodeError(MbrCoupon mbrCoupon, MbrHasCoupon mbrHasCoupon, String errorMsg) {
		VerifyWxCodeCompensator verifyWxCodeCompensator = new VerifyWxCodeCompensator();
		verifyWxCodeCompensator.setBusiness("WX_VERIFY_ERROR");
		verifyWxCodeCompensator.setErrClass(this.getClass().toString());
		verifyWxCodeCompensator.setErrMessage(errorMsg);
		verifyWxCodeCompensator.setErrTime(DateUtils.toLocalDateTime(new Date()));

		// The data object belongs to a non-static inner class, so it has to be created through the
		// outer compensator instance.
		VerifyWxCodeCompensator.VerifyWxCodeCompensatorData data = verifyWxCodeCompensator.new VerifyWxCodeCompensatorData();
		data.setMbrCouponId(mbrCoupon.getId().getId());
		data.setMbrHasCouponId(mbrHasCoupon.getId().getId());
		verifyWxCodeCompensator.setData(data);

		redisTemplate.opsForList().leftPush("MEMBER_MANAGER_API_COMP_QUEUE",
				JSONObject.toJSONString(verifyWxCodeCompensator));
	}

}

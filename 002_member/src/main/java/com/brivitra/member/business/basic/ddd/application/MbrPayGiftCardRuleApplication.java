/*
 * Handles pay-gift-card rules and the rewards given when a member opens a card. Rule creation
 * turns a command into an `MbrPayGiftCardRule` and hands it to `MbrPayGiftCardDomainService`, and
 * rule updates go to the same service. `registoryPost` reads the merchant's first `InMbrConfig`
 * row and grants the configured coupon and a positive gift score, each at most once per member,
 * writing what was granted onto the caller's `MemberLogin`. `collarMbrCardGiftInfo` reads the same
 * config row to choose the prompt text shown when a card is claimed, using `canUseCoupon` to
 * decide whether the coupon prompt applies.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantUserId;
import com.brivitra.member.business.basic.ddd.domain.service.model.MemberLogin;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.business.coupon.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponUseStore;
import com.brivitra.member.business.coupon.dao.model.InMbrHasCouponExample;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.domain.model.GetChannelEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardRule;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrPayGiftCardWxStatusEnum;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponUseStoreRepository;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.business.coupon.ddd.domain.service.MbrPayGiftCardDomainService;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreStreamMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreStreamExample;
import com.brivitra.member.business.score.ddd.application.command.CreatePayGiftCardRuleCommand;
import com.brivitra.member.business.score.ddd.application.command.ModifyPayGiftCardRuleCommand;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrPayGiftCardRuleApplication {
    // 日志
    private static final Logger log = LoggerFactory.getLogger(MbrPayGiftCardRuleApplication.class);

    @Autowired
    private MbrPayGiftCardDomainService mbrPayGiftCardDomainService;

    @Autowired
    private MbrAccountRepository mbrAccountRepository;

    @Autowired
    private CouponDomainService couponDomainService;

    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;

    @Autowired
    private InMbrCouponMapper inMbrCouponMapper;

    @Autowired
    private InMbrHasCouponMapper inMbrHasCouponMapper;

    @Autowired
    private InMbrScoreStreamMapper inMbrScoreStreamMapper;

    @Autowired
    private MbrScoreStreamRepository mbrScoreStreamRepository;

    @Autowired
    protected MbrCouponApplication mbrCouponApplication;

    @Autowired
    private MbrCouponRepository mbrCouponRepository;

    @Autowired
    private MbrCouponUseStoreRepository mbrCouponUseStoreRepository;

    /**
     * Builds the new rule with a null second argument, WeChat status UNSET and both timestamps set
     * to the current time; the channel codes from the command are converted through
     * `GetChannelEnum.fromCodeList`.
     */
    public void createPayGiftCardRule(CreatePayGiftCardRuleCommand command) {
        //命令转换为领域模型
        MbrPayGiftCardRule mbrPayGiftCardRule = new MbrPayGiftCardRule(
                command.getMerchantId(),
                null,
                command.getBeginTime(),
                command.getEndTime(),
                command.getLeastCost(),
                GetChannelEnum.fromCodeList(command.getGetChannelList()),
                MbrPayGiftCardWxStatusEnum.UNSET, new Date(),new Date());
        mbrPayGiftCardDomainService.createRule(mbrPayGiftCardRule);
    }

    /**
     * The command goes to the domain service as is, with no conversion to a domain model here.
     */
    public void updatePayGiftCardRule(ModifyPayGiftCardRuleCommand command) {
        mbrPayGiftCardDomainService.updatePayGiftCard(command);
    }


    /**
     * 新会员注册开卡赠送
     *
     * @param member 新开通的会员
     */
    public void registoryPost(Member member, MemberLogin memberLogin) {
        // The merchant id selects the config row, and the merchant user id is later stored as the
        // operator on the score stream record.
        MerchantId merchantId = member.getOperationInfo().getMerchantId();
        MerchantUserId merchantUserId = member.getOperationInfo().getMerchantUserId();
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId());
        // When several config rows exist, only the first is used; an empty result skips both
        // gifts.
        List<InMbrConfig> inMbrConfigs = this.inMbrConfigMapper.selectByExample(example);

        if (!inMbrConfigs.isEmpty()) {
            InMbrConfig mbrConfig = inMbrConfigs.get(0);
            //开卡赠送优惠券
            Long giftMbrCouponId = mbrConfig.getGiftMbrCouponId();
            if (giftMbrCouponId != null) {//开卡赠送优惠券
                // If the configured coupon definition no longer exists, the coupon gift is skipped
                // and no error is raised.
                InMbrCoupon inMbrCoupon = inMbrCouponMapper.selectByPrimaryKey(giftMbrCouponId);
                if (inMbrCoupon != null) {
                    InMbrHasCouponExample inMbrHasCouponExample = new InMbrHasCouponExample();
                    inMbrHasCouponExample.createCriteria()
                            .andMemberIdEqualTo(member.getId().getId())
                            .andMbrCouponIdEqualTo(giftMbrCouponId);
                    // The count of this member's holdings of this coupon serves as a duplicate
                    // check, so a repeated call does not hand out the coupon a second time.
                    long count = inMbrHasCouponMapper.countByExample(inMbrHasCouponExample);
                    if (count < 1) {
                        // 赠送优惠券
                        MbrHasCoupon mbrHasCoupon = couponDomainService.memberClaimCoupon(null, member.getId(), inMbrCoupon.getCouponNumber());
                        // The id of the newly claimed holding is passed back to the caller through
                        // `memberLogin`.
                        memberLogin.setMbrHasCouponId(mbrHasCoupon.getId().getId());
                    }
                }
            }
            //开卡赠送积分
            if (mbrConfig.getGiftScore() != null
                    && BigDecimal.ZERO.compareTo(mbrConfig.getGiftScore()) < 0) {
                //查看开卡赠送的积分记录（去重），如果有则不赠送积分
                InMbrScoreStreamExample inMbrScoreStreamExample = new InMbrScoreStreamExample();
                // The duplicate check is by score type alone: any existing CARD_GIFT stream record
                // for the member blocks a new grant, whatever its amount.
                inMbrScoreStreamExample.createCriteria()
                        .andMemberIdEqualTo(member.getId().getId())
                        .andTypeEqualTo(MbrScoreType.CARD_GIFT.value);
                long count = inMbrScoreStreamMapper.countByExample(inMbrScoreStreamExample);
                if (count < 1) {
                    // 赠送积分
                    Long score = mbrConfig.getGiftScore().longValue();
                    String remark = "开通会员卡赠送" + score + "积分";
                    // The account is changed and saved before the stream record is built, so
                    // `getAvailableScore()` below already includes the new points.
                    MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
                    mbrAccount.changeScore(score, MbrScoreType.CARD_GIFT);
                    mbrAccountRepository.update(mbrAccount);
                    // The stream record keeps the credited score, the balance after the credit,
                    // the remark and the operator id; the other arguments are null.
                    MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), score, MbrScoreType.CARD_GIFT, null, null, null, null, mbrAccount.getAvailableScore(), remark, null, merchantUserId.getId(), null,null, null,null);
                    mbrScoreStreamRepository.save(mbrScoreStream);
                    // Only set when points were actually granted.
                    memberLogin.setMbrGiftScore(score);
                }
            }
        }
    }

    /**
     * 会员领卡时,提示礼券或者礼品
     */
    public void collarMbrCardGiftInfo(Long merchantId, Long storeId, BigDecimal payAmount,MemberLogin memberLogin) {
        // The prompt is chosen in order: a coupon prompt if the gift coupon is usable for this
        // merchant, store and amount, otherwise a score prompt if the gift score is positive,
        // otherwise a fixed default. Coupon amounts are shown with trailing zeros removed, so 5.00
        // becomes "5".
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        List<InMbrConfig> inMbrConfigs = this.inMbrConfigMapper.selectByExample(example);
        // With no config row, `memberLogin` is left untouched, and no default prompt is set
        // either.
        if (inMbrConfigs.isEmpty()) return;

        InMbrConfig inMbrConfig = inMbrConfigs.get(0);
        InMbrCoupon inMbrCoupon = inMbrCouponMapper.selectByPrimaryKey(inMbrConfig.getGiftMbrCouponId());
        if (inMbrCoupon != null) {
            MbrCoupon mbrCoupon = mbrCouponRepository.fromId(new MbrCouponId(inMbrCoupon.getId()));
            if (this.canUseCoupon(merchantId,storeId, payAmount,mbrCoupon)) {
                memberLogin.setOpencardPrompt(MessageFormat.format(Const.GIFT_COUPON_TEMPLATE, inMbrCoupon.getAmount().stripTrailingZeros().toPlainString()));
            }
        } else {
            // The gift tab is hidden only when the coupon record is missing; a coupon that exists
            // but fails `canUseCoupon` leaves the flag as it was.
            memberLogin.setShowGiftTap(false);
        }
        // The check is for a blank prompt rather than for a failed coupon, so a prompt that
        // `memberLogin` already carried also keeps the score prompt from being set.
        if (StringUtils.isBlank(memberLogin.getOpencardPrompt())
                && inMbrConfig.getGiftScore() != null
                && BigDecimal.ZERO.compareTo(inMbrConfig.getGiftScore()) < 0) {
            memberLogin.setOpencardPrompt(MessageFormat.format(Const.GIFT_SCORE_TEMPLATE, inMbrConfig.getGiftScore().stripTrailingZeros().toPlainString()));
        }
        if (StringUtils.isBlank(memberLogin.getOpencardPrompt())) {
            memberLogin.setOpencardPrompt("会员领卡 消费累计积分兑换好礼!");
        }
    }

    /**
     * 该优惠券是否可用于该订单（金额、有效期、所属商户、适用门店）
     */
    private boolean canUseCoupon(Long merchantId,Long storeId,BigDecimal payAmount,MbrCoupon mbrCoupon) {
        // Checks run in order: the coupon's own amount and validity check, then its merchant, then
        // its stores. Any exception from `checkVerifyCode` counts as "not usable".
        try {
            mbrCoupon.checkVerifyCode(payAmount, new Date());
        } catch (Exception e) {
            return false;
        }
        if (mbrCoupon.getMerchantId().getId() != merchantId) {
            log.warn("该卡券不属于该商户");
            return false;
        }
        // With no store id the store check is skipped.
        if (storeId != null) {
            // 验证适用门店
            List<InMbrCouponUseStore> stores =
                    mbrCouponUseStoreRepository.fromMbrCouponId(mbrCoupon.getId());
            // A coupon with no store list is treated as valid at every store.
            if (stores != null && stores.size() > 0) {
                // `Objects.equals` compares the store ids by value and tolerates a null id on a
                // store record.
                boolean match = stores.stream().anyMatch(i -> Objects.equals(storeId, i.getStoreId()));
                if (!match) {
                    log.warn("该卡券无法在当前门店使用");
                    return false;
                }
            }
        }
        return true;
    }
}

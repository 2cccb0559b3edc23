/*
 * Creates and updates pay-gift card rules and grants a new member's register gifts. Rule creation
 * builds the rule with UNSET WeChat status and current timestamps, and hands it to the domain
 * service, which also handles updates. registoryPost reads the merchant's config row through a
 * mapper and gives the configured coupon and gift score. Each is given only once per member,
 * checked by counting existing coupon and score-stream rows. The score grant updates the account,
 * records a score stream, then sends a change message.
 */
package com.brivitra.member.basic.ddd.application;

import com.brivitra.member.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.basic.dao.model.InMbrConfig;
import com.brivitra.member.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.model.MerchantUserId;
import com.brivitra.member.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.basic.ddd.domain.service.model.MemberLogin;
import com.brivitra.member.coupon.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.coupon.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.coupon.dao.model.InMbrHasCouponExample;
import com.brivitra.member.coupon.ddd.domain.model.GetChannelEnum;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.coupon.ddd.domain.model.MbrPayGiftCardRule;
import com.brivitra.member.coupon.ddd.domain.model.MbrPayGiftCardWxStatusEnum;
import com.brivitra.member.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.coupon.ddd.domain.service.MbrPayGiftCardDomainService;
import com.brivitra.member.score.dao.mapper.InMbrScoreStreamMapper;
import com.brivitra.member.score.dao.model.InMbrScoreStreamExample;
import com.brivitra.member.score.ddd.application.command.CreatePayGiftCardRuleCommand;
import com.brivitra.member.score.ddd.application.command.ModifyPayGiftCardRuleCommand;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreStreamRepository;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrPayGiftCardRuleApplication {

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
    private MemberMsgDomainService memberMsgDomainService;

    /**
     * 创建支付-有礼 赠送会员卡
     * @param command
     *
     */
    public void createPayGiftCardRule(CreatePayGiftCardRuleCommand command) {
        // The second argument is left null, and both timestamp arguments are set to the current
        // time at creation.
        MbrPayGiftCardRule mbrPayGiftCardRule = new MbrPayGiftCardRule(
                command.getMerchantId(),
                null,
                command.getBeginTime(),
                command.getEndTime(),
                command.getLeastCost(),
                GetChannelEnum.fromCodeList(command.getGetChannelList()),
                MbrPayGiftCardWxStatusEnum.UNSET,
                new Date(),
                new Date());
        // Persistence of the new rule is left to the domain service.
        mbrPayGiftCardDomainService.createRule(mbrPayGiftCardRule);
    }

    /**
     * 更新满付有礼
     * @param command 更新命令对象
     */
    public void updatePayGiftCardRule(ModifyPayGiftCardRuleCommand command) {
        mbrPayGiftCardDomainService.updatePayGiftCard(command);
    }

    /**
     *  注册后的赠品
     * @param member
     */
    public void registoryPost(Member member, MemberLogin memberLogin) {
        // Merchant and operator both come from the member's operation info, and the operator id is
        // written into the score stream.
        MerchantId merchantId = member.getOperationInfo().getMerchantId();
        MerchantUserId merchantUserId = member.getOperationInfo().getMerchantUserId();
        //通过商户id 查询开通会员时赠送的优惠券
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId());
        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(example);
        // Without a config row for the merchant, neither coupon nor score is granted.
        if (!inMbrConfigs.isEmpty()) {
            // Only the first matching config row is used.
            InMbrConfig mbrConfig = inMbrConfigs.get(0);
            Long giftMbrCouponId = mbrConfig.getGiftMbrCouponId();
            // The coupon is given only when the config names one and that coupon row exists.
            if (giftMbrCouponId != null) {
                InMbrCoupon inMbrCoupon = this.inMbrCouponMapper.selectByPrimaryKey(giftMbrCouponId);
                if (inMbrCoupon != null) {
                    InMbrHasCouponExample inMbrHasCouponExample = new InMbrHasCouponExample();
                    inMbrHasCouponExample.createCriteria()
                            .andMemberIdEqualTo(member.getId().getId())
                            .andMbrCouponIdEqualTo(giftMbrCouponId);
                    //查询是否领取过
                    long count = this.inMbrHasCouponMapper.countByExample(inMbrHasCouponExample);
                    // A count of 1 or more means this member already holds the coupon, so repeated
                    // calls do not claim it twice.
                    if (count < 1) {
                        //未领取过
                        //关联为会员领取优惠券
                        MbrHasCoupon mbrHasCoupon = couponDomainService.memberClaimCoupon(
                                member.getId(),
                                inMbrCoupon.getCouponNumber()
                        );
                        //放入memberInfo
                        memberLogin.setMbrHasCouponId(mbrHasCoupon.getId().getId());
                    }
                }
            }
            //赠送积分
            if (mbrConfig.getGiftScore() != null && BigDecimal.ZERO.compareTo(mbrConfig.getGiftScore()) < 0) {
                //若之前没赠送过积分
                InMbrScoreStreamExample inMbrScoreStreamExample = new InMbrScoreStreamExample();
                // Any earlier CARD_GIFT stream for this member blocks the grant. The check is by
                // member and type only, not by merchant.
                inMbrScoreStreamExample.createCriteria()
                        .andMemberIdEqualTo(member.getId().getId())
                        .andTypeEqualTo(MbrScoreType.CARD_GIFT.value);
                //查询是否赠送过积分
                long count = this.inMbrScoreStreamMapper.countByExample(inMbrScoreStreamExample);
                if (count < 1) {
                    //赠送积分
                    Long score = mbrConfig.getGiftScore().longValue();
                    // The same remark text is stored on the stream and passed to the change
                    // message.
                    String remark = "开通会员卡赠送" + score + "积分";
                    //获取帐户
                    MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
                    //修改积分
                    mbrAccount.changeScore(score, MbrScoreType.CARD_GIFT);
                    //保存
                    mbrAccountRepository.update(mbrAccount);
                    //新增流水
                    MbrScoreStream mbrScoreStream = new MbrScoreStream(
                            member.getId(),
                            score,
                            MbrScoreType.CARD_GIFT,
                            null,
                            null,
                            null,
                            null,
                            mbrAccount.getAvailableScore(),
                            remark,
                            null,
                            merchantUserId.getId(),
                            null,
                            null
                    );
                    // The stream is saved after the account update, carrying the account's
                    // available score after the change.
                    this.mbrScoreStreamRepository.save(mbrScoreStream);
                    //发送消息
                    this.memberMsgDomainService.sendMbrScoreChangeMsg(merchantId.getId(), mbrAccount, mbrScoreStream, remark);
                }
            }
        }
    }

}

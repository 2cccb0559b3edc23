/*
 * Handles member login and registration for WeChat entry points. wxLogin resolves or creates the
 * member for a mobile number under a merchant, guided by the state in the user context. It then
 * grants the merchant's configured gift coupon and gift score once per member, and returns the
 * member together with its WX user mapping. The smaller methods register applet members, bind user
 * mappings, and record face data by updating the WX mapping before the member's face id. Domain
 * repositories load and save members, while the one-time gift checks query mapper tables directly.
 */
package com.brivitra.member.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.application.command.RegisterMemberCommand;
import com.brivitra.member.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.dao.mapper.InMbrCouponMapper;
import com.brivitra.member.dao.mapper.InMbrHasCouponMapper;
import com.brivitra.member.dao.mapper.InMbrScoreStreamMapper;
import com.brivitra.member.dao.mapper.model.InMbrConfig;
import com.brivitra.member.dao.mapper.model.InMbrConfigExample;
import com.brivitra.member.dao.mapper.model.InMbrCoupon;
import com.brivitra.member.dao.mapper.model.InMbrHasCouponExample;
import com.brivitra.member.dao.mapper.model.InMbrScoreStreamExample;
import com.brivitra.member.domain.coupon.model.MbrHasCoupon;
import com.brivitra.member.domain.coupon.service.CouponDomainService;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.MbrUserMapping;
import com.brivitra.member.domain.member.model.MbrUserMappingRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.msg.MemberMsgDomainService;
import com.brivitra.member.domain.member.service.MemberDomainService;
import com.brivitra.member.domain.member.service.MemberScoreService;
import com.brivitra.member.domain.member.service.model.MemberLogin;
import com.brivitra.member.domain.score.model.MbrScoreStream;
import com.brivitra.member.domain.score.model.MbrScoreStreamRepository;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.brivitra.member.share.member.model.MbrUserContext;
import com.brivitra.member.share.member.model.MbrUserMappingType;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.score.model.MbrScoreType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class LoginApplication {

    @Autowired
    private MemberRepository memberRepository;
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;
    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private MemberScoreService memberScoreService;
    @Autowired
    private MemberApplication memberApplication;
    @Autowired
    private MemberDomainService memberDomainService;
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
     * Looks up the member that already holds this mobile under the merchant; the result may be
     * null, and the switch below may replace it.
     */
    public MemberLogin wxLogin(MbrUserContext userContext) {
        // Validate.notNull throws NullPointerException, so a context missing any of these five
        // fields stops before any lookup or write.
        Validate.notNull(userContext.getMobile());
        Validate.notNull(userContext.getMerchantId());
        Validate.notNull(userContext.getMbrUserMappingType());
        Validate.notNull(userContext.getOpenId());
        Validate.notNull(userContext.getState());

        String mobile = userContext.getMobile();
        MerchantId merchantId = new MerchantId(userContext.getMerchantId());
        Member member = memberRepository.fromMerchantIdAndMobile(merchantId, mobile);

        // Only PAYMENT_IS and NON_MEMBERS are handled; for any other state the member found by
        // mobile is used as it is.
        switch (userContext.getState()) {
            //同步的是支付即会员的信息
            case PAYMENT_IS:
                //查询支付即会员的信息
                MbrUserMapping userMapping = mbrUserMappingRepository.from(userContext.getOpenId(), merchantId, MbrUserMappingType.WX);
                // The openid must map to a member whose mobile is still blank; a missing mapping
                // or a member that already has a mobile is rejected with the same message.
                if (null == userMapping) {
                    throw new BaseException("", "当前会员非支付即会员");
                }
                Member masterMember = memberRepository.fromId(userMapping.getMemberId());
                if (null == masterMember) {
                    throw new BaseException("", "支付即会员的信息不存在");
                }
                if (StringUtils.isNotBlank(masterMember.getMobile())) {
                    throw new BaseException("", "当前会员非支付即会员");
                }
                //查询当前手机号的信息
                if (null != member) {
                    //判断当前手机号是否已经关注
                    MbrUserMapping mobileUserMapping = mbrUserMappingRepository.from(member.getId(), merchantId, MbrUserMappingType.WX);
                    // A mobile member without a WX mapping is merged into the master member; one
                    // with a mapping is accepted only when it is the master member itself, and
                    // otherwise the mobile counts as already registered.
                    if (null == mobileUserMapping) {
                        memberDomainService.merge(masterMember, member);
                    } else if (!Objects.equals(masterMember.getId().getId(), member.getId().getId())) {
                        throw new BaseException("", "手机号码已经被注册");
                    }
                }

                // The master member takes the mobile and becomes the member used for the gifts and
                // the result, whether or not a mobile member existed.
                masterMember.modifyMobile(mobile);
                memberRepository.update(masterMember);
                member = masterMember;
                break;

            case NON_MEMBERS:
                if (null == member) {
                    // No member has this mobile yet, so one is auto-registered from the H5
                    // terminal with the context's openid and mopenid.
                    RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(userContext.getName(), userContext.getSex(),
                            mobile, userContext.getHeadimgurl(),
                            null, userContext.getMerchantId(), null, null,
                            MbrSourceTerminal.H5_TERMINAL.value, "", userContext.getMerchantUserId(),
                            userContext.getOpenId(),
                            userContext.getMopenId(), "");
                    member = memberApplication.wxAutoRegisterMember(registerMemberCommand, MbrUserMappingType.WX);
                } else {
                    // For an existing member, the mapping of the requested type is reused with
                    // refreshed openid and mopenid, or a new one is built, and then bound.
                    MbrUserMapping mobileUserMapping = mbrUserMappingRepository.from(member.getId(), merchantId, userContext.getMbrUserMappingType());
                    if (mobileUserMapping == null) {
                        mobileUserMapping = new MbrUserMapping(member.getId(), merchantId, userContext.getOpenId(), userContext.getMopenId(), userContext.getMbrUserMappingType(), "", "");
                    } else {
                        mobileUserMapping.modifyOpenid(userContext.getOpenId());
                        mobileUserMapping.modifyMopenid(userContext.getMopenId());
                    }

                    memberDomainService.bindWX(member, mobileUserMapping);
                }
                break;
        }

        //查询 营销配置表来获取优惠券id
        MemberLogin memberLogin = new MemberLogin();
        // Only the first config row for the merchant is read; when there are no rows, neither a
        // coupon nor a score is granted.
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(userContext.getMerchantId());
        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(example);
        if (!inMbrConfigs.isEmpty()) {
            //优惠券的赠送
            Long giftMbrCouponId = inMbrConfigs.get(0).getGiftMbrCouponId();
            // A coupon is granted only when the config names one and that coupon row exists.
            if (giftMbrCouponId != null) {
                //是否已经发放
                InMbrCoupon inMbrCoupon = inMbrCouponMapper.selectByPrimaryKey(giftMbrCouponId);
                if (inMbrCoupon != null) {
                    InMbrHasCouponExample inMbrHasCouponExample = new InMbrHasCouponExample();
                    inMbrHasCouponExample.createCriteria()
                            .andMemberIdEqualTo(member.getId().getId())
                            .andMbrCouponIdEqualTo(giftMbrCouponId);
                    // An earlier holding of this coupon by the member blocks the grant, so on a
                    // second login the count is 1 and nothing more is claimed.
                    long count = inMbrHasCouponMapper.countByExample(inMbrHasCouponExample);
                    if (count < 1) {
                        //优惠券发放
                        MbrHasCoupon mbrHasCoupon =
                                couponDomainService.memberClaimCoupon(member.getId(), inMbrCoupon.getCouponNumber());
                        // The result carries a coupon id only when a coupon was claimed during
                        // this call.
                        memberLogin.setMbrHasCouponId(mbrHasCoupon.getId().getId());
                    }
                }
            }
            //积分赠送
            if (inMbrConfigs.get(0).getGiftScore() != null && !inMbrConfigs.get(0).getGiftScore().equals(new BigDecimal(0))) {
                // An earlier CARD_GIFT score stream for the member blocks a second score grant, in
                // the same way as the coupon check.
                InMbrScoreStreamExample inMbrScoreStreamExample = new InMbrScoreStreamExample();
                inMbrScoreStreamExample.createCriteria()
                        .andMemberIdEqualTo(member.getId().getId())
                        .andTypeEqualTo(MbrScoreType.CARD_GIFT.value);
                long count = inMbrScoreStreamMapper.countByExample(inMbrScoreStreamExample);
                if (count<1) {
                    //积分变更
                    Long score = inMbrConfigs.get(0).getGiftScore().longValue();
                    String remark = "开通会员卡赠送"+score+"积分";
                    // The account is changed and saved before the stream is built, so the stream
                    // records the available score after the gift.
                    MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
                    mbrAccount.changeScore(score, MbrScoreType.CARD_GIFT);
                    mbrAccountRepository.update(mbrAccount);
                    //积分记录
                    MbrScoreStream mbrScoreStream = new MbrScoreStream(
                            member.getId(), score, MbrScoreType.CARD_GIFT,
                            null, null, null, null,
                            mbrAccount.getAvailableScore(), remark, null, member.getOperationInfo().getMerchantUserId().getId(), null, null
                    );
                    mbrScoreStreamRepository.save(mbrScoreStream);

                    //发送模板消息
                    memberMsgDomainService.sendMbrScoreChangeMsg(userContext.getMerchantId(), mbrAccount, mbrScoreStream, remark);
                }
            }
        }

        memberLogin.setMember(member);
        // The returned mapping is read again with type WX, whatever mapping type the context
        // requested.
        MbrUserMapping mobileUserMapping = mbrUserMappingRepository.from(member.getId(), merchantId, MbrUserMappingType.WX);
        memberLogin.setMbrUserMapping(mobileUserMapping);

        return memberLogin;
    }

    public static void main(String[] args) {
        MbrUserContext mbrUserContext = new MbrUserContext();
        System.out.println(mbrUserContext.getMerchantUserId());
    }

    /**
     * Registers an applet member with the applet source terminal; the openid and mopenid slots
     * stay empty and only the sub openid is passed in the last slot.
     */
    public Member wxAppletRegister(MbrUserContext userContext) {
        RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(userContext.getName(), userContext.getSex(),
                userContext.getMobile(), userContext.getHeadimgurl(),
                null, userContext.getMerchantId(), null, null,
                MbrSourceTerminal.APPLET_TERMINAL.value, "", userContext.getMerchantUserId(),
                "",
                "", userContext.getSubOpenId());
        Member member = memberApplication.wxAutoRegisterMember(registerMemberCommand, MbrUserMappingType.WX);
        return member;
    }

    public void bindWXUserMapping(Member member, MbrUserMapping userMapping) {
        memberDomainService.bindWX(member, userMapping);
    }

    /**
     * Loads the member by id and then binds the mapping, as the overload taking a Member does.
     */
    public void bindWXUserMapping(Long memberId, MbrUserMapping userMapping) {
        Member member = memberRepository.fromId(new MemberId(memberId));
        memberDomainService.bindWX(member, userMapping);
    }

    /**
     * The face image goes onto the WX mapping first, which fails if the member has none, and only
     * after that is the face id written to the member.
     */
    public void entryFaceSuccess(Long memberId, Long merchantId, String imageUrl, String faceId) {
        inputFaceImgUrlUserMapping(memberId, merchantId, imageUrl);
        Member member = memberRepository.fromId(new MemberId(memberId));
        member.modifyFaceId(faceId);
        memberRepository.update(member);
    }


    public void inputFaceImgUrlUserMapping(Long memberId, Long merchantId, String imageUrl) {
        MbrUserMapping mbrUserMapping = mbrUserMappingRepository.from(new MemberId(memberId), new MerchantId(merchantId), MbrUserMappingType.WX);
        // Spring's Assert throws IllegalArgumentException when the member has no WX mapping for
        // this merchant.
        Assert.notNull(mbrUserMapping, "mbrUserMapping is null");
        mbrUserMapping.modifyAiFaceImg(imageUrl);
        Member member = memberRepository.fromId(new MemberId(memberId));
        // The changed mapping is persisted through bindWX, not through a mapping repository
        // update.
        this.bindWXUserMapping(member, mbrUserMapping);
    }
}

/*
 * Signs members in through WeChat for a merchant and records their WeChat ids and face data.
 * wxLogin checks the context, finds any member by merchant and mobile, and reads the merchant's
 * current WXPAY channel. It then takes one of two paths, chosen by the login state: a
 * pay-as-member gains a mobile number, or a non-member is registered or bound. Both paths end by
 * reading the member's WX mapping back into the result. The applet and face methods share the same
 * repositories, and face entry writes the mapping before the member.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.ExtendInfo;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.service.MemberDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.model.MemberLogin;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.enums.ActivityTypeEnum;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.utils.PayChannel;
import com.brivitra.member.business.invitation.enums.InvitationActivityGainRuleType;
import com.brivitra.member.business.invitation.mvc.command.ProcessActivityRewardCommand;
import com.brivitra.member.business.invitation.mvc.service.MbrInvitationActivityService;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 登录
 *
 */
@Service
public class LoginApplication {

    @Autowired
    private MemberRepository memberRepository;
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;
    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private EntryApplication entryApplication;
    @Autowired
    private MemberApplication memberApplication;
    @Autowired
    private MemberDomainService memberDomainService;
    /**
     * 发卡规则
     */
    @Autowired
    private MbrPayGiftCardRuleApplication mbrPayGiftCardRuleApplication;
    @Autowired
    private MbrInvitationActivityService mbrInvitationActivityService;
    @Autowired
    private MemberDalMapper memberDalMapper;

    /**
     * @description: 注册或绑定支付即会员
     */
    public MemberLogin wxLogin(MbrUserContext userContext, ExtendInfo extendInfo){
        MemberLogin memberLogin = new MemberLogin();
        // Validate.notNull throws NullPointerException, so a missing mobile, merchant, mapping
        // type or state stops the login before any lookup.
        Validate.notNull(userContext.getMobile());
        Validate.notNull(userContext.getMerchantId());
        Validate.notNull(userContext.getMbrUserMappingType());
        Validate.notNull(userContext.getState());
        String mobile = userContext.getMobile();
        MerchantId merchantId = new MerchantId(userContext.getMerchantId());

        //会员
        Member member = memberRepository.fromMerchantIdAndMobile(merchantId,mobile);
        //当前使用支付通道
        PayChannel merchantPayChannel = entryApplication.fetchPayChannel(PayEntryEnum.WXPAY, userContext.getMerchantId());

        // Only PAYMENT_IS and NON_MEMBERS have branches; any other state changes nothing and goes
        // straight to building the result from the member found by mobile.
        switch (userContext.getState()){
            // A pay-as-member is found by the id of the channel in use: openId when the channel is
            // WX or POLY_2, wopenId for any other channel.
            case PAYMENT_IS:
            //扫码支付即会员登录时输入手机号，更新支付即会员的手机号
            //根据支付通道选择openid查询用户映射表获取支付即会员
            MbrUserMapping userMapping = mbrUserMappingRepository.from(merchantPayChannel == PayChannel.WX || merchantPayChannel == PayChannel.POLY_2 ? userContext.getOpenId() : userContext.getWopenId(),merchantId,MbrUserMappingType.WX,merchantPayChannel);
            // No mapping means this WeChat user never became a member by paying, so mobile binding
            // is refused.
            if(null == userMapping){
                throw  new BaseException("","当前会员非支付即会员");
            }
            //获取支付即会员并更新
            Member masterMember = memberRepository.fromId(userMapping.getMemberId());
            if(null == masterMember){
                throw  new BaseException("","支付即会员的信息不存在");
            }
            // A pay-as-member has no mobile yet; one that already has a mobile is rejected.
            if(StringUtils.isNotBlank(masterMember.getMobile())){
                throw  new BaseException("","当前会员非支付即会员");
            }
            // When the mobile already belongs to a member: if that member has no WX mapping, it is
            // merged into the pay-as-member. If it has one, the login passes only when both are
            // the same member id.
            if(null != member){
                //手机号会员存在
                MbrUserMapping mobileUserMapping = mbrUserMappingRepository.from(member.getId(), merchantId, MbrUserMappingType.WX);
                if(null == mobileUserMapping){
                    //手机号会员无映射，合并到支付即会员
                    memberDomainService.merge(masterMember,member);
                }else{
                    //两个会员都存在且映射到不同用户
                    if(!Objects.equals(masterMember.getId().getId(), member.getId().getId())){
                        // The mobile is held by a different member who already has a WX mapping,
                        // so it cannot move to the pay-as-member.
                        throw  new BaseException("","手机号码已经被注册");
                    }
                }
            }
            //更新支付即会员手机号
            masterMember.modifyMobile(mobile);
            // The mobile change is saved before the pay-as-member replaces the mobile lookup's
            // result.
            memberRepository.update(masterMember);
            // From here the pay-as-member is the member returned and used for the final mapping
            // lookup.
            member = masterMember;
            break;

            // A missing mobile member is registered with the user's WeChat ids; otherwise the ids
            // are bound to the existing member.
            case NON_MEMBERS:
            //非会员微信授权登录，手机号无会员则注册，否则绑定用户映射
                if(null == member){
                    //注册会员
                    RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(userContext.getName(),
                            userContext.getSex(), mobile, userContext.getHeadimgurl(), null,
                            Const.NONE_MBR_LEVEL, userContext.getMerchantId(), null, null,
                            MbrSourceTerminal.H5_TERMINAL.value, "", null, userContext.getOpenId(), userContext.getMopenId(),
                            "", userContext.getWopenId());

                    // Registers with no member level, H5 as the source terminal, and the openId,
                    // mopenId and wopenId from the context.
                    member = memberApplication.wxAutoRegisterMember(registerMemberCommand, MbrUserMappingType.WX);
                    // 注册后处理
                    mbrPayGiftCardRuleApplication.registoryPost(member, memberLogin);
                    // 保存推荐人
                    if (null != extendInfo && null != extendInfo.getRecommendMbrId() && null != extendInfo.getActivityId()) {
                        InMember inMember = new InMember();
                        inMember.setId(member.getId().getId());
                        inMember.setRecommendMbrId(extendInfo.getRecommendMbrId());
                        inMember.setResource(ActivityTypeEnum.INVITATION.value);
                        // Only the id, recommender and resource are set, and this selective update
                        // by primary key stores the recommender and the invitation source on the
                        // new member's row.
                        memberDalMapper.updateByPrimaryKeySelective(inMember);
                        // 活动处理
                        ProcessActivityRewardCommand command = ProcessActivityRewardCommand.builder()
                                .invitationActivityGainRuleType(InvitationActivityGainRuleType.REGISTER)
                                .merchantId(userContext.getMerchantId()).invitationAcivityId(extendInfo.getActivityId())
                                .recommendMbrId(extendInfo.getRecommendMbrId())
                                .invitedMbrId(member.getId().getId())
                                .build();
                        // The invitation activity is told that the invited member registered,
                        // linking recommender, invitee, merchant and activity.
                        mbrInvitationActivityService.processActivityReward(command);
                    }
                    // Only the registration path marks the login as a new member.
                    memberLogin.setNewMemberLogin(true);
                }else{
                    //会员存在,新建或更新用户映射的openId、mOpenId、wopenId并绑定
                    MbrUserMapping mobileUserMapping = mbrUserMappingRepository.from(member.getId(), merchantId, userContext.getMbrUserMappingType());
                    if(mobileUserMapping == null){
                        // A new mapping is built from the three WeChat ids when none exists; an
                        // existing one has all three ids overwritten with the context's values.
                        mobileUserMapping =  new MbrUserMapping(member.getId(), merchantId, userContext.getOpenId(),
                                userContext.getMopenId(), userContext.getMbrUserMappingType(),
                                null, null, userContext.getWopenId());
                    }else{
                        mobileUserMapping.modifyOpenid(userContext.getOpenId());
                        mobileUserMapping.modifyMopenid(userContext.getMopenId());
                        mobileUserMapping.modifyWopenId(userContext.getWopenId());
                    }
                    memberDomainService.bindWX(member,mobileUserMapping);
                }
            break;

        }

        memberLogin.setMember(member);
        // The WX mapping is read again after the state branch so the result reflects what was
        // bound, merged or registered.
        MbrUserMapping mobileUserMapping = mbrUserMappingRepository.from(member.getId(), merchantId, MbrUserMappingType.WX);
        memberLogin.setMbrUserMapping(mobileUserMapping);

        return memberLogin;
    }

    /**
     * Registers an applet user with the applet as the source terminal, the merchant user id and
     * the sub openId, then runs the same post-registration rule as wxLogin.
     */
    public Member wxAppletRegister(MbrUserContext userContext) {
        RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(userContext.getName(),
                userContext.getSex(), userContext.getMobile(), userContext.getHeadimgurl(), null,
                Const.NONE_MBR_LEVEL, userContext.getMerchantId(), null, null,
                MbrSourceTerminal.APPLET_TERMINAL.value, "", userContext.getMerchantUserId(), "", "",
                userContext.getSubOpenId(), null);
        Member member = memberApplication.wxAutoRegisterMember(registerMemberCommand, MbrUserMappingType.WX);
        // registoryPost needs a MemberLogin; this one is never returned, so only the member
        // reaches the caller.
        MemberLogin memberLogin = new MemberLogin();
        mbrPayGiftCardRuleApplication.registoryPost(member, memberLogin);
        return member;
    }

    //绑定MbrUserMapping
    public void bindWXUserMapping(Member member, MbrUserMapping userMapping){
        memberDomainService.bindWX(member, userMapping);
    }

    /**
     * Same as the overload above, but loads the member by id first.
     */
    public void bindWXUserMapping(Long memberId, MbrUserMapping userMapping) {
        Member member = memberRepository.fromId(new MemberId(memberId));
        memberDomainService.bindWX(member, userMapping);
    }

    /**
     * The face image is stored on the WX mapping first, then the face id is saved on the member.
     */
    public void entryFaceSuccess(Long memberId, Long merchantId, String imageUrl, String faceId) {
        inputFaceImgUrlUserMapping(memberId, merchantId, imageUrl);
        Member member = memberRepository.fromId(new MemberId(memberId));
        member.modifyFaceId(faceId);
        memberRepository.update(member);
    }

    /**
     * 录入人脸照片
     */
    public void inputFaceImgUrlUserMapping(Long memberId, Long merchantId, String imageUrl){
        MbrUserMapping mbrUserMapping = mbrUserMappingRepository.from(new MemberId(memberId), new MerchantId(merchantId), MbrUserMappingType.WX);
        // Without an existing WX mapping, a blank one is created and bound carrying only the face
        // image.
        if (mbrUserMapping == null) {
            mbrUserMapping = new MbrUserMapping();
        }
        //设置人脸照片
        mbrUserMapping.modifyAiFaceImg(imageUrl);
        //更新用户映射
        Member member = memberRepository.fromId(new MemberId(memberId));
        // Calls the same bindWX step the WeChat login uses, so face images are stored through the
        // member's binding.
        bindWXUserMapping(member, mbrUserMapping);
    }

}

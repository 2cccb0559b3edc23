/*
 * Handles WeChat H5 login for a member identified by merchant and mobile, and keeps that member's
 * WeChat identity mappings up to date. wxLogin looks up the member by mobile, gets the merchant's
 * WXPAY channel, and branches on the context state. For PAYMENT_IS it upgrades a payment-created
 * member by giving it the mobile, merging in a separate mobile-registered member when allowed. For
 * NON_MEMBERS it registers a new member with register gifts, or refreshes an existing member's
 * mapping. The result carries the member and its WX mapping, while the other methods bind
 * mappings, register applet users and store face data on the mapping and member.
 */
package com.brivitra.member.basic.ddd.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.service.MemberDomainService;
import com.brivitra.member.basic.ddd.domain.service.model.MemberLogin;
import com.brivitra.member.common.utils.PayChannel;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 会员登录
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

    @Autowired
    private MbrPayGiftCardRuleApplication mbrPayGiftCardRuleApplication;

    /**
     * 微信登录
     * @param userContext
     * @return
     */
    public MemberLogin wxLogin(MbrUserContext userContext) {
        // Created up front because registoryPost writes the claimed gift coupon id into it in the
        // NON_MEMBERS branch.
        MemberLogin memberLogin = new MemberLogin();
        // Validate.notNull throws NullPointerException, so a context missing mobile, merchant,
        // mapping type or state fails before any lookup.
        Validate.notNull(userContext.getMobile());
        Validate.notNull(userContext.getMerchantId());
        Validate.notNull(userContext.getMbrUserMappingType());
        Validate.notNull(userContext.getState());

        String mobile = userContext.getMobile();
        MerchantId merchantId = new MerchantId(userContext.getMerchantId());

        // Null when the mobile has no member under this merchant; the branches below depend on
        // that null.
        Member member = memberRepository.fromMerchantIdAndMobile(merchantId,mobile);

        // The channel decides which identifier the payment mapping is keyed by: PayChannel.WX uses
        // openId, any other channel uses wopenId.
        PayChannel merchantPayChannel = entryApplication.fetchPayChannel(PayEntry.WXPAY, userContext.getMerchantId());

        switch (userContext.getState()){
            // Payment-created member: the WX mapping found by payment identity points to the
            // master member, which must still have no mobile.
            case PAYMENT_IS:
                //若是支付即会员
                MbrUserMapping userMapping = mbrUserMappingRepository.from(
                        merchantPayChannel == PayChannel.WX
                                ? userContext.getOpenId()
                                : userContext.getWopenId(),
                        merchantId, MbrUserMappingType.WX, merchantPayChannel);
                // No mapping means this WeChat identity was never registered through payment.
                if(null==userMapping){
                    //当前会员非支付即会员
                    throw new BaseException("", "当前会员非支付即会员");
                }
                //查询该用户的信息会员
                Member masterMember = memberRepository.fromId(userMapping.getMemberId());
                if(null==masterMember){
                    throw new BaseException("", "支付即会员的信息不存在");
                }
                //如果支付即会员已经有手机号码，说明已经转正式会员了
                if (StringUtils.isNotBlank(masterMember.getMobile())){
                    throw new BaseException("", "当前会员非支付即会员");
                }
                //通过用户手机号查询会员
                if (null != member){
                    //提交的手机号已注册
                    //通过手机号查询对应的微信支付信息
                    MbrUserMapping mobileUserMapping = this.mbrUserMappingRepository.from(
                            member.getId(), merchantId, MbrUserMappingType.WX
                    );
                    // A mobile member with no WX mapping is merged into the master. If it has one,
                    // it must be the master itself. With master id 7, a mobile member id 9 that
                    // has a mapping throws, while id 7 passes.
                    if (null == mobileUserMapping){
                        //如果不存在，则把两个会员合并
                        this.memberDomainService.merge(masterMember, member);
                    }else {
                        //如果存在且不是同一会员，无法合并会员信息
                        if (!Objects.equals(masterMember.getId().getId(), member.getId().getId())){
                            //手机号码已经被注册
                            throw new BaseException("", "手机号码已经被注册");
                        }
                    }
                }
                //增加手机号码
                masterMember.modifyMobile(mobile);
                // Persists the new mobile after any merge, so the merge runs before the master is
                // saved.
                this.memberRepository.update(masterMember);
                // Switching to the master makes the closing mapping lookup use the master's id.
                member = masterMember;
                break;
            // New-to-membership login: register when the mobile is unknown, otherwise attach or
            // refresh the WeChat identifiers.
            case NON_MEMBERS:
                if(null==member){
                    // Arguments are positional. This call uses H5_TERMINAL as the source and
                    // passes openId, mopenId and wopenId in the last identifier slots.
                    RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(
                            userContext.getName(),
                            userContext.getSex(),
                            mobile,
                            userContext.getHeadimgurl(),
                            null,
                            userContext.getMerchantId(),
                            null,
                            null,
                            MbrSourceTerminal.H5_TERMINAL.value,
                            "",
                            null,
                            userContext.getOpenId(),
                            userContext.getMopenId(),
                            "",
                            userContext.getWopenId()
                    );
                    // Registration is followed immediately by register gifts, so the coupon id can
                    // reach memberLogin.
                    member = memberApplication.wxAutoRegisterMember(registerMemberCommand, MbrUserMappingType.WX);
                    //新会员注册后赠送卡
                    mbrPayGiftCardRuleApplication.registoryPost(member, memberLogin);
                } else {
                    //已经注册过会员,需要增加微信id 到mappingid
                    //查询当前用户的微信IOPENID
                    MbrUserMapping mobileUserMapping = this.mbrUserMappingRepository.from(
                            member.getId(), merchantId, userContext.getMbrUserMappingType()
                    );
                    // The mapping is looked up with the context's own mapping type, and a missing
                    // one is built with all three WeChat ids.
                    if (mobileUserMapping == null) {
                        //如果为空，需要增加一个微信信息
                        mobileUserMapping = new MbrUserMapping(
                                member.getId(),
                                merchantId,
                                userContext.getOpenId(),
                                userContext.getMopenId(),
                                userContext.getMbrUserMappingType(),
                                null,
                                null,
                                userContext.getWopenId()
                        );
                    }else {
                        //不为空just修改微信信息即可
                        mobileUserMapping.modifyOpenid(userContext.getOpenId());
                        mobileUserMapping.modifyMopenid(userContext.getMopenId());
                        mobileUserMapping.modifyWopenId(userContext.getWopenId());
                    }
                    // bindWX receives both newly built and modified mappings, so both cases are
                    // persisted the same way.
                    memberDomainService.bindWX(member, mobileUserMapping);
                }
                break;
                // Other states change nothing and keep the member found by mobile.
                default:
                    //do nothing
        }
        memberLogin.setMember(member);
        //放入微信信息
        MbrUserMapping mobileUserMapping = this.mbrUserMappingRepository.from(
                member.getId(), merchantId, MbrUserMappingType.WX
        );
        // The lookup always uses MbrUserMappingType.WX, whatever type the context carried, and the
        // mapping set here may be null.
        memberLogin.setMbrUserMapping(mobileUserMapping);
        return memberLogin;
    }

    /**
     * Registers without any mobile lookup, using APPLET_TERMINAL, the merchant user id and
     * subOpenId in the slot wxLogin fills with an empty string.
     */
    public Member wxAppletRegister(MbrUserContext userContext){
        RegisterMemberCommand registerMemberCommand = new RegisterMemberCommand(
                userContext.getName(),
                userContext.getSex(),
                userContext.getMobile(),
                userContext.getHeadimgurl(),
                null,
                userContext.getMerchantId(),
                null,
                null,
                MbrSourceTerminal.APPLET_TERMINAL.value,
                "",
                userContext.getMerchantUserId(),
                "",
                "",
                userContext.getSubOpenId()
                ,null
        );
        Member member = memberApplication.wxAutoRegisterMember(registerMemberCommand, MbrUserMappingType.WX);
        // This MemberLogin exists only so registoryPost has a target, and any coupon id written
        // into it is dropped.
        MemberLogin memberLogin = new MemberLogin();
        //新会员注册后赠送卡
        mbrPayGiftCardRuleApplication.registoryPost(member, memberLogin);
        return member;
    }



    /**
     * 绑定微信
     * @param member
     * @param userMapping
     */
    public void bindWXUserMapping(Member member, MbrUserMapping userMapping) {
        memberDomainService.bindWX(member, userMapping);
    }

    /**
     * 绑定微信
     * @param memberId
     * @param userMapping
     */
    public void bindWXUserMapping(Long memberId, MbrUserMapping userMapping) {
        // Loads the member by id and then delegates to the same bindWX as the overload above.
        Member member = this.memberRepository.fromId(new MemberId(memberId));
        memberDomainService.bindWX(member, userMapping);
    }

    //录入人脸
    public void entryFaceSuccess(Long memberId, Long merchantId, String imageUrl, String faceId) {

        // The image is stored on the mapping before the faceId. If no WX mapping exists, the
        // Assert stops the call and the faceId is never set.
        inputFaceImgUrlUserMapping(memberId, merchantId, imageUrl);

        //录入faceId
        Member member = memberRepository.fromId(new MemberId(memberId));
        member.modifyFaceId(faceId);
        memberRepository.update(member);
    }

    /**
     * 录入图片
     * @param memberId
     * @param merchantId
     * @param imageUrl
     */
    public void inputFaceImgUrlUserMapping(Long memberId, Long merchantId, String imageUrl) {
        MbrUserMapping mbrUserMapping = this.mbrUserMappingRepository.from(
                new MemberId(memberId), new MerchantId(merchantId), MbrUserMappingType.WX);
        // Spring's Assert.notNull throws IllegalArgumentException with this message.
        Assert.notNull(mbrUserMapping, "mbrUserMapping is null");
        mbrUserMapping.modifyAiFaceImg(imageUrl);

        Member member = memberRepository.fromId(new MemberId(memberId));
        // The changed image is saved through bindWX, together with a freshly loaded member.
        bindWXUserMapping(member, mbrUserMapping);
    }

}

/*
 * Finds the member for a WeChat login by the phone number and merchant in the user context, then
 * branches on the context's state. In the non-member state it either registers a new member
 * through MemberApplication or binds the WeChat openid pair to the member who already has that
 * phone. In the payment-is-member state it loads the member reached through the openid's WX
 * mapping, merges with or rejects another member holding the same phone, and writes the phone onto
 * the mapped member. The checks at the top let both branches rely on the validated context fields
 * being non-null.
 */
package com.brivitra.member.application;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.application.command.RegisterMemberCommand;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.MbrUserMapping;
import com.brivitra.member.domain.member.model.MbrUserMappingRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.service.MemberDomainService;
import com.brivitra.member.domain.member.service.MemberScoreService;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.brivitra.member.share.member.model.MbrUserContext;
import com.brivitra.member.share.member.model.MbrUserMappingType;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantId;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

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


    /**
     * Returns the resolved member. A state other than the two handled cases falls out of the
     * switch and returns the phone lookup result, which may be null.
     */
    public Member wxLogin(MbrUserContext userContext){
        // Validate.notNull throws on a null value, so a bad context fails before any lookup. Name
        // and sex are not checked and may reach registration as null.
        Validate.notNull(userContext.getMobile());
        Validate.notNull(userContext.getMerchantId());
        Validate.notNull(userContext.getMbrUserMappingType());
        Validate.notNull(userContext.getOpenId());
        Validate.notNull(userContext.getMopenId());
        Validate.notNull(userContext.getState());
        Validate.notNull(userContext.getHeadimgurl());
        String mobile = userContext.getMobile();
        MerchantId merchantId = new MerchantId(userContext.getMerchantId());
        // Null when no member under this merchant has the phone; both branches test it.
        Member member = memberRepository.fromMerchantIdAndMobile(merchantId,mobile);
        switch (userContext.getState()){
            case NON_MEMBERS:
                if(null == member){
                    // The arguments are positional, so their order alone decides which field each
                    // value fills. The source terminal is fixed to the H5 value.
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
                            userContext.getMopenId());
                    member = memberApplication.wxAutoRegisterMember(registerMemberCommand,MbrUserMappingType.WX);
                    return member;
                }
                // The phone already belongs to a member, so the openid and mopenid are linked to
                // that member as a WX mapping instead of registering a new one.
                memberDomainService.bind(new MbrUserMapping(member
                        .getId(),merchantId,userContext.getOpenId(),userContext.getMopenId(), MbrUserMappingType.WX));
                return member;
            case PAYMENT_IS:
                //先用openid查找 用户绑定信息,如果不存在 则为非支付即会员
                MbrUserMapping userMapping = mbrUserMappingRepository.from(userContext.getOpenId(), merchantId,
                        MbrUserMappingType.WX);
                // An openid with no WX mapping for this merchant is rejected as not a
                // payment-created member.
                if(null == userMapping){
                    throw new BaseException("","当前会员非支付即会员");
                }
                //然后查找当前openid在会员表中是否存在
                Member masterMember = memberRepository.fromId(userMapping.getMemberId());
                if(null == masterMember){
                    throw new BaseException("","支付即会员的信息不存在");
                }
                // A mapped member that already has a mobile is rejected on the same grounds, so a
                // phone is only ever filled in once here.
                if(StringUtils.isNotBlank(masterMember.getMobile())){
                    throw new BaseException("","当前会员非支付即会员");
                }
                //若当前手机号已存在
                if(null != member){
                    //查询手机号对应的会员是否已经有保存当前公众号open信息
                    MbrUserMapping mobileUserMapping = mbrUserMappingRepository.from(member.getId(),merchantId, MbrUserMappingType.WX);
                    // The phone's member has no WX mapping yet, so both members are handed to
                    // merge before the phone is written onto masterMember.
                    if(null == mobileUserMapping){
                        //实现手机号merge
                        memberDomainService.merge(masterMember,member);
                    }else{
                        // Raw ids are compared. If the phone's member has its own WX mapping and
                        // is a different member, the phone counts as taken. If it is the same
                        // member, the flow goes on.
                        if(!Objects.equals(masterMember.getId().getId(),member.getId().getId())){
                            throw new BaseException("","手机号码已经被注册");
                        }
                    }
                }
                
                // This runs whether or not another member held the phone, and the update persists
                // the new mobile.
                masterMember.modifyMobile(mobile);
                memberRepository.update(masterMember);
                member = masterMember;
                return member;
        }
        return member;
    }
}

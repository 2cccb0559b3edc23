/*
 * Registers members, links their WeChat identities and merges two members into one. Both
 * registration methods pick a default operator when none is given, draw a card number not yet held
 * by any member, build the Member and pass it to register. register saves the member first, then
 * an account seeded from the member's balance and score. bindWX creates or updates the member's WX
 * mapping for the merchant and sends the registration message when a mopenId first appears. merge
 * moves the slave's account and score into the master, then deletes the slave's account and member
 * rows.
 */
package com.brivitra.member.business.basic.ddd.domain.service;

import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXisvDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantUserId;
import com.brivitra.member.business.basic.ddd.domain.model.OperationInfo;
import com.brivitra.member.business.basic.ddd.domain.service.model.CreateMember;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 会员领域服务
 */
@Service
public class MemberDomainService {

    private static final Logger log = LoggerFactory.getLogger(MemberDomainService.class);

    @Autowired
    private MemberRepository memberRepository;
    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;
    @Autowired
    private MemberMsgDomainService memberMsgDomainService;
    @Autowired
    private WXisvDalMapper wXisvDalMapper;
    @Autowired
    private WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;
    @Autowired
    private MbrUserMappingRepository mbrUserMappingRepository;
    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MemberScoreService memberScoreService;

    @Value("${merchant.web.domain:''}")
    private String merchantDomain;
    @Value("${member.h5.domain:''}")
    private String memberH5Domain;

    /**
     * Builds a 12-character card number: the fixed prefix "88", four random digits, then the
     * current time as HHmmss, e.g. "88" + "4071" + "153012" gives "884071153012". A number
     * already given to a member is drawn again.
     */
    private String generateMemberCardNo() {
        StringBuilder cardNo = new StringBuilder();
        cardNo.append("88");
        cardNo.append(RandomUtils.nextInt(0, 10));
        cardNo.append(RandomUtils.nextInt(0, 10));
        cardNo.append(RandomUtils.nextInt(0, 10));
        cardNo.append(RandomUtils.nextInt(0, 10));

        String time = DateFormatUtils.format(new Date(), "HHmmss");

        cardNo.append(time);
        // If a member already holds the candidate, the method recurses for a new draw; within one
        // second the HHmmss part stays the same, so each retry differs only in the four random
        // digits, which allow 10,000 values.
        return memberRepository.fromMemberCardNum(cardNo.toString()) == null ? cardNo.toString() : generateMemberCardNo();
    }

    /**
     * 会员注册
     * @param createMember 会员服务模型构建者
     * @return 会员
     */
    public Member registerMember(CreateMember createMember) {
        OperationInfo operationInfo = createMember.getRegisterOperationInfo();
        MerchantUserId merchantUserId = operationInfo.getMerchantUserId();
        // With no operator on the request, the first of the merchant's default operator ids is
        // used; an empty list makes get(0) throw IndexOutOfBoundsException before anything is
        // saved.
        if (merchantUserId == null) { //操作id为空，设置默认的操作人id，技术批量会员注册
            List<Long> longs = merchantUserInfoDalMapper.selectDefaultMerchantUserIds(operationInfo.getMerchantId().getId());
            operationInfo.setMerchantUserId(new MerchantUserId(longs.get(0)));
        }

        String cardNo = generateMemberCardNo();
        // This constructor takes no balance, score or pay verification, so register seeds the
        // account with whatever Member holds for those by default.
        Member member = new Member(cardNo, createMember.getName(), createMember.getMobile(),
                createMember.getHeadimgurl(), createMember.getBirthday(), createMember.getMbrLevelId(),
                createMember.getSex(), operationInfo);
        this.register(member);
        return member;
    }

    /**
     * 商家会员注册
     * @param createMember
     * @return
     */
    public Member businessRegisterMember(CreateMember createMember) {
        OperationInfo operationInfo = createMember.getRegisterOperationInfo();
        MerchantUserId merchantUserId = operationInfo.getMerchantUserId();
        if (merchantUserId == null) { //操作id为空，设置默认的操作人id，技术批量会员注册
            List<Long> longs = merchantUserInfoDalMapper.selectDefaultMerchantUserIds(operationInfo.getMerchantId().getId());
            operationInfo.setMerchantUserId(new MerchantUserId(longs.get(0)));
        }

        String cardNo = generateMemberCardNo();
        // Unlike registerMember, the initial balance, score and pay verification from the request
        // go into the Member, and register then copies them into the account.
        Member member = new Member(cardNo, createMember.getName(), createMember.getMobile(),
                createMember.getHeadimgurl(), createMember.getBirthday(), createMember.getMbrLevelId(),
                createMember.getSex(), operationInfo, createMember.getAvailableBalance(),
                createMember.getAvailableScore(), createMember.getPayVerify());
        this.register(member);
        return member;
    }

    private void register(Member member){
        // The member is saved first because the account is keyed by member.getId(), which is read
        // only after this save returns.
        memberRepository.save(member);

        MbrAccount mbrAccount = new MbrAccount(new MemberId(member.getId().getId()));
        mbrAccount.setAvailableBalance(member.getAvailableBalance());
        mbrAccount.setAvailableScore(member.getAvailableScore());
        // Total score starts equal to available score, so a member registered with 200 available
        // points starts with 200 total.
        mbrAccount.setTotalScore(member.getAvailableScore());
        mbrAccountRepository.save(mbrAccount);

        log.info("会员注册成功，会员id={}，会员名称={}", member.getId(), member.getName());
    }

    public void bindWX(Member member,MbrUserMapping userMapping) {
        // The lookup is by member, by the merchant in the member's operation info and by type WX,
        // so each call either inserts one mapping or updates the existing one.
        MbrUserMapping mapping = mbrUserMappingRepository.from(member.getId(),member.getOperationInfo().getMerchantId(),MbrUserMappingType.WX);
        if (mapping == null) {
            //新增用户绑定关系
            mapping = new MbrUserMapping(member.getId(),member.getOperationInfo().getMerchantId(),userMapping.getOpenId(),userMapping.getMopenId(),
                    MbrUserMappingType.WX,userMapping.getAopenId(),userMapping.getAiFaceImg(),userMapping.getWopenId());
            mbrUserMappingRepository.save(mapping);
            //触发绑定微信，公众帐号推送消息
            if(StringUtils.isNotBlank(userMapping.getMopenId())) {
                memberMsgDomainService.sendMbrRegistryMsg(member,userMapping.getMopenId());
            }
        }else {
            //触发绑定微信，公众帐号推送消息
            boolean sendMsg = StringUtils.isBlank(mapping.getMopenId()) && StringUtils.isNotBlank(userMapping.getMopenId());
            //修改用户映射
            mapping.modifyAiFaceImg(userMapping.getAiFaceImg());
            // Each of the five identifiers from the incoming mapping is handed to its modify
            // method before the single update below.
            mapping.modifyAopenId(userMapping.getAopenId());
            mapping.modifyMopenid(userMapping.getMopenId());
            mapping.modifyOpenid(userMapping.getOpenId());
            mapping.modifyWopenId(userMapping.getWopenId());
            mbrUserMappingRepository.update(mapping);
            if (sendMsg) {
                memberMsgDomainService.sendMbrRegistryMsg(member,userMapping.getMopenId());
            }
        }
    }

    /**
     * 会员合并
     * @param master 主会员
     * @param slave 从会员， 合并完成会部删除
     */
    public void merge(Member master, Member slave){

        // 合并账户
        MbrAccount targetAccount = mbrAccountRepository.fromMemberId(master.getId());
        // Both accounts must exist, since transferTo is called on the slave's account; only the
        // master's account is written back because the slave's is deleted below.
        MbrAccount sourceAccount = mbrAccountRepository.fromMemberId(slave.getId());
        sourceAccount.transferTo(targetAccount);
        mbrAccountRepository.update(targetAccount);

        //积分合并
        memberScoreService.transfer(sourceAccount.getMemberId(), targetAccount.getMemberId());

        // 删除会员
        mbrAccountRepository.deleteByMemberId(sourceAccount.getMemberId().getId());
        memberRepository.deleteById(sourceAccount.getMemberId().getId());
    }

}

/*
 * Registers new members, links their WeChat identities and merges two members into one.
 * registerMember fills in the merchant's default user when the command names none, draws a card
 * number not yet in use, builds the Member and hands it to register, which saves the member and
 * then an empty account keyed by the member's id. bindWX creates or overwrites the member's WX
 * mapping for the member's merchant. It asks MemberMsgDomainService for a registration message
 * only when a mopenId is present for the first time. merge folds the slave's account and score
 * into the master's, then deletes the slave's account and the slave.
 */
package com.brivitra.member.basic.ddd.domain.service;

import com.brivitra.member.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.basic.ddd.dal.mapper.WXisvDalMapper;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMapping;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.basic.ddd.domain.model.MerchantUserId;
import com.brivitra.member.basic.ddd.domain.model.OperationInfo;
import com.brivitra.member.basic.ddd.domain.service.model.CreateMember;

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
     * 生成会员卡号
     * 规则: 88 + 四位随机数字 + 当前时分秒(HHmmss)
     */
    private String generateMemberCardNo() {
        // Card number is always 12 digits: "88", four random digits 0-9, then HHmmss, e.g. 88 +
        // 4071 + 143502 = 884071143502. A number already given to a member is drawn again.
        StringBuilder cardNo = new StringBuilder();
        cardNo.append("88");
        cardNo.append(RandomUtils.nextInt(0, 10));
        cardNo.append(RandomUtils.nextInt(0, 10));
        cardNo.append(RandomUtils.nextInt(0, 10));
        cardNo.append(RandomUtils.nextInt(0, 10));
        String time = DateFormatUtils.format(new Date(), "HHmmss");
        cardNo.append(time);
        return memberRepository.fromMemberCardNum(cardNo.toString()) == null ? cardNo.toString() : generateMemberCardNo();
    }

    /**
     * 注册开通会员
     * 开通会员生成实体，将会员信息及账户信息持久化
     *
     * @param createMember
     *         开通会员命令
     * @return 已创建的开通会员实体
     */
    public Member registerMember(CreateMember createMember) {
        // 执行开通会员

        OperationInfo operationInfo = createMember.getRegisterOperationInfo();
        // 获取商户用户id
        MerchantUserId merchantUserId = operationInfo.getMerchantUserId();
        // With no merchant user given, the first id from the default-user query is taken; an empty
        // result makes get(0) throw IndexOutOfBoundsException.
        if (merchantUserId == null) {
            // 未指定商户用户时使用商户的默认用户
            List<Long> longs = merchantUserInfoDalMapper.selectDefaultMerchantUserId(operationInfo.getMerchantId().getId());
            // Sets the user on the command's own OperationInfo, so this must run before the Member
            // is built below, which takes that same object.
            operationInfo.setMerchantUserId(new MerchantUserId(longs.get(0)));
        }
        // 生成会员卡号
        String cardNo = generateMemberCardNo();
        Member member = new Member(cardNo, createMember.getName(), createMember.getMobile(), createMember.getHeadimgurl(),
                createMember.getBirthday(), createMember.getSex(), operationInfo);
        // Persists the member and its account; the caller gets back the same Member instance.
        register(member);
        return member;
    }

    private void register(Member member) {
        // 将会员及其账户信息持久化
        memberRepository.save(member);
        // The account is made after the member is saved and takes a new MemberId built from the
        // member's id value.
        MbrAccount mbrAccount = new MbrAccount(new MemberId(member.getId().getId()));
        mbrAccountRepository.save(mbrAccount);
        log.info("会员注册成功，会员id={}，会员名称={}", member.getId(), member.getName());
    }

    /**
     * 绑定微信
     *
     * @param member 会员
     * @param wxInfo 微信数据
     */
    public void bindWX(Member member, MbrUserMapping wxInfo) {
        // Looks up the member's existing WX mapping under the member's merchant; null means the
        // member has none yet.
        MbrUserMapping mbrUserMapping = mbrUserMappingRepository.from(member.getId(),
                member.getOperationInfo().getMerchantId(), MbrUserMappingType.WX);
        if (mbrUserMapping == null) {
            // A first binding copies all five WeChat ids and the face image from wxInfo, and sends
            // the registration message only if the incoming mopenId is non-blank.
            mbrUserMapping = new MbrUserMapping(member.getId(),
                    member.getOperationInfo().getMerchantId(), wxInfo.getOpenId(),
                    wxInfo.getMopenId(), MbrUserMappingType.WX, wxInfo.getAopenId(),
                    wxInfo.getAiFaceImg(),wxInfo.getWopenId());
            mbrUserMappingRepository.save(mbrUserMapping);
            //绑定微信之后则发送注册成功模板消息
            if (StringUtils.isNotBlank(wxInfo.getMopenId())) {
                memberMsgDomainService.sendMbrRegistryMsg(member, wxInfo.getMopenId());
            }

        } else {
            // Worked out before the modify calls, because modifyMopenid replaces the stored value.
            // Stored blank and incoming "m1" sends the message; stored "m0" and incoming "m1" does
            // not, so an update sends it at most once.
            boolean sendMsgCase = StringUtils.isBlank(mbrUserMapping.getMopenId()) && StringUtils.isNotBlank(wxInfo.getMopenId());
            // Every field is overwritten with the incoming value, even when that value is blank.
            mbrUserMapping.modifyAiFaceImg(wxInfo.getAiFaceImg());
            mbrUserMapping.modifyAopenId(wxInfo.getAopenId());
            mbrUserMapping.modifyMopenid(wxInfo.getMopenId());
            mbrUserMapping.modifyOpenid(wxInfo.getOpenId());
            mbrUserMapping.modifyWopenId(wxInfo.getWopenId());
            mbrUserMappingRepository.update(mbrUserMapping);
            if (sendMsgCase) {
                memberMsgDomainService.sendMbrRegistryMsg(member, wxInfo.getMopenId());
            }
        }
    }

    /**
     * 合并两个会员账户,slave并入master
     * 合并过程: 1.slave的账户并入到master的账户
     *          2.slave的积分转移到master
     *          3.删除slave会员账户
     *          4.删除slave
     *
     */
    public void merge(Member master, Member slave) {

        // The master's account receives the balance, so it is the only account updated.
        MbrAccount consumerMemberAccount = mbrAccountRepository.fromMemberId(master.getId());

        MbrAccount memberAccount = mbrAccountRepository.fromMemberId(slave.getId());
        // Moves the slave account's holdings into the master account object; nothing is stored
        // until the update below.
        memberAccount.transferTo(consumerMemberAccount);

        mbrAccountRepository.update(consumerMemberAccount);

        // Score is moved separately by member id, after the master account is stored.
        memberScoreService.transfer(memberAccount.getMemberId(),consumerMemberAccount.getMemberId());

        // The slave's account row and then the slave member are removed, both by the slave's
        // member id taken from its account.
        mbrAccountRepository.deleteByMemberId(memberAccount.getMemberId().getId());
        memberRepository.deleteById(memberAccount.getMemberId().getId());
    }

}

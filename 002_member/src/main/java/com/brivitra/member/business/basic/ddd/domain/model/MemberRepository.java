/*
 * Spring component that loads and stores Member entities through MemberDalMapper, converting rows
 * with wrap and entities with unbox. Reads return the first matching row or null. The mobile
 * lookups count or return only the enabled members of one merchant. Registration details are split
 * across register columns on the row and regrouped into an OperationInfo on load, and the row's
 * merchant id comes from that OperationInfo.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.dao.model.InMemberExample;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.common.utils.MbrStringUtils;
import com.brivitra.member.business.coupon.ddd.domain.model.SwicthEnum;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MemberRepository implements Repository<Member, MemberId> {

    @Autowired
    private MemberDalMapper memberDalMapper;

    @Override
    public Member fromId(MemberId id) {
        // Dereferences id, so a null id throws; a missing row yields null through wrap.
        InMember inMember = memberDalMapper.selectByPrimaryKey(id.getId());
        return wrap(inMember);
    }

    /**
     * Matches the card number across all merchants and returns the first row, or null.
     */
    public Member fromMemberCardNum(String memberCardNum) {
        InMemberExample example = new InMemberExample();
        example.createCriteria().andMemberCardNumEqualTo(memberCardNum);
        List<InMember> inMemberList = memberDalMapper.selectByExample(example);
        if (!inMemberList.isEmpty()) {
            return wrap(inMemberList.get(0));
        }
        return null;
    }

    @Override
    public void update(Member member) {
        InMember inMember = unbox(member);
        // The id comes from the entity, so the member must already be saved; update sets its own
        // update time and ignores the entity's updateTime.
        inMember.setId(member.getId().getId());
        inMember.setUpdateTime(new Date());
        memberDalMapper.updateByPrimaryKeySelective(inMember);
    }

    @Override
    public void save(Member member) {
        InMember inMember = unbox(member);
        // unbox leaves the registration time out (updates must not change it), so a new member
        // stores the one its constructor set.
        inMember.setRegisterTime(member.getRegisterTime());
        memberDalMapper.insertSelective(inMember);
        // Reads the generated key back from the inserted row and assigns it to the passed member,
        // so the caller's object gets its id.
        member.setId(new MemberId(inMember.getId()));
    }

    /**
     * 获取商户名下该手机号的启用会员数
     *
     * @param merchantId 商家
     * @param mobile 手机号码
     * @return 会员数
     */
    public long countByMerchantIdAndMobile(MerchantId merchantId, String mobile) {
        InMemberExample example = new InMemberExample();
        // Disabled members with the same mobile are not counted.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andMobileEqualTo(mobile)
               .andEnableEqualTo(Enable.ENABLE.value);
        return memberDalMapper.countByExample(example);
    }

    /**
     * Returns the first enabled member with this mobile in the merchant, or null.
     */
    public Member fromMerchantIdAndMobile(MerchantId merchantId,String mobile){
        InMemberExample example = new InMemberExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andMobileEqualTo(mobile)
                .andEnableEqualTo(Enable.ENABLE.value);
        List<InMember> list = memberDalMapper.selectByExample(example);
        if (list != null && list.size() > 0){
            return wrap(list.get(0));
        }
        return null;
    }

    /**
     * Passes a null row through as null, so fromId can return the result directly.
     */
    private Member wrap(InMember inMember) {
        if (inMember == null) {
            return null;
        }
        // Rebuilds the registration context from the register columns; each missing optional
        // column becomes null in the OperationInfo.
        OperationInfo registerOperationInfo = new OperationInfo(
            new MerchantId(inMember.getMerchantId()),
            inMember.getRegisterStoreId() == null ? null : new StoreId(inMember.getRegisterStoreId()),
            inMember.getRegisterStoreUserId() == null ? null : new StoreUserId(inMember.getRegisterStoreUserId()),
            inMember.getRegisterTerminalType() == null
                ? null
                : MbrSourceTerminal.getSourceTerminal(inMember.getRegisterTerminalType()),
            inMember.getRegisterTerminalNum() == null ? null : inMember.getRegisterTerminalNum(),
            inMember.getRegisterMerchantUserId() == null ? null : new MerchantUserId(inMember.getRegisterMerchantUserId())
        );
        // A stored null sync status loads as SwicthEnum.OFF.
        Member member = new Member(new MemberId(inMember.getId()), inMember.getMemberCardNum(),
                inMember.getNickName() == null ? null : inMember.getNickName(), inMember.getName(), inMember.getMobile(),
                Sex.getSex(inMember.getSex()), inMember.getBirthday(), inMember.getMbrLevelId(),
                inMember.getRegisterTime(), inMember.getUpdateTime(), Enable.getEnable(inMember.getEnable()),
                AgreementType.getAgreementType(inMember.getAgreement()), registerOperationInfo,
                inMember.getHeadimgurl(),inMember.getSyncWxStatus() == null ? SwicthEnum.OFF : SwicthEnum.fromCode(inMember.getSyncWxStatus()),
                inMember.getSyncWxTime(),inMember.getFaceId());

        return member;
    }

    private InMember unbox(Member member) {
        InMember inMember = new InMember();
        inMember.setMemberCardNum(member.getMemberCardNum());
        inMember.setNickName(null == member.getNickName() ? null : member.getNickName());
        inMember.setName(MbrStringUtils.filterOffUtf8Mb4(member.getName())); //过滤emoji表情
        inMember.setMobile(member.getMobile());
        inMember.setHeadimgurl(member.getHeadimgurl());
        // Enum fields are stored by their value, and null stays null.
        inMember.setSex(null == member.getSex() ? null : member.getSex().value);
        inMember.setBirthday(member.getBirthday());
        inMember.setMbrLevelId(member.getMbrLevelId());
        inMember.setEnable(null == member.getEnable() ? null : member.getEnable().value);
        inMember.setAgreement(null == member.getAgreement() ? null : member.getAgreement().value);
        OperationInfo operationInfo = member.getOperationInfo();
        // Requires a non-null OperationInfo with a merchant id; otherwise a NullPointerException
        // occurs here.
        inMember.setMerchantId(operationInfo.getMerchantId().getId());
        inMember.setSyncWxStatus(member.getSyncWxStatus() == null ? null : member.getSyncWxStatus().code);
        inMember.setSyncWxTime(member.getSyncWxTime());
        inMember.setFaceId(member.getFaceId());
        // payVerify is narrowed to a byte, so 1 is stored as 1 while 300 would wrap to 44.
        inMember.setPayVerify(member.getPayVerify() == null ? null : member.getPayVerify().byteValue());
        // Optional register fields are copied only when present, leaving the row fields null
        // otherwise.
        if (operationInfo.getStoreId() != null) {
            inMember.setRegisterStoreId(operationInfo.getStoreId().getId());
        }
        if (operationInfo.getStoreUserId() != null) {
            inMember.setRegisterStoreUserId(operationInfo.getStoreUserId().getId());
        }
        if (operationInfo.getTerminalType() != null) {
            inMember.setRegisterTerminalType(operationInfo.getTerminalType().value);
        }
        if (operationInfo.getTerminalNum() != null) {
            inMember.setRegisterTerminalNum(operationInfo.getTerminalNum());
        }
        if (operationInfo.getMerchantUserId() != null) {
            inMember.setRegisterMerchantUserId(operationInfo.getMerchantUserId().getId());
        }
        return inMember;
    }

    /**
     * 删除会员
     * @param  id 会员ID
     */
    public void deleteById(Long id) {
        // Deletes by raw primary key without loading the member first.
        memberDalMapper.deleteByPrimaryKey(id);
    }
}

/*
 * Loads and stores Member entities through InMemberMapper, converting with wrap and unbox. The
 * entity keeps merchant and registration details in OperationInfo, while the row holds them as a
 * merchant id plus flat register* columns. Lookups by card number or by merchant and mobile return
 * the first matching row. Mobile queries consider only enabled members. save inserts the row and
 * copies the generated key back into the entity, and update stamps the update time.
 */
package com.brivitra.member.basic.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.basic.dao.mapper.InMemberMapper;
import com.brivitra.member.basic.dao.model.InMember;
import com.brivitra.member.basic.dao.model.InMemberExample;
import com.brivitra.member.common.utils.MbrStringUtils;
import com.brivitra.member.coupon.ddd.domain.model.SwicthEnum;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员信息表仓库
 */
@Component
public class MemberRepository implements Repository<Member, MemberId> {
    @Autowired
    private InMemberMapper inMemberMapper;

    @Override
    public Member fromId(MemberId id) {
        // wrap turns a null row into null, so an unknown id returns null.
        InMember inMember = inMemberMapper.selectByPrimaryKey(id.getId());
        return wrap(inMember);
    }

    /**
     * 根据会员卡号获取会员信息
     * @param memberCardNum 会员卡号
     * @return Member 对象
     */
    public Member fromMemberCardNum(String memberCardNum) {
        InMemberExample example = new InMemberExample();
        // No merchant criterion is applied, so the card number is matched across all merchants,
        // and the first row wins.
        example.createCriteria().andMemberCardNumEqualTo(memberCardNum);
        List<InMember> inMemberList = inMemberMapper.selectByExample(example);
        if (!inMemberList.isEmpty()) {
            return wrap(inMemberList.get(0));
        }
        return null;
    }

    @Override
    public void update(Member member) {
        InMember inMember = unbox(member);
        // unbox copies no id, so the member must already carry one from save or a load.
        inMember.setId(member.getId().getId());
        // The entity's own updateTime is not used. Every update stores the current time.
        inMember.setUpdateTime(new Date());
        inMemberMapper.updateByPrimaryKeySelective(inMember);
    }

    @Override
    public void save(Member member) {
        InMember inMember = unbox(member);
        inMemberMapper.insertSelective(inMember);
        // The key is read from the row after insertSelective, so the entity gets its id only once
        // this returns.
        member.setId(new MemberId(inMember.getId()));
    }

    /**
     * Counts only enabled members. A merchant with one enabled and one disabled member on the same
     * mobile returns 1.
     */
    public long countByMerchantIdAndMobile(MerchantId merchantId, String mobile) {
        InMemberExample example = new InMemberExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId())
                .andMobileEqualTo(mobile)
                .andEnableEqualTo(Enable.ENABLE.value);
        return inMemberMapper.countByExample(example);
    }

    public Member fromMerchantIdAndMobile(MerchantId merchantId, String mobile){
        InMemberExample example = new InMemberExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId())
                .andMobileEqualTo(mobile)
                .andEnableEqualTo(Enable.ENABLE.value);
        List<InMember> list = inMemberMapper.selectByExample(example);
        if (list != null && list.size() > 0){
            return wrap(list.get(0));
        }
        return null;
    }

    private Member wrap(InMember inMember) {
        if (inMember == null) {
            return null;
        }

        // The registration snapshot is rebuilt from the register* columns; each absent column
        // becomes a null part. The merchant id is always present in the snapshot.
        OperationInfo registerOperationInfo = new OperationInfo(
                new MerchantId(inMember.getMerchantId()),
                inMember.getRegisterStoreId() == null ? null : new StoreId(inMember.getRegisterStoreId()),
                inMember.getRegisterStoreUserId() == null ? null : new StoreUserId(inMember.getRegisterStoreUserId()),
                inMember.getRegisterTerminalType() == null ? null : MbrSourceTerminal.getSourceTerminal(inMember.getRegisterTerminalType()),
                inMember.getRegisterTerminalNum() == null ? null : inMember.getRegisterTerminalNum(),
                inMember.getRegisterMerchantUserId() == null ? null : new MerchantUserId(inMember.getRegisterMerchantUserId())
        );
        // A null sync status column is read as SwicthEnum.OFF. The name and card number are passed
        // through unchanged.
        Member member = new Member(
                new MemberId(inMember.getId()),
                inMember.getMemberCardNum(),
                inMember.getNickName() == null ? null : inMember.getNickName(),
                inMember.getName(),
                inMember.getMobile(),
                Sex.getSex(inMember.getSex()),
                inMember.getBirthday(),
                inMember.getRegisterTime(),
                inMember.getUpdateTime(),
                Enable.getEnable(inMember.getEnable()),
                AgreementType.getAgreementType(inMember.getAgreement()),
                registerOperationInfo,
                inMember.getHeadimgurl(),
                inMember.getSyncWxStatus() == null ? SwicthEnum.OFF : SwicthEnum.fromCode(inMember.getSyncWxStatus()),
                inMember.getSyncWxTime(),
                inMember.getFaceId()
        );
        return member;
    }

    /**
     * Neither id nor updateTime is copied here. update sets both itself, and save leaves them for
     * the insert.
     */
    private InMember unbox(Member member) {
        InMember inMember = new InMember();
        inMember.setMemberCardNum(member.getMemberCardNum());
        inMember.setNickName(null == member.getNickName() ? null : member.getNickName());
        // The name is passed through MbrStringUtils.filterOffUtf8Mb4 before storage, so the stored
        // name can differ from the entity's.
        inMember.setName(MbrStringUtils.filterOffUtf8Mb4(member.getName()));
        inMember.setMobile(member.getMobile());
        inMember.setHeadimgurl(member.getHeadimgurl());
        inMember.setSex(null == member.getSex() ? null : member.getSex().value);
        inMember.setBirthday(member.getBirthday());
        inMember.setRegisterTime(member.getRegisterTime());
        inMember.setEnable(null == member.getEnable() ? null : member.getEnable().value);
        inMember.setAgreement(null == member.getAgreement() ? null : member.getAgreement().value);
        OperationInfo operationInfo = member.getOperationInfo();
        // operationInfo and its merchantId are dereferenced directly, so every saved member must
        // carry a merchant.
        inMember.setMerchantId(operationInfo.getMerchantId().getId());
        inMember.setSyncWxStatus(member.getSyncWxStatus() == null ? null : member.getSyncWxStatus().code);
        inMember.setSyncWxTime(member.getSyncWxTime());
        inMember.setFaceId(member.getFaceId());
        // Absent registration parts leave their columns null. A selective update therefore keeps
        // the existing column values.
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
     * Deletes by raw primary key without loading the member first.
     */
    public void deleteById(Long id) {
        inMemberMapper.deleteByPrimaryKey(id);
    }

}

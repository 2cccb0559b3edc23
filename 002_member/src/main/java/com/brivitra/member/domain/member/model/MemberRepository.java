/*
 * Loads and stores Member aggregates through the InMember mapper. wrap first rebuilds an
 * OperationInfo from the register columns and then the Member; unbox flattens both back into one
 * row. save sets the register time, inserts selectively and reads the row's id back into the
 * member, so the mapper must fill in the generated key. Lookups by card number or by merchant and
 * mobile use only the first matching row. The merchant and mobile queries count only enabled
 * members.
 */
package com.brivitra.member.domain.member.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.common.utils.MbrStringUtils;
import com.brivitra.member.dao.mapper.InMemberMapper;
import com.brivitra.member.dao.mapper.model.InMember;
import com.brivitra.member.dao.mapper.model.InMemberExample;
import com.brivitra.member.share.card.model.SwicthEnum;
import com.brivitra.member.share.member.model.AgreementType;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.merchant.MerchantUserId;
import com.brivitra.member.share.merchant.StoreId;
import com.brivitra.member.share.merchant.StoreUserId;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MemberRepository implements Repository<Member, MemberId> {
	
	@Autowired
	private InMemberMapper inMemberMapper;
	
	@Override
	public Member fromId(MemberId id) {
		// A missing row reaches wrap as null and comes back as null.
		InMember inMember = inMemberMapper.selectByPrimaryKey(id.getId());
		 return wrap( inMember);
	}
	/**
	 * 根据会员卡号获取
	 * @param memberCardNum
	 * @return 会员信息
	 */
	public Member fromMemberCardNum(String memberCardNum) {
		InMemberExample example = new InMemberExample();
		// Not limited by merchant or enable state, so the first row with this card number wins.
		example.createCriteria().andMemberCardNumEqualTo(memberCardNum);
		List<InMember> inMemberList = inMemberMapper.selectByExample(example);
		if(!inMemberList.isEmpty()) {
			return wrap(inMemberList.get(0));
		}
		return null;
	}

	@Override
	public void update(Member member) {
		// unbox sets neither id nor register time, so both are copied from the member here. The
		// member's own updateTime is never written, because it is always replaced by the current
		// time.
		InMember inMember = unbox(member);
		inMember.setId(member.getId().getId());
		inMember.setRegisterTime(member.getRegisterTime());
		inMember.setUpdateTime(new Date());
		inMemberMapper.updateByPrimaryKeySelective(inMember);
	}

	@Override
	public void save(Member member) {
		InMember  inMember = unbox(member);
		// Overrides the register time the new-member constructor set, so the stored time is the
		// insert time.
		inMember.setRegisterTime(new Date());
		inMemberMapper.insertSelective(inMember);
		member.setId(new MemberId(inMember.getId()));
	}


	/**
	 * Only enabled rows count, so a disabled member with the same mobile under this merchant gives
	 * 0.
	 */
	public long countByMerchantIdAndMobile(MerchantId merchantId,
			String mobile) {
		 InMemberExample example = new InMemberExample();
		 example.createCriteria()
		 .andMerchantIdEqualTo(merchantId.getId())
		 .andMobileEqualTo(mobile)
		 .andEnableEqualTo(Enable.ENABLE.value);
		return inMemberMapper.countByExample(example);
	}
	/**
	 * 根据 商家id 和手机号查询  用户信息
	 * @param merchantId
	 * @param mobile
	 * @return
	 */
	public Member fromMerchantIdAndMobile(MerchantId merchantId, String mobile) {
		 InMemberExample example = new InMemberExample();
		 example.createCriteria()
		 .andMerchantIdEqualTo(merchantId.getId())
		 .andMobileEqualTo(mobile)
		 .andEnableEqualTo(Enable.ENABLE.value);
		 List<InMember>list = inMemberMapper.selectByExample(example);
		 if(list!=null&&list.size()>0){
			 return wrap(list.get(0));
		 }
		return null;
	}
	
	/**
	 * 内部类转领域类
	 * @param inMember
	 * @return
	 */
	private Member wrap(InMember inMember) {
		if(inMember==null) {
			return null;
		}
		
		// Each nullable register column maps to a null part. The merchant id is always wrapped,
		// even when the column is null.
		OperationInfo registerOperationInfo = new OperationInfo(
				new MerchantId(inMember.getMerchantId()), 
				inMember.getRegisterStoreId()==null?null:new StoreId(inMember.getRegisterStoreId()),
				inMember.getRegisterStoreUserId()==null?null:new StoreUserId(inMember.getRegisterStoreUserId()),
				inMember.getRegisterTerminalType()==null?null:MbrSourceTerminal.getSourceTerminal(inMember.getRegisterTerminalType()),
				inMember.getRegisterTerminalNum()==null?null:inMember.getRegisterTerminalNum(),
				inMember.getRegisterMerchantUserId()==null?null:new MerchantUserId(inMember.getRegisterMerchantUserId())
				);
		// A null sync status column defaults to SwicthEnum.OFF instead of staying null.
		return new Member(
				new MemberId(inMember.getId()),
				inMember.getMemberCardNum(),
				inMember.getNickName()==null?null:inMember.getNickName(),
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
				inMember.getSyncWxStatus()==null?SwicthEnum.OFF:SwicthEnum.fromCode(inMember.getSyncWxStatus()),
				inMember.getSyncWxTime(),
				inMember.getFaceId()
				
				);
	}
	
	/**
	 * 领域类转内部类
	 * @param member
	 * @return
	 */
	private InMember unbox(Member member) {
		InMember inMember = new InMember();
		inMember.setMemberCardNum(member.getMemberCardNum());
		inMember.setNickName(null==member.getNickName()?null:member.getNickName());
		// Only the name passes through MbrStringUtils.filterOffUtf8Mb4 before storage; nickName
		// and the other strings are copied as they are.
		inMember.setName(MbrStringUtils.filterOffUtf8Mb4(member.getName()));
		inMember.setMobile(member.getMobile());
		inMember.setHeadimgurl(member.getHeadimgurl());
		inMember.setSex(null==member.getSex()?null:member.getSex().value);
		inMember.setBirthday(member.getBirthday());
		inMember.setEnable(null==member.getEnable()?null:member.getEnable().value);
		inMember.setAgreement(null==member.getAgreement()?null:member.getAgreement().value);
		OperationInfo operationInfo = member.getOperationInfo();
		// operationInfo and its merchant id are dereferenced without a null check, so a member
		// without them fails here.
		inMember.setMerchantId(operationInfo.getMerchantId().getId());
		inMember.setSyncWxStatus(member.getSyncWxStatus()==null?null:member.getSyncWxStatus().code);
		inMember.setSyncWxTime(member.getSyncWxTime());
		inMember.setFaceId(member.getFaceId());
		// Register columns are set only when present, so with a selective update a missing store,
		// terminal or operator leaves the stored value as it was.
		if(operationInfo.getStoreId()!=null)
			inMember.setRegisterStoreId(operationInfo.getStoreId().getId());
		if(operationInfo.getStoreUserId()!=null)
			inMember.setRegisterStoreUserId(operationInfo.getStoreUserId().getId());
		if(operationInfo.getTerminalType()!=null)
			inMember.setRegisterTerminalType(operationInfo.getTerminalType().value);
		if(operationInfo.getTerminalNum()!=null)
			inMember.setRegisterTerminalNum(operationInfo.getTerminalNum());
		if(operationInfo.getMerchantUserId()!=null)
			inMember.setRegisterMerchantUserId(operationInfo.getMerchantUserId().getId());
		return inMember;
	}

	/**
	 * Deletes by the raw primary key; mappings held by MbrUserMappingRepository are not touched
	 * here.
	 */
	public void deleteById(Long id) {
		inMemberMapper.deleteByPrimaryKey(id);
	}
}

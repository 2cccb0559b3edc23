/*
 * Read-side member queries: each public method loads member rows through the injected mapper beans
 * and turns them into DTOs for list, detail and lookup callers. Detail lookups add data from other
 * tables, such as active count cards, unused coupons, the level name and discount, and the AI face
 * image from the user mapping. Several methods repeat one level pattern: load the level by id,
 * copy its name and image, take the discount from its first equities row, and fall back to the
 * "默认等级" label when no level is found. Other methods answer merchant feature questions: whether
 * member card 2 is enabled, whether the H5 member entry is usable, and whether a member may sync
 * to WeChat. The only instance state is the injected mappers and the loggers, so no method depends
 * on another being called first.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.domain.shared.model.Sex;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelDalMapper;
import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.dao.mapper.InMbrLevelEquitiesMapper;
import com.brivitra.member.business.basic.dao.mapper.InMbrUserMappingMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.business.basic.dao.model.InMbrLevel;
import com.brivitra.member.business.basic.dao.model.InMbrLevelEquities;
import com.brivitra.member.business.basic.dao.model.InMbrLevelEquitiesExample;
import com.brivitra.member.business.basic.dao.model.InMbrUserMapping;
import com.brivitra.member.business.basic.dao.model.InMbrUserMappingExample;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.dao.model.InMemberExample;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberAccount;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberDetail;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberDetailForMerchant;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberHisStored;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberList;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreNameForList;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserMappingType;
import com.brivitra.member.business.basic.ddd.query.condition.CanSyncWxCondition;
import com.brivitra.member.business.basic.ddd.query.condition.MbrUserMapingCondition;
import com.brivitra.member.business.basic.ddd.query.condition.MemberCondition;
import com.brivitra.member.business.basic.ddd.query.condition.QueryMemberAccountCondition;
import com.brivitra.member.business.basic.ddd.query.condition.QueryMemberInfoCondition;
import com.brivitra.member.business.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDetailDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDetailForMerchantDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberListDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.enums.MbrCountcardStatusEnum;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.utils.PayChannel;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardDalMapper;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardExample;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.business.coupon.ddd.domain.model.VerifyStatus;
import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGift;
import com.brivitra.member.business.score.ddd.dal.mapper.ScoreStreamDalMapper;
import com.brivitra.member.business.score.ddd.query.dto.CountByMerchantIdAndMemberIdDTO;
import com.brivitra.member.business.score.ddd.query.dto.MemberScoreDTO;
import com.brivitra.member.business.score.ddd.query.dto.MemberScoreGiftDTO;
import com.brivitra.member.business.stored.ddd.dal.mapper.StoredStreamDalMapper;
import com.brivitra.member.business.stored.ddd.query.dto.MemberStoredDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoreNameForListDTO;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Spring singleton whose only fields are injected mappers and loggers, so concurrent calls share
 * no per-request data.
 */
@Component
public class MemberQuery {

	/**
	 * Static logger, written to by isCanUserH5ctob when a merchant's WeChat pay channel cannot use
	 * the member entry.
	 */
	private static final Logger log = LoggerFactory.getLogger(MemberQuery.class);
	
	private Logger logger= LoggerFactory.getLogger(MemberQuery.class);

	/**
	 * Main source for member rows, list and detail projections, account balances, store names and
	 * merchant feature flags.
	 */
	@Autowired
	private MemberDalMapper memberDalMapper;
	@Autowired
	private InMbrConfigMapper inMbrConfigMapper;
	/**
	 * Mapping rows that tie a member to external ids (openId, mopenId, wopenId), a mapping type
	 * and an AI face image.
	 */
	@Autowired
	private InMbrUserMappingMapper inMbrUserMappingMapper;
	@Autowired
	private MbrCouponDalMapper mbrCouponDalMapper;
	@Autowired
	private ScoreStreamDalMapper scoreStreamDalMapper;
	@Autowired
	private StoredStreamDalMapper storedStreamDalMapper;
	/**
	 * Level rows are looked up by the member's level id; a null result makes callers show the
	 * default level label.
	 */
	@Autowired
	private MbrLevelDalMapper mbrLevelDalMapper;
	/**
	 * Only the discount of the first equities row per level is read anywhere in this class.
	 */
	@Autowired
	private InMbrLevelEquitiesMapper inMbrLevelEquitiesMapper;
	/**
	 * Count card rows are counted by loading them and taking the list size, filtered to the USING
	 * status.
	 */
	@Autowired
	private MbrHasCountCardDalMapper mbrHasCountCardDalMapper;


	/**
	 * 查询会员列表
	 *
	 * @param condition 条件
	 * @return PagingResult<MemberListDTO>
	 */
	public PagingResult<MemberListDTO> queryMemberList(MemberCondition condition) {
		//断言非空
		Assert.notNull(condition.getMerchantId(), "商户id不能为空！");
		//查询分页信息
		RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
		//查询会员总数量
		Integer memberListCount = memberDalMapper.countMemberList(condition);
		//查询会员列表
		List<MemberList> list = memberDalMapper.queryMemberList(condition, rowBounds);
		// Only page size and page number are taken from this PageInfo; the total comes from the
		// separate countMemberList query above.
		PageInfo<MemberList> pageInfo = new PageInfo<>(list);
		List<MemberListDTO> memberDTOList = new ArrayList<>();
		// Rows with a null id are skipped, but they still count in memberListCount, so the total
		// can exceed the rows returned for a page.
		list.stream().filter(memberForList -> memberForList.getId() != null).forEach(memberForList -> {
			MemberListDTO memberListDTO = new MemberListDTO();
			memberListDTO.setId(memberForList.getId());
			memberListDTO.setMemberCardNum(memberForList.getMemberCardNum());
			memberListDTO.setName(memberForList.getName());
			memberListDTO.setMobile(memberForList.getMobile());
			memberListDTO.setAvailableBalance(memberForList.getAvailableBalance());
			memberListDTO.setAvailableScore(memberForList.getAvailableScore());
			memberListDTO.setRegisterTime(memberForList.getRegisterTime());
			// This runs one extra query per listed member; index 0 is treated as the latest
			// recharge, so the mapper's row order decides which date is shown.
			List<MemberHisStored> memberHisStoreds = storedStreamDalMapper.queryMemberHisStored(condition.getMerchantId(), memberForList.getId());
			memberListDTO.setLatestStoredDate(memberHisStoreds.isEmpty() ? null : memberHisStoreds.get(0).getDateTime());//最近充值时间
			memberListDTO.setHeadImgUrl(memberForList.getHeadImgUrl());
			memberListDTO.setLastConsumeTime(memberForList.getLastConsumeTime());
			memberListDTO.setMbrLevelId(memberForList.getMbrLevelId());
			memberListDTO.setMemberLevel(memberForList.getMemberLevel());
			// A level id of 0 replaces the mapper's level name with the default label; a null id
			// keeps whatever name the mapper returned.
			Optional.ofNullable(memberForList.getMbrLevelId()).ifPresent(e ->{
                if (0L == e){
                    memberListDTO.setMemberLevel("默认等级");
                }
            });
			memberDTOList.add(memberListDTO);
		});
		//mapper转为DTO
		return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), memberListCount, memberDTOList);
	}
	/**
	 * 查询会员列表--全部
	 *
	 * @param merchantId 商户ID
	 * @return List<MemberListDTO>
	 */
	public List<MemberListDTO> queryMemberListAll(Long merchantId) {
		//查询会员列表
		List<MemberList> list = memberDalMapper.queryMemberListAll(merchantId);
		// Unlike queryMemberList, this version has no paging, does no null-id filtering and checks
		// no merchant id.
		List<MemberListDTO> memberDTOList = new ArrayList<>();

		// Each member triggers two stored-stream queries, one for the recharge count and one for
		// the recharge list, so the cost grows with the member count.
		list.forEach(memberForList -> {
			MemberListDTO memberListDTO = new MemberListDTO();
			//查询历史充值次数
			int hisStoredCount = storedStreamDalMapper.queryMemberHisStoredCount(merchantId,memberForList.getId());
			//查询历史充值列表
			List<MemberHisStored> memberHisStoreds = storedStreamDalMapper.queryMemberHisStored(merchantId,memberForList.getId());
			//计算历史充值总额
			BigDecimal storedTotal = new BigDecimal("0");
			// Sums only non-null amounts and starts from zero, so a member with no history gets 0
			// rather than null; for example 100, null and 50 give 150.
			for (MemberHisStored memberHisStored :memberHisStoreds){
				if (memberHisStored.getTransactionAmount() != null){
					storedTotal = memberHisStored.getTransactionAmount().add(storedTotal);
				}
			}

			memberListDTO.setId(memberForList.getId());
			memberListDTO.setMemberCardNum(memberForList.getMemberCardNum());
			memberListDTO.setName(memberForList.getName());
			memberListDTO.setMobile(memberForList.getMobile());
			memberListDTO.setAvailableBalance(memberForList.getAvailableBalance());
			memberListDTO.setAvailableScore(memberForList.getAvailableScore());
			memberListDTO.setStoredTotal(storedTotal);//累计充值额
			// An empty history gives a null latest date; otherwise the first row's date is used,
			// so the mapper's order matters here as well.
			if ( memberHisStoreds != null && !memberHisStoreds.isEmpty()){
				memberListDTO.setLatestStoredDate(memberHisStoreds.get(0).getDateTime());//最近充值时间
			}else {
				memberListDTO.setLatestStoredDate(null);
			}
			// The count comes from its own query, not from the size of memberHisStoreds, so the
			// two can differ if the queries filter differently.
			memberListDTO.setHisStoredCount(hisStoredCount);//累计充值次数
			memberDTOList.add(memberListDTO);
		});

		return  memberDTOList;
	}


	/**
	 * 查询会员赠送积分列表
	 *
	 * @param condition 条件
	 * @return PagingResult<MemberScoreGiftDTO>
	 */
	public PagingResult<MemberScoreGiftDTO> queryMemberScoreGiftList(MemberScoreGiftCondition condition) {
		//断言非空
		Assert.notNull(condition.getMerchantId(), "商户id不能为空");
		//查询分页信息
		RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
		//查询会员赠送积分列表
		List<MemberScoreGift> list = memberDalMapper.queryMemberScoreGift(condition, rowBounds);
		// Here the total is read from PageInfo.getTotal(), while queryMemberList uses a dedicated
		// count query.
		PageInfo<MemberScoreGift> pageInfo = new PageInfo<>(list);
		//mapper转为DTO
		List<MemberScoreGiftDTO> memberScoreGiftDTOS = CJBeanUtils.convertCollection(list, MemberScoreGiftDTO.class);
		return new PagingResult<>(pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), memberScoreGiftDTOS);
	}


	/**
	 * 查询会员详情
	 *
	 * @param condition QueryMemberInfoCondition
	 * @return MemberDetailForMerchantDTO
	 */
	public MemberDetailForMerchantDTO queryMemberDetailById(QueryMemberInfoCondition condition) {
		//查询会员详情
		MemberDetailForMerchant memberDetail = memberDalMapper.queryMemberDetailById(condition);

		MemberDetailForMerchantDTO memberDetailDTO = new MemberDetailForMerchantDTO();
		// The bean copy fills the matching fields first; the callback then sets the derived text
		// fields from the raw source codes.
		CJBeanUtils.convertBean(memberDetail, memberDetailDTO, (source, target) -> {
			// A level id of 0 shows the default label; any other id keeps the level name copied
			// from the mapper row.
			if(source.getMbrLevelId() != null && 0 == source.getMbrLevelId())
				target.setMemberLevel("默认等级");
			if (source.getSex() !=null && true){
				// Turns the stored sex code into its display name through the shared Sex enum.
				target.setSexText(Sex.getSex(source.getSex()).name);
			}
			if (source.getRegisterTerminalType() !=null && true){
				// Turns the registration terminal code into its display name through
				// MbrSourceTerminal.
				target.setRegisterTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
			}


		});

		return memberDetailDTO;
	}


	/**
	 * 手机端根据手机号查询会员详情
	 *
	 * @param searchMemberInfoCondition
	 * @return MemberDetailDTO
	 */
	public MemberDetailDTO searchMemberDetailByMobile(SearchMemberInfoCondition searchMemberInfoCondition) {
		//查询会员详情
		MemberDetail memberDetail = memberDalMapper.searchMemberDetailByMobile(searchMemberInfoCondition);
		// No member matches the mobile condition, so null is returned and no count card, level or
		// mapping query runs.
		if (memberDetail == null) {
			return null;
		}
		//mapper转为DTO
		MemberDetailDTO memberDetailDTO = new MemberDetailDTO();
		CJBeanUtils.convertBean(memberDetail, memberDetailDTO, (source, target) -> {
			if(source.getSex() != null){
				target.setSexText(Sex.getSex(source.getSex()).name);
			}
			if (source.getRegisterTerminalType() !=null ){
				target.setRegisterTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
			}
		});
		// 查询计次卡数量
		InMbrHasCountCardExample countCardExample = new InMbrHasCountCardExample();
		// Counts only count cards in the USING state for this member; cards in other states are
		// left out.
		countCardExample.createCriteria()
			.andMbrIdEqualTo(memberDetail.getMemberId())
			.andStatusEqualTo(MbrCountcardStatusEnum.USING.value);
		List<InMbrHasCountCard> inMbrHasCountCards = mbrHasCountCardDalMapper.selectByExample(countCardExample);
		memberDetailDTO.setAvailableCountcardCount(inMbrHasCountCards.size());

		// Unlike searchMemberDetailById, this path accepts the level without checking that it
		// belongs to the member's merchant.
		InMbrLevel inMbrLevel = mbrLevelDalMapper.selectByPrimaryKey(memberDetail.getMbrLevelId());
		if (null != inMbrLevel) {
			memberDetailDTO.setMemberLevel(inMbrLevel.getName());
			memberDetailDTO.setMemberLevelUrl(inMbrLevel.getImageUrl());

			InMbrLevelEquitiesExample example = new InMbrLevelEquitiesExample();
			example.createCriteria().andMbrLevelIdEqualTo(inMbrLevel.getId());
			List<InMbrLevelEquities> inMbrLevelEquitiesList = inMbrLevelEquitiesMapper.selectByExample(example);
			// When a level has no equities rows, the equities discount is left unset rather than
			// given a default.
			if (inMbrLevelEquitiesList.size() > 0) {
				memberDetailDTO.setMemberLevelEquities(inMbrLevelEquitiesList.get(0).getDiscount());
			}
		} else {
			// Reached when the member's level id matches no level row, for example a deleted
			// level.
			memberDetailDTO.setMemberLevel("默认等级");
		}

		// 获取用户的AI图像id
		InMbrUserMapping mbrUserMapping = getInMbrUserMapping(memberDetail.getMemberId());
		// The AI image comes from the member's first mapping row of any type; with no mapping row
		// the field stays unset.
		Optional.ofNullable(mbrUserMapping).ifPresent(e -> memberDetailDTO.setAiImgUrl(e.getAiFaceImg()));

		return memberDetailDTO;
	}

	/**
	 * 手机端根据用户id查询会员详情
	 *
	 * @param memberId
	 * @return MemberDetailDTO
	 */
	public MemberDetailDTO searchMemberDetailById(Long memberId) {
		//查询会员详情
		MemberDetail memberDetail = memberDalMapper.searchMemberDetailById(memberId);
		// A missing member returns null before any coupon, count card or level query runs.
		if (memberDetail == null) {
			return null;
		}
		//mapper转为DTO
		MemberDetailDTO memberDetailDTO = new MemberDetailDTO();
		//可用的优惠券
		Integer usableCoupons = mbrCouponDalMapper.countMbrHasCoupons(memberId, VerifyStatus.UNUSED.code);
		memberDetailDTO.setAvailableCouponAmount(usableCoupons);
		// Level id and pay verify are set here by hand; the bean copy at the end of the method
		// also runs over the same source object.
		memberDetailDTO.setMbrLevelId(memberDetail.getMbrLevelId());
		memberDetailDTO.setPayVerify(memberDetail.getPayVerify());

		// 查询计次卡数量
		InMbrHasCountCardExample countCardExample = new InMbrHasCountCardExample();
		countCardExample.createCriteria()
			.andMbrIdEqualTo(memberId)
			.andStatusEqualTo(MbrCountcardStatusEnum.USING.value);
		List<InMbrHasCountCard> inMbrHasCountCards = mbrHasCountCardDalMapper.selectByExample(countCardExample);
		memberDetailDTO.setAvailableCountcardCount(inMbrHasCountCards.size());

		//默认等级
		InMbrLevel inMbrLevel = mbrLevelDalMapper.selectByPrimaryKey(memberDetail.getMbrLevelId());
		// The level is used only when its merchant matches the member's merchant; a level from
		// another merchant falls back to the default label.
		if (null != inMbrLevel && memberDetail.getMerchantId().equals(inMbrLevel.getMerchantId())) {
			memberDetailDTO.setMemberLevel(inMbrLevel.getName());
			memberDetailDTO.setMemberLevelUrl(inMbrLevel.getImageUrl());

			InMbrLevelEquitiesExample example = new InMbrLevelEquitiesExample();
			example.createCriteria().andMbrLevelIdEqualTo(inMbrLevel.getId());
			List<InMbrLevelEquities> inMbrLevelEquitiesList = inMbrLevelEquitiesMapper.selectByExample(example);
			if (inMbrLevelEquitiesList.size() > 0) {
				memberDetailDTO.setMemberLevelEquities(inMbrLevelEquitiesList.get(0).getDiscount());
			}
		} else {
			memberDetailDTO.setMemberLevel("默认等级");
		}

		//AI图像id
		InMbrUserMappingExample mbrUserMappingExample =  new InMbrUserMappingExample();
		mbrUserMappingExample.createCriteria().andMemberIdEqualTo(memberId);
		List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(mbrUserMappingExample);
		// Takes the AI face image from the first mapping row found for the member, whatever its
		// type.
		if(!inMbrUserMappings.isEmpty()){
			InMbrUserMapping inMbrUserMapping =  inMbrUserMappings.get(0);
			memberDetailDTO.setAiImgUrl(inMbrUserMapping.getAiFaceImg());
		}
		// The bean copy runs after all the lookups above, and its callback then sets the sex and
		// terminal texts.
		CJBeanUtils.convertBean(memberDetail, memberDetailDTO,(source, target) -> {
			if(source.getSex() != null){
				target.setSexText(Sex.getSex(source.getSex()).name);
			}
			// A null or empty registration store name is shown as "H5".
			if(source.getRegisterStoreName() == null || source.getRegisterStoreName().equals("")){
				target.setRegisterStoreName("H5");
			}
			if (source.getRegisterTerminalType() !=null ){
				target.setRegisterTerminalTypeText(MbrSourceTerminal.getSourceTerminal(source.getRegisterTerminalType()).name);
			}
		});
		return memberDetailDTO;
	}

	/**
	 * 手机端根据facId查询会员详情
	 *
	 * @param faceId
	 * @return MemberDetailDTO
	 */
	public MemberDetailDTO searchMemberDetailByFaceId(String faceId) {
		//查询会员详情
		MemberDetail memberDetail = memberDalMapper.searchMemberDetailByFaceId(faceId);
		// A face id with no matching member returns null; otherwise the shared getMemberDetailDTO
		// builds the result.
		if (memberDetail == null) {
			return null;
		}
		//mapper转为DTO
		return getMemberDetailDTO(memberDetail);
	}

	/**
	 * 手机端根据openId查询会员详情
	 *
	 * @param openId
	 * @return MemberDTO
	 */
	public MemberDTO searchMemberDetailByOpenId(Long merchantId,String openId) {

		// Looks up a WeChat-type mapping for this merchant and openId; blank fields are ignored by
		// queryByMbrUserMapingCondition, so a blank openId is not filtered on.
		MbrUserMapingCondition condition = new MbrUserMapingCondition();
		condition.setMerchantId(merchantId);
		condition.setType(MbrUserMappingType.WX.value);
		condition.setOpenId(openId);

		// The delegate returns null both for no mapping and for a mapping that points to a missing
		// or disabled member.
		return queryByMbrUserMapingCondition(condition);

	}

	/**
	 * Builds a detail DTO with coupon count, sex text, active count cards and level info; it sets
	 * no terminal text and no AI image, unlike the mobile and id searches.
	 */
	private MemberDetailDTO getMemberDetailDTO(MemberDetail memberDetail) {
		MemberDetailDTO memberDetailDTO = new MemberDetailDTO();
		//可用的优惠券
		Integer usableCoupons = mbrCouponDalMapper.countMbrHasCoupons(memberDetail.getMemberId(), VerifyStatus.UNUSED.code);
		memberDetailDTO.setAvailableCouponAmount(usableCoupons);
		//性别
		CJBeanUtils.convertBean(memberDetail, memberDetailDTO, (source, target) -> {
			if(source.getSex() != null){
				target.setSexText(Sex.getSex(source.getSex()).name);
			}
		});
		//查询计次卡
		memberDetailDTO.setAvailableCountcardCount(getMbrHasCountCardCount(memberDetail.getMemberId()));
		//默认等级
		setMemberLevelInfo(memberDetail.getMbrLevelId(),memberDetailDTO);
		return memberDetailDTO;
	}


	/**
	 * 积分和储值通用
	 *
	 * @param condition QueryMemberAccountCondition
	 * @return CountByMerchantIdAndMemberIdDTO
	 */
	public CountByMerchantIdAndMemberIdDTO queryCountByMerchantIdAndMemberId(QueryMemberAccountCondition condition) {
		// Shared by score and stored-value callers; the condition's ids are not checked for null
		// here, unlike the client variants below.
		MemberAccount memberAccount = memberDalMapper.queryMemberAccount(condition);

		CountByMerchantIdAndMemberIdDTO countByMerchantIdAndMemberIdDTO = new CountByMerchantIdAndMemberIdDTO();
		// A missing account returns null, and the DTO created above is discarded.
		if (memberAccount == null) {
			return null;
		}
		// Spring's copyProperties copies readable source properties onto writable target
		// properties with the same name and a compatible type.
		BeanUtils.copyProperties(memberAccount, countByMerchantIdAndMemberIdDTO);
		return countByMerchantIdAndMemberIdDTO;
	}

	/**
	 * 查询所有门店名称
	 *
	 * @param merchantId 商户id
	 * @return List<StoreNameForListDTO> 会员名称DTO列表
	 */
	public List<StoreNameForListDTO> queryAllStoreName(String storeName, Long merchantId) {
		// Wraps a non-null name in % signs for a contains match, for example "东" becomes "%东%"; a
		// null name is passed to the mapper as it is.
		if (storeName != null) {
			storeName = "%" + storeName + "%";
		}
		List<StoreNameForList> storeNameForLists = memberDalMapper.queryAllStoreName(storeName, merchantId);
		List<StoreNameForListDTO> storeNameForListDTOS = CJBeanUtils.convertCollection(storeNameForLists, StoreNameForListDTO.class);
		return storeNameForListDTOS;
	}

	/**
	 * 客户端查询会员可用积分
	 *
	 * @param memberScoreCondition 商户id 会员id
	 * @return MemberScoreDTO
	 */
	public MemberScoreDTO queryMemberScoreForClient(QueryMemberAccountCondition memberScoreCondition) {
		//断言非空
		Assert.notNull(memberScoreCondition.getMemberId(), "会员id不能为空");
		// Both ids are required; Assert.notNull throws IllegalArgumentException with the given
		// message when one is null.
		Assert.notNull(memberScoreCondition.getMerchantId(), "商户id不能为空");
		//查询可用积分
		MemberAccount memberAccount = memberDalMapper.queryMemberAccount(memberScoreCondition);

		MemberScoreDTO memberScoreDTO = new MemberScoreDTO();
		// A member with no account reads as 0 available and 0 total score, not as a missing
		// result.
		memberScoreDTO.setAvailableScore(memberAccount == null ? 0L : memberAccount.getAvailableScore().longValue());
		memberScoreDTO.setTotalScore(memberAccount == null ? 0L : memberAccount.getTotalScore().longValue());
		return memberScoreDTO;

	}

	/**
	 * 客户端查询会员储值
	 *
	 * @param memberStoredCondition 商户id 会员id
	 * @return MemberStoredDTO
	 */
	public MemberStoredDTO queryMemberStoredForClient(QueryMemberAccountCondition memberStoredCondition) {
		//断言非空
		Assert.notNull(memberStoredCondition.getMemberId(), "会员id不能为空");
		// Same preconditions as queryMemberScoreForClient: member and merchant ids must be
		// present.
		Assert.notNull(memberStoredCondition.getMerchantId(), "商户id不能为空");
		//查询储值账户
		MemberAccount memberAccount = memberDalMapper.queryMemberAccount(memberStoredCondition);

		MemberStoredDTO memberStoredDTO = new MemberStoredDTO();
		// No account gives a zero balance; otherwise the available balance is copied unchanged.
		memberStoredDTO.setAvailableBalance(memberAccount == null ? new BigDecimal(0.0) : memberAccount.getAvailableBalance());
		// The total is recharged plus given balance; for example 100 recharged and 20 given
		// reports 120.
		memberStoredDTO.setTotalRechargeBalance(memberAccount == null ? new BigDecimal(0.0) : memberAccount.getTotalRechargeBalance().add(memberAccount.getTotalGiveBalance()));
		return memberStoredDTO;

	}

	/**
	 * 查询会员
	 *
	 * @param condition MbrUserMapingCondition
	 * @return MemberDTO
	 */
	public MemberDTO queryByMbrUserMapingCondition(MbrUserMapingCondition condition) {

		InMbrUserMappingExample example = new InMbrUserMappingExample();
		InMbrUserMappingExample.Criteria criteria = example.createCriteria();
		// The mapping type is always a filter; merchant, the three open ids and member id are
		// added only when present, and blank strings are ignored.
		criteria.andTypeEqualTo(condition.getType());
		if(condition.getMerchantId() != null){
			criteria.andMerchantIdEqualTo(condition.getMerchantId());
		}
		if(StringUtils.isNotBlank(condition.getOpenId())){
			criteria.andOpenIdEqualTo(condition.getOpenId());
		}
		if(StringUtils.isNotBlank(condition.getWopenId())){
			criteria.andWopenIdEqualTo(condition.getWopenId());
		}
		if(StringUtils.isNotBlank(condition.getMopenId())){
			criteria.andMopenIdEqualTo(condition.getMopenId());
		}
		if(condition.getMemberId() != null){
			criteria.andMemberIdEqualTo(condition.getMemberId());
		}

		List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(example);
		// With no matching mapping the result is null and no member or level query runs.
		if (inMbrUserMappings.isEmpty()) {
			return null;
		}

		// When several mappings match, the first row returned by the mapper is used.
		InMbrUserMapping inMbrUserMapping = inMbrUserMappings.get(0);

		// 处理映射到没有的会员的业务处理
		InMember inMember = memberDalMapper.selectByPrimaryKey(inMbrUserMapping.getMemberId());
		// A mapping that points to a deleted member, or to one whose enable flag is not
		// Const.ENABLE, is treated as no match.
		if(inMember == null || !Objects.equals(Const.ENABLE, inMember.getEnable())){
			return null;
		}

		MemberDTO dto = new MemberDTO();
		BeanUtils.copyProperties(inMember, dto);
		// The openId and mopenId come from the matched mapping row and are set after the member
		// fields are copied.
		dto.setOpenid(inMbrUserMapping.getOpenId());
		dto.setMopenid(inMbrUserMapping.getMopenId());


		// Resolves the level name and discount only; unlike the detail paths, no level image is
		// set on MemberDTO.
		InMbrLevel inMbrLevel = mbrLevelDalMapper.selectByPrimaryKey(inMember.getMbrLevelId());
		if (null != inMbrLevel) {
			dto.setMemberLevel(inMbrLevel.getName());
			InMbrLevelEquitiesExample mbrLevelEquitiesExample = new InMbrLevelEquitiesExample();
			mbrLevelEquitiesExample.createCriteria().andMbrLevelIdEqualTo(inMbrLevel.getId());
			List<InMbrLevelEquities> inMbrLevelEquitiesList = inMbrLevelEquitiesMapper.selectByExample(mbrLevelEquitiesExample);
			if (inMbrLevelEquitiesList.size() > 0) {
				dto.setMemberLevelEquities(inMbrLevelEquitiesList.get(0).getDiscount());
			}
		} else {
			dto.setMemberLevel("默认等级");
		}

		return dto;

	}

	/**
	 * 查询会员
	 *
	 * @param merchantId
	 * @param mobile
	 * @return MemberDTO
	 */
	public MemberDTO queryByMerchantAndMobile(Long merchantId, String mobile) {
		InMemberExample example = new InMemberExample();
		// Only enabled members of the given merchant with this exact mobile match; the first row
		// is used if several are returned.
		example.createCriteria().andMerchantIdEqualTo(merchantId)
			.andMobileEqualTo(mobile).andEnableEqualTo(Const.ENABLE);
		List<InMember> inMembers = memberDalMapper.selectByExample(example);
		if (inMembers.isEmpty()) {
			return null;
		}
		MemberDTO dto = new MemberDTO();
		BeanUtils.copyProperties(inMembers.get(0), dto);

		// 获取用户的AI图像id
		InMbrUserMapping mbrUserMapping = getInMbrUserMapping(dto.getId());
		Optional.ofNullable(mbrUserMapping).ifPresent(e -> dto.setAiImgUrl(e.getAiFaceImg()));

		return dto;
	}

	/**
	 * 查询会员
	 *
	 * @param memberId 会员ID
	 * @return MemberDTO
	 */
	public MemberDTO queryByMemberId(Long memberId) {
		InMember inMember = memberDalMapper.selectByPrimaryKey(memberId);
		if(null == inMember){
			return null;
		}
		// A disabled member returns null, the same as a missing one, so callers cannot tell the
		// two cases apart.
		if (Const.ENABLE.equals(inMember.getEnable())) {
			MemberDTO dto = new MemberDTO();
			BeanUtils.copyProperties(inMember, dto);
			return dto;
		}
		return null;
	}


	/**
	 * 通过cardNO查询会员
	 * @param cardNO
	 * @return
	 */
	public MemberDTO queryByCardNO(String cardNO) {
		InMemberExample example = new InMemberExample();
		// The card number filter has no merchant condition, so the first enabled member with this
		// card number is returned.
		example.createCriteria().andMemberCardNumEqualTo(cardNO).andEnableEqualTo(Const.ENABLE);
		List<InMember> inMembers = memberDalMapper.selectByExample(example);
		if (inMembers.isEmpty()) {
			return null;
		}

		MemberDTO dto = new MemberDTO();
		BeanUtils.copyProperties(inMembers.get(0), dto);

		//查询openId
		InMbrUserMappingExample ie = new InMbrUserMappingExample();
		// Mappings are limited to the member's own merchant and id, then scanned for the open ids.
		ie.createCriteria().andMerchantIdEqualTo(dto.getMerchantId()).andMemberIdEqualTo(dto.getId());
		List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(ie);
		if(!inMbrUserMappings.isEmpty()){
			inMbrUserMappings.stream().forEach(e ->{
				MbrUserMappingType type = MbrUserMappingType.fromValue(e.getType());
				// Only WeChat mappings set the openid and mopenid; if several WeChat rows exist,
				// the last one processed wins, and other types are ignored.
				switch (type){
					case WX : {
						dto.setOpenid(e.getOpenId());
						dto.setMopenid(e.getMopenId());
						break;
					}
					default:{
						break;
					}
				}
			});
		}
		return dto;
	}

	/**
	 * 当前商户是否开启电子会员卡2(会员卡管理与营销管理2)
	 * 返回true表示开启
	 * @param merchantId
	 * @return
	 */
	public Boolean isCanUseMember2(Long merchantId){

		// Returns the mapper's flag for this merchant unchanged; true means member card 2 is
		// enabled.
		return memberDalMapper.isCanUseMember2(merchantId);
	}

	/**
	 * 当前商户是否可以开启h5收银台会员入口和微信收银台即刷即付双入口
	 * 返回true表示开启
	 * @param merchantId
	 * @return
	 */
	public Boolean isCanUserH5ctob(Long merchantId){
		// First gate: without member 2 enabled, the channel check is skipped and the answer is
		// false.
		boolean support = memberDalMapper.isOpenMember2(merchantId);
		if(!support){
			return false;
		}

		// Reads the channel id configured for micro pay with the WeChat entry for this merchant.
		Integer wxPaychannelId = memberDalMapper.queryConfigPayChannelId(merchantId,PayType.MICRO_PAY.value, PayEntryEnum.WXPAY.value);
		//空值说明没有配置,不做渠道校验
		if(wxPaychannelId != null){
			PayChannel payChannel = PayChannel.of(wxPaychannelId);
			// A configured channel must be accepted by PayChannel.mbrEntrySupport; otherwise the
			// refusal is logged and false is returned.
			support = PayChannel.mbrEntrySupport(payChannel);
			if(!support){
				log.info("商户ID:{},微信支付配置的渠道ID是:{},无法进入H5C扫B支付+核销",merchantId,wxPaychannelId);
				return false;
			}
		}

		return true;
	}

	/**
	 * 返回0，不能同步用户数据到微信
	 * 返回1，可以同步用户数据到微信
	 * 返回2，用户已经同步过数据
	 *
	 * @param canSyncWxCondition
	 * @return
	 */
	public int canSyncWx(CanSyncWxCondition canSyncWxCondition){
		// The condition wraps both ids in objects; the raw long values are read through getId().
		long memberId = canSyncWxCondition.getMemberId().getId();
		long merchantId = canSyncWxCondition.getMerchantId().getId();
		//查询用户是否存在
		InMember inMember = memberDalMapper.selectByPrimaryKey(memberId);
		if(inMember == null) {
			// A missing member raises BaseException with an empty code and the member id in the
			// message.
			throw new BaseException("", "会员不存在!"+memberId);
		}
		//会员是否已经同步数据过
		if(1 == inMember.getSyncWxStatus()){
			return 2;
		}
		//是否开启同步用户数据功能
		InMbrConfigExample inMbrConfigExample = new InMbrConfigExample();
		inMbrConfigExample.createCriteria().andMerchantIdEqualTo(merchantId);
		List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(inMbrConfigExample);
		// Only the merchant's first config row is read; a switch value of 1 gives 1, and no row or
		// any other value gives 0.
		if(!inMbrConfigs.isEmpty()){
			InMbrConfig inMbrConfig = inMbrConfigs.get(0);
			if(1 == inMbrConfig.getWxSyncSwitch()){
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 根据后4位手机号返回会员集合
	 *
	 * @param lastPhoneNumber 手机号后4位
	 * @param merchantId      商户ID
	 * @return 用户集合
	 */
	public List<InMember> getMemberDTOByLastPhoneNumber(String lastPhoneNumber, Long merchantId) {
		InMemberExample example = new InMemberExample();
		// Suffix match on the mobile number: "1234" becomes "%1234" and matches any enabled mobile
		// of this merchant ending in 1234.
		example.createCriteria().andMobileLike("%" + lastPhoneNumber).andMerchantIdEqualTo(merchantId).andEnableEqualTo(Const.ENABLE);
		List<InMember> members = memberDalMapper.selectByExample(example);
		// Returns the raw InMember rows, not DTOs, with all matches and no limit.
		return members;
	}

	/**
	 * 查询会员可用计次卡数量
	 *
	 * @param memberId
	 * @return
	 */
	private Integer getMbrHasCountCardCount(Long memberId) {
		// Same USING-status criteria as the inline count card queries in the mobile and id
		// searches.
		InMbrHasCountCardExample countCardExample = new InMbrHasCountCardExample();
		countCardExample.createCriteria()
			.andMbrIdEqualTo(memberId)
			.andStatusEqualTo(MbrCountcardStatusEnum.USING.value);
		List<InMbrHasCountCard> inMbrHasCountCards = mbrHasCountCardDalMapper.selectByExample(countCardExample);
		// The count is the size of the loaded rows, so every matching card row is fetched.
		return inMbrHasCountCards.size();
	}

	/**
	 * 获取会员等级信息
	 *
	 * @param mbrLevelId 会员等级id
	 * @param memberDetailDTO 返回的会员详情
	 */
	private void setMemberLevelInfo(Long mbrLevelId, MemberDetailDTO memberDetailDTO) {
		//默认等级
		InMbrLevel inMbrLevel = mbrLevelDalMapper.selectByPrimaryKey(mbrLevelId);
		if (null != inMbrLevel) {
			memberDetailDTO.setMemberLevel(inMbrLevel.getName());
			memberDetailDTO.setMemberLevelUrl(inMbrLevel.getImageUrl());
			InMbrLevelEquitiesExample mbrLevelEquitiesExample = new InMbrLevelEquitiesExample();
			mbrLevelEquitiesExample.createCriteria().andMbrLevelIdEqualTo(inMbrLevel.getId());
			List<InMbrLevelEquities> inMbrLevelEquitiesList = inMbrLevelEquitiesMapper.selectByExample(mbrLevelEquitiesExample);
			// Only the first equities row's discount is used; with no rows the discount stays
			// unset.
			if (inMbrLevelEquitiesList.size() > 0) {
				memberDetailDTO.setMemberLevelEquities(inMbrLevelEquitiesList.get(0).getDiscount());
			}
		} else {
			memberDetailDTO.setMemberLevel("默认等级");
		}

	}

	/**
	 * 根据会员的id获取总后台的数据的映射记录,可能返回null
	 *
	 * @param memberId
	 * @return
	 * @see InMbrUserMapping
	 */
	private InMbrUserMapping getInMbrUserMapping(Long memberId) {
		// Filters by member id only, with no type or merchant condition.
		InMbrUserMappingExample mbrUserMappingExample =  new InMbrUserMappingExample();
		mbrUserMappingExample.createCriteria().andMemberIdEqualTo(memberId);
		List<InMbrUserMapping> inMbrUserMappings = inMbrUserMappingMapper.selectByExample(mbrUserMappingExample);
		// Returns the first matching row, or null when the member has no mapping.
		return inMbrUserMappings.isEmpty() ? null : inMbrUserMappings.get(0);
	}
}

/*
 * Reads score-gift rules and builds gift lists for a merchant, marking for each gift whether the
 * member identified by mobile can redeem it. The list builders load the gifts by merchant, look up
 * the member detail, and set an availableConvert flag on each gift in place. The client and H5
 * variants also run one redeemed-count query per gift and compare it with the gift's count limit.
 * The remaining methods page the rule list, fetch one rule with its merchant's store list, and
 * list enabled rules.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.dao.mapper.InMbrScoreGiftRuleMapper;
import com.brivitra.member.dao.mapper.model.InMbrScoreGiftRule;
import com.brivitra.member.dao.mapper.model.InMbrScoreGiftRuleExample;
import com.brivitra.member.query.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.query.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.query.dal.mapper.MemberDalMapper;
import com.brivitra.member.query.dal.mapper.ScoreGiftDalMapper;
import com.brivitra.member.query.dal.model.MbrScoreGiftRuleDetail;
import com.brivitra.member.query.dal.model.MemberDetail;
import com.brivitra.member.query.dal.model.MemberScoreGiftRuleList;
import com.brivitra.member.query.dal.model.RuleName;
import com.brivitra.member.query.dto.GiftsListAndMemberInfoDTO;
import com.brivitra.member.query.dto.GiftsListDTO;
import com.brivitra.member.query.dto.GiftsListForH5DTO;
import com.brivitra.member.query.dto.NewGiftsListAndMemberInfoDTO;
import com.brivitra.member.query.dto.RuleNameDTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreGiftRuleQuery {
	
	@Autowired
	private ScoreGiftDalMapper scoreGiftDalMapper;
	
	@Autowired
	private MemberDalMapper memberDalMapper;

	@Autowired
	private InMbrScoreGiftRuleMapper inMbrScoreGiftRuleMapper;

	@Autowired
	private MbrCouponDalMapper mbrCouponDalMapper;
	
	/**
	 * Returns every rule name from the mapper, with no merchant filter, converted one-to-one into
	 * DTOs.
	 */
	public List<RuleNameDTO> queryAllRuleName(){
		List<RuleName> list = scoreGiftDalMapper.queryAllRuleName();
		List<RuleNameDTO> dtoList = CJBeanUtils.convertCollection(list, RuleNameDTO.class);
		return dtoList;
	}

	/**
	 * 查询当前商户可用的礼物列表
	 * 查询可用的消费积分
	 */
	public GiftsListAndMemberInfoDTO queryGiftsList(SearchMemberInfoCondition condition) throws Exception {
		GiftsListAndMemberInfoDTO giftsListAndMemberInfoDTO = new GiftsListAndMemberInfoDTO();

		List<GiftsListDTO> giftsListDTOs = scoreGiftDalMapper.queryGiftsList(condition.getMerchantId());

		// A blank mobile skips the member lookup and leaves memberDetail null, which the branch
		// below treats as no member.
		MemberDetail memberDetail =StringUtils.isBlank(condition.getMobile())?null:memberDalMapper.searchMemberDetailByMobile(condition);
		if(memberDetail==null){
			// With no member, every gift is marked 1 (redeemable), because there is no score to
			// compare against.
			giftsListDTOs.forEach(giftsListDTO->{
				giftsListDTO.setAvailableConvert(1L);
			});
		}else {
			giftsListDTOs.forEach(giftsListDTO->{
				// compareTo returning -1 means the available score is below the gift's score. For
				// example, 80 against 100 gives 0 (not enough score), while 100 against 100 gives
				// 1.
				int i = memberDetail.getAvailableScore().compareTo(giftsListDTO.getScore());

				if(-1 == i) {
					giftsListDTO.setAvailableConvert(0L);
				}else {
					giftsListDTO.setAvailableConvert(1L);
				}
			});
		}
		giftsListAndMemberInfoDTO.setGiftsListDTOs(giftsListDTOs);
		// memberDetail may be null here, and it is returned as-is beside the flagged gifts.
		giftsListAndMemberInfoDTO.setMemberDetail(memberDetail);
		return giftsListAndMemberInfoDTO;
	}

	/**
	 * 积分兑换礼品列表接口
	 * overConvertCount 为已兑换的数量
	 * availableConvert 标记0->积分不足，标记1->可兑换，标记2->已达限额
	 */
	public NewGiftsListAndMemberInfoDTO queryGiftsListForClient(SearchMemberInfoCondition condition) throws Exception {
		NewGiftsListAndMemberInfoDTO giftsListAndMemberInfoDTO = new NewGiftsListAndMemberInfoDTO();

		// Uses the H5 gift query and DTO, which carry the count limit and redeemed count that
		// queryGiftsList does not set.
		List<GiftsListForH5DTO> giftsListForH5DTOs = scoreGiftDalMapper.queryGiftsListForH5(condition.getMerchantId());

		MemberDetail memberDetail =StringUtils.isBlank(condition.getMobile())?null:memberDalMapper.searchMemberDetailByMobile(condition);
		if(memberDetail==null){
			giftsListForH5DTOs.forEach(giftsListForH5DTO->{
				// Runs one query per gift to get how many times that gift has been redeemed, so
				// the cost grows with the number of gifts.
				int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
				// A null count is treated as 0, so any non-negative redeemed count fails the check
				// below and the gift is marked 2 (limit reached).
				Long count = giftsListForH5DTO.getCount()==null?0l:giftsListForH5DTO.getCount();
				// Here the int redeemed count is compared with the unboxed Long limit. For
				// example, limit 5 with 5 redeemed gives 2, while 3 redeemed gives 1 when there is
				// no member.
				if(convertCount<count) {
					giftsListForH5DTO.setAvailableConvert(1L);
				}else{
					giftsListForH5DTO.setAvailableConvert(2L);
				}
				giftsListForH5DTO.setOverConvertCount((long) convertCount);
			});
		}else {
			giftsListForH5DTOs.forEach(giftsListForH5DTO->{
				int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
				Long count = giftsListForH5DTO.getCount()==null?0l:giftsListForH5DTO.getCount();
				// The limit is checked before the score, so a gift at its limit shows 2 even when
				// the member has enough score.
				if(convertCount<count) {
					int i = memberDetail.getAvailableScore().compareTo(giftsListForH5DTO.getScore());
					if(-1 == i) {
						giftsListForH5DTO.setAvailableConvert(0L);
					}else{
						giftsListForH5DTO.setAvailableConvert(1L);
					}
				}else{
					giftsListForH5DTO.setAvailableConvert(2L);
				}
				giftsListForH5DTO.setOverConvertCount((long) convertCount);
			});
		}
		giftsListAndMemberInfoDTO.setGiftsListDTOs(giftsListForH5DTOs);
		giftsListAndMemberInfoDTO.setMemberDetail(memberDetail);
		return giftsListAndMemberInfoDTO;
	}

	public List<GiftsListForH5DTO> searchGoodsListForH5(SearchMemberInfoCondition condition) throws Exception {
		// There is no blank-mobile guard here; the lookup must find a member, because its merchant
		// id and score are read unconditionally.
		MemberDetail memberDetail = memberDalMapper.searchMemberDetailByMobile(condition);
		// The gifts come from the member's own merchant, not from the condition's merchant id.
		List<GiftsListForH5DTO> giftsListForH5DTOs = scoreGiftDalMapper.queryGiftsListForH5(memberDetail.getMerchantId());
		giftsListForH5DTOs.forEach(giftsListForH5DTO->{
			int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
			Long count = giftsListForH5DTO.getCount()==null?0l:giftsListForH5DTO.getCount();
			if(convertCount<count) {
				int i = memberDetail.getAvailableScore().compareTo(giftsListForH5DTO.getScore());
				if(-1 == i) {
					giftsListForH5DTO.setAvailableConvert(0L);
				}else{
					giftsListForH5DTO.setAvailableConvert(1L);
				}
			}else{
				giftsListForH5DTO.setAvailableConvert(2L);
			}
			giftsListForH5DTO.setOverConvertCount((long) convertCount);
		});
		return giftsListForH5DTOs;
	}

	/**
	 * 获取会员积分兑换规则列表
	 * @param condition 会员积分兑换规则列表查询条件
	 * @return PagingResult
	 */
	public PagingResult<MemberScoreGiftRuleList> findMbrScoreGiftRuleList(QueryScoreGiftRuleCondition condition) {
		// The total is counted first so the list query can be skipped entirely when nothing
		// matches.
		int total = scoreGiftDalMapper.countMbrScoreGiftRuleList(condition);
		// For a zero total the result carries the immutable shared empty list.
		List<MemberScoreGiftRuleList> list = Collections.emptyList();
		if (total > 0) {
			list = scoreGiftDalMapper.findMbrScoreGiftRuleList(condition);
		}
		return new PagingResult<>(total, list);
	}

	/**
	 * 获取会员积分礼品规则详情
	 * @param id 会员积分礼品规则id
	 * @param merchantId 商户id
	 * @return MbrScoreGiftRuleDetail
	 */
	public MbrScoreGiftRuleDetail findByIdAndMerchantId(Long id, Long merchantId) {
		InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
		// Matching on both id and merchant keeps a rule from being read through another merchant's
		// id.
		example.createCriteria().andIdEqualTo(id).andMerchantIdEqualTo(merchantId);
		List<InMbrScoreGiftRule> list = inMbrScoreGiftRuleMapper.selectByExample(example);
		// Returns null when no rule matches the id and merchant pair; otherwise only the first
		// matching row is used.
		if (list.isEmpty()) {
			return null;
		}
		MbrScoreGiftRuleDetail detail = new MbrScoreGiftRuleDetail();
		// Spring's copyProperties copies the same-named properties of the rule row into the detail
		// object.
		BeanUtils.copyProperties(list.get(0), detail);
		// Attaches the merchant's store list, passing null as the mapper's second argument.
		detail.setStoreLists(mbrCouponDalMapper.findStoreListByMerchantId(detail.getMerchantId(), null));
		return detail;
	}

	/**
	 * 获取启用的商户积分礼品规则列表
	 * @param merchantId 商户id
	 * @return List
	 */
	public List<InMbrScoreGiftRule> findValidList(Long merchantId) {
		InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
		// Keeps only rows whose enable column equals Enable.ENABLE.value; the list may be empty.
		example.createCriteria().andMerchantIdEqualTo(merchantId).andEnableEqualTo(Enable.ENABLE.value);
		List<InMbrScoreGiftRule> list = inMbrScoreGiftRuleMapper.selectByExample(example);
		return list;
	}
	
}

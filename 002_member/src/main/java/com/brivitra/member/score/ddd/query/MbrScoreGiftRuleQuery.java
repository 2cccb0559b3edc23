/*
 * Read-side queries for score-based gift exchange rules. They list rule names, load one rule or
 * all enabled rules of a merchant, and page the admin rule list. They also build gift lists that
 * carry a per-gift exchange flag. That flag comes from the member's available score, each gift's
 * stock count and how many times it has already been exchanged. The member is looked up by mobile
 * only when a mobile is given, and each method treats a missing member in its own way. The class
 * holds no state beyond its injected mappers.
 */
package com.brivitra.member.score.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.basic.ddd.dal.dto.MemberDetail;
import com.brivitra.member.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.score.dao.mapper.InMbrScoreGiftRuleMapper;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRule;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRuleExample;
import com.brivitra.member.score.ddd.dal.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.score.ddd.dal.dto.MbrScoreGiftRuleDetail;
import com.brivitra.member.score.ddd.dal.dto.MemberScoreGiftRuleList;
import com.brivitra.member.score.ddd.dal.mapper.ScoreGiftDalMapper;
import com.brivitra.member.score.ddd.query.dto.GiftsListAndMemberInfoDTO;
import com.brivitra.member.score.ddd.query.dto.GiftsListDTO;
import com.brivitra.member.score.ddd.query.dto.GiftsListForH5DTO;
import com.brivitra.member.score.ddd.query.dto.NewGiftsListAndMemberInfoDTO;
import com.brivitra.member.stored.ddd.dal.dto.RuleName;
import com.brivitra.member.stored.ddd.query.dto.RuleNameDTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description 有礼兑好礼
 **/
@Component
public class MbrScoreGiftRuleQuery {
    /**
     * Source of rule names, gift lists, per-gift exchange counts and the paged rule list with its
     * total.
     */
    @Autowired
    private ScoreGiftDalMapper scoreGiftDalMapper;
    @Autowired
    private MemberDalMapper memberDalMapper;
    @Autowired
    private InMbrScoreGiftRuleMapper inMbrScoreGiftRuleMapper;
    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;

    /**
     * 查询全部有礼兑好礼的名称
     * @return
     */
    public List<RuleNameDTO> queryAllRuleName() {
        List<RuleName> list = scoreGiftDalMapper.queryAllRuleName();
        // Copies each RuleName into a new RuleNameDTO, keeping the order the mapper returned.
        List<RuleNameDTO> dtoList = CJBeanUtils.convertCollection(list, RuleNameDTO.class);
        return dtoList;
    }

    /**
     * 有礼兑门店小程序好礼列表与会员信息
     *
     * @return 好礼列表及会员信息DTO
     *
     * @throws Exception
     */
    public GiftsListAndMemberInfoDTO queryGiftsList(SearchMemberInfoCondition condition) throws Exception {
        GiftsListAndMemberInfoDTO giftsListAndMemberInfoDTO = new GiftsListAndMemberInfoDTO();
        // Gifts are picked by the merchant id in the condition, not by any member.
        List<GiftsListDTO> giftsListDTOs = scoreGiftDalMapper.queryGiftsList(condition.getMerchantId());
        // A blank mobile skips the lookup and is handled as "no member", the same as a mobile with
        // no match.
        MemberDetail memberDetail = StringUtils.isBlank(condition.getMobile()) ? null: memberDalMapper.searchMemberDetailByMobile(condition);
        if (memberDetail == null) {
            // With no member there is no score to check, so every gift is marked 1 (exchangeable).
            giftsListDTOs.forEach(giftsListDTO -> giftsListDTO.setAvailableConvert(1L));
        }else {
            giftsListDTOs.forEach(giftsListDTO -> {
                // Only a compareTo result of exactly -1 counts as "score too low". For example,
                // available 50 against gift score 80 gives -1 and flag 0, while 80 against 80
                // gives 0 and flag 1.
                int i = memberDetail.getAvailableScore().compareTo(giftsListDTO.getScore());
                if (-1 == i){
                    giftsListDTO.setAvailableConvert(0L);
                }else {
                    giftsListDTO.setAvailableConvert(1L);
                }
            });
        }
        giftsListAndMemberInfoDTO.setGiftsListDTOs(giftsListDTOs);
        // The member detail may be null here, and callers must allow for that.
        giftsListAndMemberInfoDTO.setMemberDetail(memberDetail);
        return giftsListAndMemberInfoDTO;
    }

    /**
     * 有礼兑门店兑换列表
     * @param condition
     * @return
     * @throws Exception
     */
    public NewGiftsListAndMemberInfoDTO queryGiftsListForClient(SearchMemberInfoCondition condition) throws Exception {
        NewGiftsListAndMemberInfoDTO giftsListAndMemberInfoDTO = new NewGiftsListAndMemberInfoDTO();

        // 获取礼品
        List<GiftsListForH5DTO> giftsListForH5DTOs = scoreGiftDalMapper.queryGiftsListForH5(condition.getMerchantId());

        // 获取用户信息
        MemberDetail memberDetail = StringUtils.isBlank(condition.getMobile()) ? null: memberDalMapper.searchMemberDetailByMobile(condition);

        // 用户未登录。 可兑换状态: 1-可兑换 2-兑完
        if (memberDetail == null) {
            giftsListForH5DTOs.forEach(giftsListForH5DTO -> {
                // Runs one count query per gift, so the number of queries grows with the gift
                // list.
                int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
                // A null stock count becomes 0. A non-negative exchange count then fails the check
                // below, so the gift is marked 2 (sold out).
                Long count = null == giftsListForH5DTO.getCount() ? 0L : giftsListForH5DTO.getCount();
                // For example, stock 10 with 3 exchanged gives 1, and stock 10 with 10 exchanged
                // gives 2.
                if (convertCount < count) {
                    giftsListForH5DTO.setAvailableConvert(1L);
                } else {
                    giftsListForH5DTO.setAvailableConvert(2L);
                }
                // The exchange count is stored on every gift, whatever flag it gets.
                giftsListForH5DTO.setOverConvertCount((long) convertCount);
            });

            // 用户已经登陆. 0-无法兑换(积分不足) 1-可兑换 2-兑完
        } else {
            giftsListForH5DTOs.forEach(giftsListForH5DTO -> {
                int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
                Long count = null == giftsListForH5DTO.getCount() ? 0L : giftsListForH5DTO.getCount();
                // Stock is checked before score, so a sold-out gift shows 2 even when the member
                // has enough score. For example, stock 5 with 5 exchanged and any score gives 2.
                if (convertCount < count) {
                    // Same rule as the list method above: only -1 means the score is below the
                    // gift's price, which gives 0.
                    int i = memberDetail.getAvailableScore().compareTo(giftsListForH5DTO.getScore());
                    if (-1 == i) {
                        giftsListForH5DTO.setAvailableConvert(0L);
                    } else {
                        giftsListForH5DTO.setAvailableConvert(1L);
                    }
                } else {
                    giftsListForH5DTO.setAvailableConvert(2L);
                }
                giftsListForH5DTO.setOverConvertCount((long) convertCount);
            });
        }
        giftsListAndMemberInfoDTO.setGiftsListDTOs(giftsListForH5DTOs);
        giftsListAndMemberInfoDTO.setMemberDetail(memberDetail);
        return giftsListAndMemberInfoDTO;
    }

    /**
     * 会员查询可兑换商品
     * @param condition
     * @return
     * @throws Exception
     */
    public List<GiftsListForH5DTO> searchGoodsListForH5(SearchMemberInfoCondition condition) throws Exception {
        // Unlike the two methods above, an unknown or blank mobile returns an empty immutable list
        // rather than unflagged gifts.
        MemberDetail memberDetail = StringUtils.isBlank(condition.getMobile()) ? null: memberDalMapper.searchMemberDetailByMobile(condition);
        if (memberDetail == null) {
            return Collections.emptyList();
        }
        List<GiftsListForH5DTO> giftsListForH5DTOs = scoreGiftDalMapper
            .queryGiftsListForH5(memberDetail.getMerchantId());
        // Applies the same flags as the logged-in branch of queryGiftsListForClient: 2 when the
        // stock is used up, otherwise 0 or 1 by score.
        giftsListForH5DTOs.forEach(giftsListForH5DTO -> {
            int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
            Long count = null == giftsListForH5DTO.getCount() ? 0L : giftsListForH5DTO.getCount();
            if (convertCount < count) {
                int i = memberDetail.getAvailableScore().compareTo(giftsListForH5DTO.getScore());
                if (-1 == i) {
                    giftsListForH5DTO.setAvailableConvert(0L);
                } else {
                    giftsListForH5DTO.setAvailableConvert(1L);
                }
            } else {
                giftsListForH5DTO.setAvailableConvert(2L);
            }
            giftsListForH5DTO.setOverConvertCount((long) convertCount);
        });
        return giftsListForH5DTOs;
    }

    /**
     * 积分礼品兑换列表查询
     * @param condition
     * @return
     */
    public PagingResult<MemberScoreGiftRuleList> findMbrScoreGiftRuleList(
        QueryScoreGiftRuleCondition condition) {
        // Counts first, so the list query is skipped when nothing matches.
        int total = scoreGiftDalMapper.countMbrScoreGiftRuleList(condition);
        // The raw shared empty list is returned as is when total is 0, so callers must not add to
        // it.
        List<MemberScoreGiftRuleList> list = Collections.EMPTY_LIST;
        if (total > 0) {
            list = scoreGiftDalMapper.findMbrScoreGiftRuleList(condition);
        }
        return new PagingResult<>(total, list);
    }

    /**
     * 通过id、商家id去查询积分兑换规则
     * @param id
     * @param merchantId
     * @return
     */
    public MbrScoreGiftRuleDetail findByIdAndMerchantId(Long id, Long merchantId) {
        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        // Both id and merchant must match, so an id that belongs to another merchant gives null.
        example.createCriteria().andIdEqualTo(id).andMerchantIdEqualTo(merchantId);
        List<InMbrScoreGiftRule> list = inMbrScoreGiftRuleMapper.selectByExample(example);
        if (list.isEmpty()) {
            return null;
        }
        MbrScoreGiftRuleDetail detail = new MbrScoreGiftRuleDetail();
        // Copies same-named properties from the first matching row into the detail.
        BeanUtils.copyProperties(list.get(0), detail);
        // Attaches the merchant's store list. The second argument is passed as null.
        detail.setStoreLists(mbrCouponDalMapper.findStoreListByMerchantId(detail.getMerchantId(), null));
        return detail;
    }

    public List<InMbrScoreGiftRule> findValidList(Long merchantId) {
        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        // Only rules whose enable flag equals Enable.ENABLE.value are returned. The list may be
        // empty.
        example.createCriteria().andMerchantIdEqualTo(merchantId).andEnableEqualTo(Enable.ENABLE.value);
        List<InMbrScoreGiftRule> list = inMbrScoreGiftRuleMapper.selectByExample(example);
        return list;
    }
}

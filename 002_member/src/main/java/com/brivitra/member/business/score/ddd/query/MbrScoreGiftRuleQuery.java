/*
 * Reads score-gift rules and the gift catalogue for merchants and members. The catalogue methods
 * load a merchant's gifts, look the member up by mobile when one is given, and set each gift's
 * availableConvert flag. The flag comes from the member's available score and, in the H5 variants,
 * also from how often the gift has already been exchanged, fetched with one count query per gift.
 * The rule methods page rule lists with a count-then-fetch pattern, load one rule together with
 * its merchant's store list, or list a merchant's enabled rules.
 */
package com.brivitra.member.business.score.ddd.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.dal.dto.MemberDetail;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.basic.ddd.query.condition.SearchMemberInfoCondition;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreGiftRuleMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRule;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRuleExample;
import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRuleCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreGiftRuleDetail;
import com.brivitra.member.business.score.ddd.dal.dto.MemberScoreGiftRuleList;
import com.brivitra.member.business.score.ddd.dal.mapper.ScoreGiftDalMapper;
import com.brivitra.member.business.score.ddd.query.dto.GiftsListAndMemberInfoDTO;
import com.brivitra.member.business.score.ddd.query.dto.GiftsListDTO;
import com.brivitra.member.business.score.ddd.query.dto.GiftsListForH5DTO;
import com.brivitra.member.business.score.ddd.query.dto.NewGiftsListAndMemberInfoDTO;
import com.brivitra.member.business.stored.ddd.dal.dto.RuleName;
import com.brivitra.member.business.stored.ddd.query.dto.RuleNameDTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreGiftRuleQuery {
    /**
     * Supplies gift lists, rule lists and the per-gift exchange counts.
     */
    @Autowired private ScoreGiftDalMapper scoreGiftDalMapper;
    @Autowired
    private MemberDalMapper memberDalMapper;
    @Autowired
    private InMbrScoreGiftRuleMapper inMbrScoreGiftRuleMapper;
    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;
    /**
     * 查询礼品
     *
     * @return
     */
    public List<RuleNameDTO> queryAllRuleName() {

        List<RuleName> list = scoreGiftDalMapper.queryAllRuleName();

        List<RuleNameDTO> dtoList = CJBeanUtils.convertCollection(list, RuleNameDTO.class);

        return dtoList;
    }

    /*
     * 查询礼品列表(APP)
     */
    public GiftsListAndMemberInfoDTO queryGiftsList(SearchMemberInfoCondition condition) throws Exception {

        GiftsListAndMemberInfoDTO giftsListAndMemberInfoDTO = new GiftsListAndMemberInfoDTO();

        //查找礼品列表
        List<GiftsListDTO> giftsListDTOs = scoreGiftDalMapper.queryGiftsList(condition.getMerchantId());

        MemberDetail memberDetail;
        // A null or blank mobile skips the member lookup. That has the same effect as a mobile
        // with no matching member: every gift is marked exchangeable.
        if(StringUtils.isBlank(condition.getMobile())){
            memberDetail = null;
        }else{
            //查找用户信息
            memberDetail = memberDalMapper.searchMemberDetailByMobile(condition);
        }


        //设置available_convert  0代表可用积分不足,不可兑换 1代表可以兑换
        if (memberDetail == null){
            //不登录
            giftsListDTOs.forEach(giftsListDTO -> {
                giftsListDTO.setAvailableConvert(1L);
            });
        } else {
            //已登录
            giftsListDTOs.forEach(giftsListDTO -> {
                // Example: 50 available against a gift of 80 compares below, giving 0. An equal
                // score (80 against 80) compares as 0 and counts as enough, giving 1.
                int i = memberDetail.getAvailableScore().compareTo(giftsListDTO.getScore());
                if (-1 == i) {
                    giftsListDTO.setAvailableConvert(0L);
                } else {
                    giftsListDTO.setAvailableConvert(1L);
                }
            });
        }
        giftsListAndMemberInfoDTO.setGiftsListDTOs(giftsListDTOs);
        // memberDetail is null for anonymous callers, so the response may carry no member data.
        giftsListAndMemberInfoDTO.setMemberDetail(memberDetail);

        return giftsListAndMemberInfoDTO;
    }/**
     * 查询礼品列表(APP)
     */
    public NewGiftsListAndMemberInfoDTO queryGiftsListForClient(SearchMemberInfoCondition condition) throws Exception {

        // Same anonymous and logged-in split as queryGiftsList. Here each gift is also checked
        // against its stock, using one exchange-count query per gift.
        NewGiftsListAndMemberInfoDTO giftsListAndMemberInfoDTO = new NewGiftsListAndMemberInfoDTO();

        //查找礼品列表
        List<GiftsListForH5DTO> giftsListForH5DTOs = scoreGiftDalMapper.queryGiftsListForH5(condition.getMerchantId());

        MemberDetail memberDetail;
        // Same rule as queryGiftsList: a blank mobile or an unknown member means the anonymous
        // branch is taken.
        if(StringUtils.isBlank(condition.getMobile())){
            memberDetail = null;
        }else{
            //查找用户信息
            memberDetail = memberDalMapper.searchMemberDetailByMobile(condition);
        }

        //找到已兑换礼品数，与礼品总数比对

        //设置available_convert  0代表积分不够,不可兑换 1代表可兑换 2代表都兑换完,不可兑换
        if (memberDetail == null){
            //不登录
            giftsListForH5DTOs.forEach(giftsListForH5DTO -> {
                        //获得实际兑换总数
                        int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
                        //礼品总数
                        Long count = giftsListForH5DTO.getCount();
                        // A gift with no count is treated as count 0. With 0 exchanges, 0 < 0 is
                        // false, so such a gift is always reported as exhausted (2).
                        if(count == null){
                            count = 0L;
                        }
                        //  兑换总数与总数比对，如果兑换总数小于总数，则设置可以兑换，反之设置为都兑换完
                        if(convertCount < count){
                            giftsListForH5DTO.setAvailableConvert(1L);
                        }else {
                            giftsListForH5DTO.setAvailableConvert(2L);
                        }
                        // The exchanged count is returned with every gift, whatever its flag.
                        giftsListForH5DTO.setOverConvertCount((long) convertCount);
                    });
        }else {
            //已登录
            giftsListForH5DTOs.forEach(giftsListForH5DTO -> {
                        //获得实际兑换总数
                        int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
                        //礼品总数
                        Long count = giftsListForH5DTO.getCount();
                        if(count == null){
                            count = 0L;
                        }
                        //兑换总数与总数比对，如果兑换总数小于总数，
                        if(convertCount < count){
                            // Score is compared only while stock remains. A sold-out gift shows 2
                            // even to a member with enough score.
                            int i = memberDetail.getAvailableScore().compareTo(giftsListForH5DTO.getScore());
                            //判断积分是否足够
                            if (-1 == i) {
                                giftsListForH5DTO.setAvailableConvert(0L);
                            } else {
                                giftsListForH5DTO.setAvailableConvert(1L);
                            }
                            //如果这个礼品兑换完了，则设置可用兑换为2
                        }else {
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
     * 积分商城（微信H5）
     * @param condition
     * @return
     */
    public List<GiftsListForH5DTO> searchGoodsListForH5(SearchMemberInfoCondition condition) throws Exception {
        //查询这个用户
        MemberDetail memberDetail = memberDalMapper.searchMemberDetailByMobile(condition);
        // Here a member is required: with no match the result is an empty immutable list. The
        // gifts come from the member's own merchant id, not from the condition's.
        if (memberDetail == null) {
            return Collections.emptyList();
        }
        //查出所有礼品
        List<GiftsListForH5DTO> giftsListForH5DTOs = scoreGiftDalMapper.queryGiftsListForH5(memberDetail.getMerchantId());
        //可用兑换情况 0：积分不足 1：可以兑换 2：已兑完
        giftsListForH5DTOs.forEach(giftsListForH5DTO -> {
            //获得实际兑换总数
            int convertCount = scoreGiftDalMapper.searchConvertCount(giftsListForH5DTO.getId());
            //礼品总数
            Long count = giftsListForH5DTO.getCount();
            if(count == null){
                count = 0L;
            }
            //兑换总数与总数比对，如果兑换总数小于总数，
            if(convertCount < count){
                int i = memberDetail.getAvailableScore().compareTo(giftsListForH5DTO.getScore());
                //判断积分是否足够
                if (-1 == i) {
                    giftsListForH5DTO.setAvailableConvert(0L);
                } else {
                    giftsListForH5DTO.setAvailableConvert(1L);
                }
                //如果这个礼品兑换完了，则设置可用兑换为2
            }else {
                // Exhausted stock takes priority over the score check, as in
                // queryGiftsListForClient.
                giftsListForH5DTO.setAvailableConvert(2L);
            }
            giftsListForH5DTO.setOverConvertCount((long) convertCount);
        });
        return giftsListForH5DTOs;
    }
    //按规则组获取积分兑换规则列表
    public PagingResult<MemberScoreGiftRuleList> findMbrScoreGiftRuleList(QueryScoreGiftRuleCondition condition){
        // The count runs first, and the list query is skipped when the count is zero. In that case
        // the result holds the shared immutable empty list.
        int total = scoreGiftDalMapper.countMbrScoreGiftRuleList(condition);
        List<MemberScoreGiftRuleList> list = Collections.EMPTY_LIST;
        if(total>0){
            list = scoreGiftDalMapper.findMbrScoreGiftRuleList(condition);
        }
        return new PagingResult<>(total,list);
    }
    //获取积分兑换规则详情
    public MbrScoreGiftRuleDetail findByIdAndMerchantId(Long id,Long merchantId){
        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        // Both id and merchant id must match, so an id that belongs to another merchant returns
        // null, just like an unknown id.
        example.createCriteria().andIdEqualTo(id).andMerchantIdEqualTo(merchantId);
        List<InMbrScoreGiftRule> list = inMbrScoreGiftRuleMapper.selectByExample(example);
        if(list.isEmpty()){
            return null;
        }
        MbrScoreGiftRuleDetail detail = new MbrScoreGiftRuleDetail();
        // Only the first match is used. Its properties are copied by name from the table model
        // into the detail object.
        BeanUtils.copyProperties(list.get(0),detail);
        // The store list is loaded with the merchant id just copied from the row, and null is
        // passed as the second argument.
        detail.setStoreLists(mbrCouponDalMapper.findStoreListByMerchantId(detail.getMerchantId(),null));
        return detail;
    }
    //获取有效的积分兑换规则列表
    public List<InMbrScoreGiftRule> findValidList(Long merchantId){
        InMbrScoreGiftRuleExample example = new InMbrScoreGiftRuleExample();
        // Only rules of this merchant whose enable flag equals Enable.ENABLE.value are returned;
        // no other filter is applied. The list is empty when there are none.
        example.createCriteria().andMerchantIdEqualTo(merchantId).andEnableEqualTo(Enable.ENABLE.value);
        List<InMbrScoreGiftRule> list = inMbrScoreGiftRuleMapper.selectByExample(example);
        return list;
    }
}

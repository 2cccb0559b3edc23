/*
 * Read-only queries for score gift records and claim-code validation history. List and detail
 * reads go through MbrScoreGiftRecordDalMapper, and a found detail is given its merchant's stores
 * from MbrCouponDalMapper. A single record can also be looked up by score stream id through a
 * MyBatis example on InMbrScoreGiftRecordMapper.
 */
package com.brivitra.member.score.ddd.query;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRecordId;
import com.brivitra.member.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.score.dao.mapper.InMbrScoreGiftRecordMapper;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRecord;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRecordExample;
import com.brivitra.member.score.ddd.dal.condition.QueryClaimCodeValidationHistoryCondition;
import com.brivitra.member.score.ddd.dal.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.score.ddd.dal.dto.MbrScoreGiftRecordDetail;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRecordList;
import com.brivitra.member.score.ddd.dal.mapper.MbrScoreGiftRecordDalMapper;
import com.brivitra.member.score.ddd.query.dto.ClaimCodeValidationHistory;
import com.brivitra.member.score.ddd.query.dto.ClaimCodeValidationHistoryDetail;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description ：积分领取报表查询服务
 */
@Component
public class MbrScoreGiftRecordQuery {

    @Autowired
    private MbrScoreGiftRecordDalMapper mbrScoreGiftRecordDalMapper;
    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;
    @Autowired
    private InMbrScoreGiftRecordMapper inMbrScoreGiftRecordMapper;

    /**
     * 积分领取发送优惠券记录列表
     */
    public PagingResult<ScoreGiftRecordList> findMbrScoreGiftRecordList(QueryScoreGiftRecordCondition condition) {
        // A null condition fails at once with NullPointerException, before any database call.
        Objects.requireNonNull(condition);
        // The count runs first, and the list query runs only when it is above zero, so an empty
        // result costs one query: total 0 gives PagingResult(0, empty list).
        int total = mbrScoreGiftRecordDalMapper.countMbrScoreGiftRecordList(condition);
        // Collections.EMPTY_LIST is immutable and shared, so callers must not add to the list when
        // total is zero.
        List<ScoreGiftRecordList> list = Collections.EMPTY_LIST;
        if (total > 0) {
            list = mbrScoreGiftRecordDalMapper.findMbrScoreGiftRecordList(condition);
        }
        return new PagingResult<>(total, list);
    }

    /**
     * 积分领取发送优惠券记录详情
     */
    public MbrScoreGiftRecordDetail getMbrScoreGiftRecordDetail(MbrScoreGiftRecordId recordId) {
        Objects.requireNonNull(recordId);
        // A null detail means no record has this id, and it is returned as null without loading
        // any stores.
        MbrScoreGiftRecordDetail detail = mbrScoreGiftRecordDalMapper.getMbrScoreGiftRecordDetail(recordId.getId());
        if (null != detail) {
            // Store loading depends on the merchant id read from the loaded detail, so it can only
            // run after the detail is found.
            List<StoreList> storeLists = mbrCouponDalMapper.findStoreListByMerchantId(detail.getMerchantId(), null);
            detail.setStoreLists(storeLists);
        }
        return detail;
    }

    /**
     * 兑换码验证记录列表
     * @param condition 查询条件
     * @return 列表
     */
    public List<ClaimCodeValidationHistory> findClaimCodeValidationHistoryList(QueryClaimCodeValidationHistoryCondition condition){
        // The condition is passed through unchecked, and any null handling is left to the mapper.
        return mbrScoreGiftRecordDalMapper.findClaimCodeValidationHistoryList(condition);
    }

    /**
     * 兑换码验证记录详情
     * @param id id
     * @return 兑换码验证记录详情
     */
    public ClaimCodeValidationHistoryDetail findClaimCodeValidationHistoryDetail(Long id){
        return mbrScoreGiftRecordDalMapper.findClaimCodeValidationHistoryDetail(id);
    }

    /**
     * 查询用户 积分获得记录
     * @param scoreStreamId 用户积分获得记录id
     * @return 积分领取记录信息
     */
    public InMbrScoreGiftRecord findRecordDetailByScoreStreamId(Long scoreStreamId) {
        // Builds a WHERE on the score stream id alone, so every gift record with that id is
        // selected.
        InMbrScoreGiftRecordExample example = new InMbrScoreGiftRecordExample();
        example.createCriteria().andMbrScoreStreamIdEqualTo(scoreStreamId);
        List<InMbrScoreGiftRecord> records = inMbrScoreGiftRecordMapper.selectByExample(example);
        // If several rows match, only the first in the mapper's returned order is used; no match
        // gives null.
        if (!records.isEmpty()) {
            return records.get(0);
        }
        return null;
    }
}

/*
 * Serves points-gift redemption records and claim-code validation history through
 * MbrScoreGiftRecordDalMapper. MbrCouponDalMapper is used only to attach a merchant's store list
 * to a record's detail.
 */
package com.brivitra.member.query;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.query.condition.QueryClaimCodeValidationHistoryCondition;
import com.brivitra.member.query.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.query.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.query.dal.mapper.MbrScoreGiftRecordDalMapper;
import com.brivitra.member.query.dal.model.ClaimCodeValidationHistory;
import com.brivitra.member.query.dal.model.ClaimCodeValidationHistoryDetail;
import com.brivitra.member.query.dal.model.MbrScoreGiftRecordDetail;
import com.brivitra.member.query.dal.model.ScoreGiftRecordList;
import com.brivitra.member.query.dal.model.StoreList;
import com.brivitra.member.share.member.model.MbrScoreGiftRecordId;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreGiftRecordQuery {

    @Autowired
    private MbrScoreGiftRecordDalMapper mbrScoreGiftRecordDalMapper;

    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;
    /**
     * <p>
     * Description: 查询积分兑换列表
     */
    public PagingResult<ScoreGiftRecordList> findMbrScoreGiftRecordList(QueryScoreGiftRecordCondition condition) {
        Objects.requireNonNull(condition);
        // Counts first and skips the list query when nothing matches, so an empty result costs one
        // query; the empty result is the shared immutable Collections.EMPTY_LIST.
        int total = mbrScoreGiftRecordDalMapper.countMbrScoreGiftRecordList(condition);
        List<ScoreGiftRecordList> list = Collections.EMPTY_LIST;
        if (total > 0) {
            list = mbrScoreGiftRecordDalMapper.findMbrScoreGiftRecordList(condition);
        }
        return new PagingResult(total, list);
    }

    /**
     * <p>
     * Description: 查询积分兑换详情
     */
    public MbrScoreGiftRecordDetail getMbrScoreGiftRecordDetail(MbrScoreGiftRecordId recordId) {
        // A null record id throws NullPointerException before any query runs.
        Objects.requireNonNull(recordId);
        //查询积分兑换详情
        MbrScoreGiftRecordDetail detail = mbrScoreGiftRecordDalMapper.getMbrScoreGiftRecordDetail(recordId.getId());
        // A missing record is returned as null without the store lookup; otherwise storeLists is
        // filled with the merchant's stores, with null passed as the second argument.
        if (null != detail) {
            //查询适用门店
            List<StoreList> storeLists = mbrCouponDalMapper.findStoreListByMerchantId(detail.getMerchantId(), null);
            detail.setStoreLists(storeLists);
        }
        return detail;
    }

    /**
     * A pass-through query with no null check; the condition reaches the mapper as given.
     */
    public List<ClaimCodeValidationHistory> findClaimCodeValidationHistoryList(QueryClaimCodeValidationHistoryCondition condition) {

        return mbrScoreGiftRecordDalMapper.findClaimCodeValidationHistoryList(condition);
    }

    /**
     * A direct lookup by id; a null id is handed to the mapper unchanged.
     */
    public ClaimCodeValidationHistoryDetail findClaimCodeValidationHistoryDetail(Long id) {

        return mbrScoreGiftRecordDalMapper.findClaimCodeValidationHistoryDetail(id);
    }
}

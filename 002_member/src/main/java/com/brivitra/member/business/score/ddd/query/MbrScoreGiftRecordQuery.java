/*
 * Serves read-only queries on score gift records by combining several mappers. The paged list
 * counts matches first and loads rows only when the count is positive. It then adds operator and
 * store names from merchant user info to claimed records. The detail lookup attaches the
 * merchant's store list. The claim-code validation history methods return mapper results
 * unchanged, and one method reads a raw gift record by its score stream id.
 */
package com.brivitra.member.business.score.ddd.query;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGiftRecordId;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreGiftRecordMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRecord;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRecordExample;
import com.brivitra.member.business.score.ddd.dal.condition.QueryClaimCodeValidationHistoryCondition;
import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreGiftRecordDetail;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRecordList;
import com.brivitra.member.business.score.ddd.dal.mapper.MbrScoreGiftRecordDalMapper;
import com.brivitra.member.business.score.ddd.query.dto.ClaimCodeValidationHistory;
import com.brivitra.member.business.score.ddd.query.dto.ClaimCodeValidationHistoryDetail;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class MbrScoreGiftRecordQuery {

    @Autowired
    private MbrScoreGiftRecordDalMapper mbrScoreGiftRecordDalMapper;
    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;
    @Autowired
    private InMbrScoreGiftRecordMapper inMbrScoreGiftRecordMapper;
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;


    public PagingResult<ScoreGiftRecordList> findMbrScoreGiftRecordList(QueryScoreGiftRecordCondition condition){
        // total and the page rows come from two separate queries on the same condition.
        Objects.requireNonNull(condition);
        int total=mbrScoreGiftRecordDalMapper.countMbrScoreGiftRecordList(condition);
        // Collections.EMPTY_LIST is immutable. When total is zero, the caller receives this shared
        // empty list and the row query is skipped.
        List<ScoreGiftRecordList> list = Collections.EMPTY_LIST;
        if(total>0){
            list=mbrScoreGiftRecordDalMapper.findMbrScoreGiftRecordList(condition);
            // The merchant user ids are made distinct and nulls are dropped, so one batched
            // operator lookup covers the whole page.
            List<Long> merchantUserIds = list.stream().map(e -> e.getMerchantUserId()).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(merchantUserIds)) {
                //商户用户信息
                List<OperatorDTO> operatorDTOS = merchantUserInfoDalMapper.selectOperatorList(merchantUserIds);
                // Collectors.toMap throws IllegalStateException on a duplicate key. The operator
                // query therefore has to return at most one entry per merchant user id.
                Map<Long, OperatorDTO> operatorDTOMap = operatorDTOS.stream().collect(Collectors.toMap(OperatorDTO::getMerchantUserId, Function.identity()));
                //如果已经被领取,没有被领取则为空
                list.stream().forEach(e -> {
                    // Operator and store name are filled only for claimed records, with a claim
                    // status of 1. A claimed record whose merchant user id has no operator entry
                    // is left without them.
                    OperatorDTO operator = operatorDTOMap.get(e.getMerchantUserId());
                    if (null != e.getClaimStatus() && e.getClaimStatus() == 1 && null != operator) {
                        e.setOperator(operator.getRealname());
                        e.setStoreName(operator.getStoreName());
                    }
                });
            }
        }
        // total counts every match of the condition, while list holds only the rows the list query
        // returned.
        return new PagingResult<ScoreGiftRecordList>(total, list);
    }

    public  MbrScoreGiftRecordDetail getMbrScoreGiftRecordDetail(MbrScoreGiftRecordId recordId){
        // recordId must be non-null. The mapper is given its raw id.
        Objects.requireNonNull(recordId);
        MbrScoreGiftRecordDetail detail = mbrScoreGiftRecordDalMapper.getMbrScoreGiftRecordDetail(recordId.getId());
        // Only a found detail gets a store list, fetched by the detail's merchant id with null as
        // the second argument. A missing record returns null with no store lookup.
        if(null != detail){
            //门店列表
            List<StoreList> storeLists = mbrCouponDalMapper.findStoreListByMerchantId(detail.getMerchantId(), null);
            detail.setStoreLists(storeLists);
        }
        return detail;
    }

    public List<ClaimCodeValidationHistory> findClaimCodeValidationHistoryList(QueryClaimCodeValidationHistoryCondition condition) {
        // Returns the mapper's result directly, without null checks or enrichment.
        return mbrScoreGiftRecordDalMapper.findClaimCodeValidationHistoryList(condition);
    }

    public ClaimCodeValidationHistoryDetail findClaimCodeValidationHistoryDetail(Long id, Long merchantId) {
      // The record is looked up by its id and merchant id together, so an id that belongs to
      // another merchant is not matched by that pair.
      return   mbrScoreGiftRecordDalMapper.findClaimCodeValidationHistoryDetail(id, merchantId);
    }

    public InMbrScoreGiftRecord findRecordDetailByScoreStreamId(Long scoreStreamId) {
        // The example matches on the score stream id alone. When several records share that id,
        // the first row returned is used.
        InMbrScoreGiftRecordExample example = new InMbrScoreGiftRecordExample();
        example.createCriteria().andMbrScoreStreamIdEqualTo(scoreStreamId);
        List<InMbrScoreGiftRecord> records = inMbrScoreGiftRecordMapper.selectByExample(example);
        // Returns null when no record refers to the stream.
        if (!records.isEmpty()) {
            return records.get(0);
        }
        return null;
    }

}

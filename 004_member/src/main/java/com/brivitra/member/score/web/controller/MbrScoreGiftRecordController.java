/*
 * Serves the member-facing endpoints for gift redemption records, letting the logged-in member
 * list their records or view one record. Both endpoints take the current user from
 * CurrentThreadContext and delegate reads to the injected MbrScoreGiftRecordQuery. The list is
 * scoped by the user's merchant and mobile, while the detail is checked against the user's member
 * id.
 */
package com.brivitra.member.score.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreGiftRecordId;
import com.brivitra.member.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.basic.web.controller.BaseController;
import com.brivitra.member.basic.web.interceptor.Login;
import com.brivitra.member.score.ddd.dal.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.score.ddd.dal.dto.MbrScoreGiftRecordDetail;
import com.brivitra.member.score.ddd.dal.dto.ScoreGiftRecordList;
import com.brivitra.member.score.ddd.query.MbrScoreGiftRecordQuery;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  会员兑换礼品记录 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping(value = "/h5/mbr-score-gift-record", produces = "application/json;charset=UTF-8")
public class MbrScoreGiftRecordController extends BaseController {

    /**
     * Constructor-injected and shared by both endpoints.
     */
    private final MbrScoreGiftRecordQuery mbrScoreGiftRecordQuery;

    @Autowired
    public MbrScoreGiftRecordController(MbrScoreGiftRecordQuery mbrScoreGiftRecordQuery) {
        this.mbrScoreGiftRecordQuery = mbrScoreGiftRecordQuery;
    }

    /**
     * 会员兑换礼品记录集合
     *
     * @param claimStatus 兑换状态
     * @return Response
     */
    @RequestMapping("/record-list")
    @Login
    public Response mbrConvertGiftRecordList(Integer claimStatus) {
        // Scoping values come from the thread's current user, cast to MbrUserContext, and never
        // from request parameters.
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        QueryScoreGiftRecordCondition condition = new QueryScoreGiftRecordCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMobile(user.getMobile());
        condition.setClaimStatus(claimStatus);
        // Page size is fixed at 50 and no page number is set, so the list endpoint returns at most
        // one page.
        condition.setPageSize(50);
        PagingResult<ScoreGiftRecordList> result = mbrScoreGiftRecordQuery.findMbrScoreGiftRecordList(condition);
        // Records whose claim code is null, empty or whitespace-only are dropped. For example, 50
        // fetched with 3 blank codes returns 47.
        List<ScoreGiftRecordList> list = result.getItems().stream()
                .filter(e -> StringUtils.isNotBlank(e.getClaimCode()))
                .collect(Collectors.toList());
        return ResponseUtils.successCamel(list);
    }

    /**
     * 会员兑换礼品记录详情
     *
     * @param recordId 会员礼品兑换记录id
     * @return Response
     */
    @RequestMapping("/record-detail")
    @Login
    public Response mbrConvertGiftRecordDetail(Long recordId) {
        MbrScoreGiftRecordDetail detail = mbrScoreGiftRecordQuery.getMbrScoreGiftRecordDetail(new MbrScoreGiftRecordId(recordId));
        // A record owned by a different member is replaced with null. The caller then gets the
        // same successful empty response as for a missing record.
        if (detail != null && !Objects.equals(detail.getMemberId(), ((MbrUserContext) CurrentThreadContext.getCurrentUser()).getMemberId())) {
            detail = null;
        }
        return ResponseUtils.successCamel(detail);
    }
}

/*
 * Serves points-redemption records to the merchant back office in two forms: a paged JSON list and
 * a CSV download. Both endpoints read the logged-in user from thread-local context. They build a
 * QueryScoreGiftRecordCondition scoped to that user's merchant, narrow it by user type through
 * setStoreCondition, and pass it to MbrScoreGiftRecordQuery. Mobile numbers in the returned items
 * are masked with StrUtils.encodeMobilePhone before they leave the controller. The list takes its
 * filters from a bound request object, while the export reads raw request parameters and streams
 * rows as GBK-encoded text.
 */
package com.brivitra.member.manager.web.web.score.controller;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.domain.model.ClaimStatus;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.score.ddd.dal.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.business.score.ddd.dal.dto.ScoreGiftRecordList;
import com.brivitra.member.business.score.ddd.query.MbrScoreGiftRecordQuery;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.RequestHeadersUtil;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.score.request.QueryScoreGiftRecordRequest;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "积分兑换记录")
@RestController
@RequestMapping(value = "/api/mbr/score-gift-record", produces = MediaType.APPLICATION_JSON_VALUE)
public class MbrScoreGiftRecordController extends BaseController {

    /**
     * Serves both endpoints; each call returns a PagingResult whose items are edited in place
     * before output.
     */
    @Autowired
    private MbrScoreGiftRecordQuery mbrScoreGiftRecordQuery;

    @ApiOperation("兑换记录")
    @RequestMapping("/search-list")
    @Login
    public Response searchList(QueryScoreGiftRecordRequest request){

        // The user is read under the key current_login_user_key and used without a null check, so
        // this endpoint requires a ThreadLocalUser to be present there for the request.
        ThreadLocalUser currentUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryScoreGiftRecordCondition condition = new QueryScoreGiftRecordCondition();
        // The merchant id always comes from the logged-in user and never from the request, so
        // results stay within that merchant.
        condition.setMerchantId(currentUser.getMerchantId());
        condition.setStartTime(request.getStartTime());
        condition.setEndTime(request.getEndTime());
        condition.setMobile(request.getMobile());
        // Paging comes from the request's nested page object, so getPage() must be non-null here.
        condition.setPageNumber(request.getPage().getPageNO());
        condition.setPageSize(request.getPage().getEveryPageCount());
        condition.setClaimStatus(request.getClaimStatus());

        // Applied after the request fields so the user-type rules decide the final store scope.
        setStoreCondition(currentUser,condition);

        PagingResult<ScoreGiftRecordList> page = mbrScoreGiftRecordQuery.findMbrScoreGiftRecordList(condition);

        // 手机号脱敏
        page.getItems().forEach(s->{
            // Every item is masked, including ones with an empty mobile; the export below skips
            // blank numbers instead.
            s.setMobile(StrUtils.encodeMobilePhone(s.getMobile()));
        });

        return ResponseUtils.successCamel(page);
    }

    /**
     * User type 1 is limited to its store id and type 2 to its store user id. Any other type, e.g.
     * 0, adds no store filter and sees the whole merchant. Example: a type 2 user with store user
     * id 7 gets storeUserId=7, and storeId keeps whatever was set before.
     */
    private void setStoreCondition(ThreadLocalUser currentUser, QueryScoreGiftRecordCondition condition) {
        if (1 == currentUser.getUserType().intValue()){
            condition.setStoreId(currentUser.getStoreId());
        }else if (2 == currentUser.getUserType().intValue()){
            condition.setStoreUserId(currentUser.getStoreUserId());
        }
    }

    /**
     * 导出积分兑换记录(CSV, GBK 编码)
     */
    @RequestMapping(value = "/export/score-gift-record-list",produces = MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportScoreGiftRecordList(HttpServletResponse response , HttpServletRequest request) throws IOException, ParseException {
        ThreadLocalUser currentUser = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryScoreGiftRecordCondition condition = new QueryScoreGiftRecordCondition();

        // One formatter both parses the incoming time filters and formats each claim time in the
        // output, so both use yyyy-MM-dd HH:mm:ss. A value in another shape makes parse throw
        // ParseException before any output is written.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");

        condition.setMobile(request.getParameter("mobile"));

        // A storeId from the request is applied first, and setStoreCondition replaces it with the
        // user's own store id for type 1 users.
        if(!StringUtils.isEmpty(request.getParameter("storeId"))){
            condition.setStoreId(Long.valueOf(request.getParameter("storeId")));
        }

        if(!StringUtils.isEmpty(startTime)){
            condition.setStartTime(sdf.parse(startTime));
        }
        if(!StringUtils.isEmpty(endTime)){
            condition.setEndTime(sdf.parse(endTime));
        }
        condition.setMerchantId(currentUser.getMerchantId());
        setStoreCondition(currentUser,condition);
        // pageNO is required; a missing or non-numeric value makes Integer.valueOf throw. With the
        // page size fixed at 20000, each export returns one page of at most 20000 records,
        // selected by pageNO.
        condition.setPageNumber(Integer.valueOf(request.getParameter("pageNO")));
        condition.setPageSize(20000);

        OutputStream out = response.getOutputStream();

        // Download headers are set before any byte is written, since headers can no longer change
        // once the response is committed.
        RequestHeadersUtil.exportRequestHeader(response,"积分兑换记录");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;

        try {
            PagingResult<ScoreGiftRecordList> result = mbrScoreGiftRecordQuery.findMbrScoreGiftRecordList(condition);

            List<ScoreGiftRecordList> scoreGiftRecordList = result.getItems();

            // 手机号脱敏
            scoreGiftRecordList.forEach(scoreGiftRecord->{
                if (StringUtils.isNotBlank(scoreGiftRecord.getMobile())) {
                    scoreGiftRecord.setMobile(StrUtils.encodeMobilePhone(scoreGiftRecord.getMobile()));
                }
            });

            // Rows are written as GBK through a buffered writer over the raw response stream. Each
            // row, including the header, ends in a trailing comma and a bare carriage return.
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            bw
                    .append("序号").append(",")
                    .append("兑换时间").append(",")
                    .append("兑换商品").append(",")
                    .append("消耗积分").append(",")
                    .append("提货码").append(",")
                    .append("手机号").append(",")
                    .append("可用积分").append(",")
                    .append("使用状态").append(",")
                    .append("操作人").append(",")
                    .append("\r");

            if(!scoreGiftRecordList.isEmpty()){
                int myOrderListSize = scoreGiftRecordList.size() ;
                for(int item = 0; item < myOrderListSize ; item++){
                    ScoreGiftRecordList record = scoreGiftRecordList.get(item);
                    // The first column is a 1-based running number (item 0 prints 1), not a stored
                    // id. A null claim time, goods name, claim code, mobile or operator becomes an
                    // empty cell.
                    bw
                            .append(String.valueOf(item + 1)).append(",")
                            .append(record.getClaimTime() != null ? sdf.format(record.getClaimTime()) : "").append(",")
                            .append(StringUtils.isEmpty(record.getGoodsName()) ? "" : record.getGoodsName()).append(",")
                            .append(String.valueOf(record.getScore())).append(",")
                            .append(StringUtils.isEmpty(record.getClaimCode()) ? "" :record.getClaimCode()).append(",")
                            .append((StringUtils.isEmpty(record.getMobile()) ? "" : record.getMobile()).toString()).append(",")
                            .append(StringUtils.isEmpty(String.valueOf(record.getAvailableScore())) ? "" : String.valueOf(record.getAvailableScore())).append(",")
                            .append(ClaimStatus.getStatus(record.getClaimStatus()).name).append(",")
                            .append(StringUtils.isEmpty(record.getOperator()) ? "" : record.getOperator()).append(",")
                            .append("\r");
                }
            }
        }catch (Exception e){
            // An error before anything was sent drops the file and answers with the error; the
            // client never gets a cut file as if the export had worked.
            if (!response.isCommitted()) {
                bw = null;
                osw = null;
                out = null;
                response.reset();
            }
            // Any failure, including one from the query or the masking, reaches the caller as an
            // IOException wrapping the cause.
            throw new IOException(e);
        }finally {
            // Closing the buffered writer flushes the rows still held in its buffer to the
            // response. When the catch block has nulled these references, nothing is closed here
            // and the exception propagates.
            if (bw != null){
                bw.close();
            }
            if (osw != null){
                osw.close();
            }
            if (out != null){
                out.close();
            }
        }

    }
}

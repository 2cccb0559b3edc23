/*
 * Lists and exports score gift claim records for the logged-in merchant. searchList builds a query
 * condition from the request's time range, mobile number and page. The CSV export builds the same
 * condition from raw request parameters. Both apply setStoreCondition to add a store or store-user
 * filter by user type, and both read through MbrScoreGiftRecordQuery. The export writes one
 * GBK-encoded header row, then one row per record, straight to the servlet output stream.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.mbrmanager.common.RequestHeadersUtil;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.QueryScoreGiftRecordRequest;
import com.brivitra.member.query.MbrScoreGiftRecordQuery;
import com.brivitra.member.query.condition.QueryScoreGiftRecordCondition;
import com.brivitra.member.query.dal.model.ScoreGiftRecordList;
import com.brivitra.member.share.member.model.ClaimStatus;
import com.sun.jmx.snmp.ThreadContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 积分赠品记录Controller
 *
 */
@RestController
@RequestMapping(value = "/api/mbr/score-gift-record", produces = {"application/json"})
public class MbrScoreGiftRecordController extends BaseController {

    @Autowired
    private MbrScoreGiftRecordQuery mbrScoreGiftRecordQuery;

    /**
     * 查询积分赠品记录
     */
    @RequestMapping(value = "/search-list")
    @Login
    public Response searchList(HttpSession session, QueryScoreGiftRecordRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryScoreGiftRecordCondition condition = new QueryScoreGiftRecordCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setStartTime(request.getStartTime());
        condition.setEndTime(request.getEndTime());
        condition.setMobile(request.getMobile());
        // Paging comes from the nested page object: pageNO becomes the page number and
        // everyPageCount the page size.
        condition.setPageNumber(request.getPage().getPageNO());
        condition.setPageSize(request.getPage().getEveryPageCount());
        setStoreCondition(user, condition);
        PagingResult<ScoreGiftRecordList> page = mbrScoreGiftRecordQuery.findMbrScoreGiftRecordList(condition);
        return ResponseUtils.successCamel(page);
    }

    /**
     * 设置门店相关查询条件
     */
    private void setStoreCondition(ThreadLocalUser user, QueryScoreGiftRecordCondition condition) {
        // Type 1 filters by store id and type 2 by store user id; any other type adds no store
        // filter.
        if(1 == user.getUserType()){
            condition.setStoreId(user.getStoreId());
        }else if(2 == user.getUserType()){
            condition.setStoreUserId(user.getStoreUserId());
        }
    }

    @RequestMapping(value = "/export/score-gift-record-list", produces = "application/json")
    public void exportScoreGiftRecordList(HttpServletResponse response, HttpServletRequest request, HttpSession session) throws IOException, ParseException {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryScoreGiftRecordCondition condition = new QueryScoreGiftRecordCondition();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        condition.setMobile(request.getParameter("mobile"));
        // A storeId parameter is applied only when present and non-empty; for a type 1 user,
        // setStoreCondition later replaces it with the user's own store.
        if(!StringUtils.isEmpty(request.getParameter("storeId"))){
            condition.setStoreId(Long.valueOf(request.getParameter("storeId")));
        }
        // Times must match yyyy-MM-dd HH:mm:ss; a malformed value throws ParseException before any
        // output is written.
        if(!StringUtils.isEmpty(startTime)){
            condition.setStartTime(sdf.parse(startTime));
        }
        if(!StringUtils.isEmpty(endTime)){
            condition.setEndTime(sdf.parse(endTime));
        }
        condition.setMerchantId(user.getMerchantId());
        setStoreCondition(user, condition);
        // pageNO is required; a missing or non-numeric value throws NumberFormatException. With
        // the fixed page size of 10000, page 2 covers records 10001 to 20000.
        condition.setPageNumber(Integer.valueOf(request.getParameter("pageNO")));
        condition.setPageSize(10000);
        // The stream is taken here, but nothing is written until the query inside the try has run,
        // so a failing query can still lead to a reset.
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "积分兑换记录");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            PagingResult<ScoreGiftRecordList> result = mbrScoreGiftRecordQuery.findMbrScoreGiftRecordList(condition);
            List<ScoreGiftRecordList> scoreGiftRecordList = result.getItems();
            // GBK applies to every byte of the file, header row included.
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // Nine columns, each followed by a comma, so every row ends with a trailing comma
            // before the carriage-return row terminator.
            bw.append("序号").append(",")
                    .append("兑换时间").append(",")
                    .append("兑换商品").append(",")
                    .append("消耗积分").append(",")
                    .append("提货码").append(",")
                    .append("手机号").append(",")
                    .append("可用积分").append(",")
                    .append("使用状态").append(",")
                    .append("操作人").append(",").append("\r");
            if (!scoreGiftRecordList.isEmpty()) {
                ScoreGiftRecordList record;
                int myOrderListSize = scoreGiftRecordList.size();
                for(int item=0;item<myOrderListSize;item++){
                    record=scoreGiftRecordList.get(item);
                    // The first column is a 1-based row number, so the third record gets 3. A null
                    // claim time and null or empty text fields become empty cells.
                    bw.append(String.valueOf(item+1)).append(",")
                            .append((record.getClaimTime()!=null?sdf.format(record.getClaimTime()):"")).append(",")
                            .append(StringUtils.isEmpty(record.getGoodsName())?"":record.getGoodsName()).append(",")
                            .append(String.valueOf(record.getScore())).append(",")
                            .append(StringUtils.isEmpty(record.getClaimCode())?"":record.getClaimCode()).append(",")
                            .append((StringUtils.isEmpty(record.getMobile())?"":record.getMobile()).toString()).append(",")
                            .append((StringUtils.isEmpty(String.valueOf(record.getAvailableScore()))?"":String.valueOf(record.getAvailableScore()))).append(",")
                            .append(ClaimStatus.getStatus(record.getClaimStatus()).name).append(",")
                            .append((StringUtils.isEmpty(record.getOperator())?"":record.getOperator())).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            // If nothing has reached the client yet, the stream references are dropped so the
            // finally block skips closing them, and the response is reset. Once committed, the
            // partial file is closed in finally instead. Either way the failure is rethrown as
            // IOException.
            if (!response.isCommitted()) {
                bw = null;
                osw = null;
                out = null;
                response.reset();
            }
            throw new IOException(e);
        } finally {
            // Closing the buffered writer first flushes the pending rows through the GBK writer to
            // the output stream.
            if (bw != null) {
                bw.close();
            }
            if (osw != null) {
                osw.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}

/*
 * Serves a merchant's stored-value transaction records as paged JSON lists, CSV downloads and
 * summary totals. Every public handler reads the logged-in user from the thread context. It builds
 * a query condition scoped to that user's merchant, with store-related ids added for the store
 * variants, and passes it to MbrStoredStreamQuery. The two export handlers rebuild a request from
 * plain query parameters and fetch rows through a helper that ends in
 * getScoreFormDetailListResponses. getExportSearchStoredlistData then writes those rows as GBK
 * comma-separated text. Lists and exports share the ScoreFormDetailListResponse row type and mask
 * mobile numbers with StrUtils.encodeMobilePhone.
 */
package com.brivitra.member.manager.web.web.stored.controller;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryStoredListForMerchantCondition;
import com.brivitra.member.business.stored.ddd.query.MbrStoredStreamQuery;
import com.brivitra.member.business.stored.ddd.query.dto.StoredAmountDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoredDetailListForMerchantDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.RequestHeadersUtil;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.score.response.ScoreFormDetailListResponse;
import com.brivitra.member.manager.web.web.stored.request.QueryStoredRequest;
import com.brivitra.member.manager.web.web.stored.request.StoredDetailListFormRequest;
import com.brivitra.member.manager.web.web.stored.request.StoredDetailListFormStoreRequest;
import com.brivitra.member.manager.web.web.stored.response.StoredAmountResponse;
import com.sun.jmx.snmp.ThreadContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 记录用户储值信息 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping(value = "/api/mbr/storedDetailForm", produces = {MediaType.APPLICATION_JSON_VALUE})
public class MbrStoredStreamFormController extends BaseController {

    // Single query service behind every endpoint here; lists and exports call
    // newSearchStoredListMerchant, and the totals call searchStoredAmount.
    @Autowired
    private MbrStoredStreamQuery mbrStoredStreamQuery;


    /**
     * 按条件查询商家储值明细
     *
     * @param request
     * @return
     */
    @RequestMapping("/searchStoredlist")
    @Login
    public Response searchStoredListForm(@RequestBody @Validated StoredDetailListFormRequest request) {
        // Requires an entry under this key for the current thread; the user is dereferenced below
        // without a check.
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryStoredListForMerchantCondition condition = new QueryStoredListForMerchantCondition();
        // Spring's copyProperties copies properties whose names and types match, so request fields
        // only reach the condition when the condition declares the same property.
        BeanUtils.copyProperties(request, condition);
        PageUtils.copyPage(condition, request.getPage());
        // Set after the copy, so the query always uses the logged-in merchant's id, whatever
        // copyProperties may have written.
        condition.setMerchantId(user.getMerchantId());
        // A null end time stays null so the query gets no upper bound; only a supplied end time is
        // passed through DateUtils.addDate.
        condition.setEndTime(condition.getEndTime() == null ? null : DateUtils.addDate(condition.getEndTime()));
        PagingResult<StoredDetailListForMerchantDTO> dtoPagingResult = mbrStoredStreamQuery.newSearchStoredListMerchant(condition);
        // The converter copies each DTO into a response row and then runs the callback on the
        // pair, so the callback's values override the copied ones.
        List<ScoreFormDetailListResponse> respList = CJBeanUtils.convertCollection(
                dtoPagingResult.getItems(),
                ScoreFormDetailListResponse.class,
                (source, target) -> {
                    // Rows with no operator recorded show the merchant's own name instead of an
                    // empty cell.
                    if (null == target.getOperationUser()) {
                        target.setOperationUser(user.getMerchantName());
                    }
                    // Every returned mobile is masked, including when the source value is null;
                    // what encodeMobilePhone returns for null is decided there.
                    target.setMobile(StrUtils.encodeMobilePhone(source.getMobile()));
                });
        // The page request, the paging result and the converted rows are combined into one success
        // response under the key "storedListForm".
        return ResponseUtils.successPage(request.getPage(), dtoPagingResult, "storedListForm", respList);
    }


    /**
     * 导出查询商家储值明细 按条件查询商家储值明细
     * @param response
     * @param request
     * @param session
     * @throws IOException
     * @throws ParseException
     */
    @RequestMapping(value = "/export/searchStoredlist",produces = "application/json")
    @Login
    public void exportSearchStoredListForm(HttpServletResponse response,HttpServletRequest request,HttpSession session) throws IOException, ParseException {
        // The same pattern parses the incoming dates and later formats each row's transaction
        // time, so exported times carry only the day. A new instance per request avoids sharing a
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String mobile = request.getParameter("mobile");
        String type = request.getParameter("type");
        String storeName = request.getParameter("storeName");
        String terminalType = request.getParameter("terminalType");
        // The parameter name is "pageNO" with a capital O; "pageNo" in the query string would be
        // ignored and the Page default used.
        String pageNo = request.getParameter("pageNO");
        StoredDetailListFormRequest param = new StoredDetailListFormRequest();

        // Parsing happens before the try block, so a malformed date raises ParseException out of
        // the handler and nothing is written.
        if (StringUtils.isNotEmpty(startTime)) {
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)) {
            param.setEndTime(sdf.parse(endTime));
        }
        if (StringUtils.isNotEmpty(mobile)) {
            param.setMobile(mobile);
        }
        if (StringUtils.isNotEmpty(type)) {
            // Byte.valueOf only accepts decimal values from -128 to 127; for example "300" or
            // "abc" throws NumberFormatException before any output.
            param.setType(Byte.valueOf(type));
        }
        if (StringUtils.isNotEmpty(storeName)) {
            param.setStoreName(storeName);
        }
        if (StringUtils.isNotEmpty(terminalType)) {
            param.setPayTerminal(Byte.valueOf(terminalType));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // The query receives a page size of 20000, so one export request returns at most one such
        // page, selected by pageNO.
        page.setEveryPageCount(20000);
        param.setPage(page);

        // The export headers from RequestHeadersUtil are applied before any bytes are written,
        // while the response can still change them.
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response,"储值明细列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // 拼装数据
            List<ScoreFormDetailListResponse>  list = getExportSearchStoredListForm(param,session);
            // The CSV text is encoded as GBK rather than the platform default.
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            getExportSearchStoredlistData(sdf, bw, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered writer is closed first so its buffered text is flushed through the
            // OutputStreamWriter into the response stream before the lower layers close.
            if(bw!=null){
                bw.close();
            }
            if(osw!=null){
                osw.close();
            }
            if(out!=null){
                out.close();
            }
        }

    }

    /**
     * 获取导出的 商家储值明细列表
     * @param request
     * @param session
     * @return
     */
    private List<ScoreFormDetailListResponse> getExportSearchStoredListForm(@RequestBody @Validated StoredDetailListFormRequest request, HttpSession session) {
        // Builds the same merchant-scoped condition as searchStoredListForm, but the rows are
        // converted without the operator fallback or mobile masking; masking happens later while
        // writing.
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryStoredListForMerchantCondition condition = new QueryStoredListForMerchantCondition();
        BeanUtils.copyProperties(request, condition);
        PageUtils.copyPage(condition, request.getPage());
        condition.setMerchantId(user.getMerchantId());
        // The end date goes through DateUtils.addDate before querying, as in the lists and the
        // amount queries.
        condition.setEndTime(condition.getEndTime() == null ? null : DateUtils.addDate(condition.getEndTime()));
        // Delegates to the shared helper, which chooses how to query based on which filters are
        // present.
        List<ScoreFormDetailListResponse> listR = getScoreFormDetailListResponses(condition);
        return listR;
    }


    /**
     * 商家按条件查询本店储值明细
     *
     * @param request
     * @return
     */
    @RequestMapping("/searchStoredlistForStore")
    @Login
    public Response searchStoredlistForStore(@RequestBody @Validated StoredDetailListFormStoreRequest request, HttpSession session) {
        // Store variant of the list; in addition to the merchant id, it narrows results by the
        // logged-in user's merchant-user id and store-user id.
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryStoredListForMerchantCondition condition = new QueryStoredListForMerchantCondition();
        BeanUtils.copyProperties(request, condition);
        PageUtils.copyPage(condition, request.getPage());
        condition.setMerchantId(user.getMerchantId());
        // The condition takes a list of merchant-user ids, so the single id of the current user is
        // wrapped in a one-element list.
        List<Long> merchantUserId = new ArrayList<>();
        merchantUserId.add(user.getMerchantUserId());
        condition.setMerchantUserId(merchantUserId);
        condition.setStoreUserId(user.getStoreUserId());
        condition.setEndTime(condition.getEndTime() == null ? null : DateUtils.addDate(condition.getEndTime()));
        PagingResult<StoredDetailListForMerchantDTO> dtoPagingResult = mbrStoredStreamQuery.newSearchStoredListMerchant(condition);
        List<ScoreFormDetailListResponse> respList = CJBeanUtils.convertCollection(
                dtoPagingResult.getItems(),
                ScoreFormDetailListResponse.class,
                (source, target) -> {
                    // Only masking here; unlike the merchant list, a missing operator is left
                    // null.
                    target.setMobile(StrUtils.encodeMobilePhone(source.getMobile()));
                });
        return ResponseUtils.successPage(request.getPage(), dtoPagingResult, "storedListForm", respList);
    }

    /**
     * 商家按条件导出本店储值明细表格
     *
     * @param response
     * @param request
     */
    @RequestMapping("/export/searchStoredlistForStore")
    @Login
    public void exportSearchStoredlistForStore(HttpServletResponse response, HttpServletRequest request) throws ParseException, IOException {
        // Parameter handling mirrors exportSearchStoredListForm, including the fixed page size of
        // 20000 and errors from date or byte parsing escaping before output starts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String mobile = request.getParameter("mobile");
        String type = request.getParameter("type");
        String storeName = request.getParameter("storeName");
        String terminalType = request.getParameter("terminalType");
        String pageNo = request.getParameter("pageNO");
        StoredDetailListFormStoreRequest param = new StoredDetailListFormStoreRequest();

        if (StringUtils.isNotEmpty(startTime)) {
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)) {
            param.setEndTime(sdf.parse(endTime));
        }
        if (StringUtils.isNotEmpty(mobile)) {
            param.setMobile(mobile);
        }
        if (StringUtils.isNotEmpty(type)) {
            param.setType(Byte.valueOf(type));
        }
        if (StringUtils.isNotEmpty(storeName)) {
            param.setStoreName(storeName);
        }
        if (StringUtils.isNotEmpty(terminalType)) {
            param.setPayTerminal(Byte.valueOf(terminalType));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);

        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response,"储值明细列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // 拼装数据
            List<ScoreFormDetailListResponse>  list = getExportSearchStoredlistForStore(param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            getExportSearchStoredlistData(sdf, bw, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
            }
            if(osw!=null){
                osw.close();
            }
            if(out!=null){
                out.close();
            }
        }
    }

    /**
     * 写出储值明细表格内容
     * @param sdf
     * @param bw
     * @param list
     * @throws IOException
     */
    private void getExportSearchStoredlistData(SimpleDateFormat sdf, BufferedWriter bw, List<ScoreFormDetailListResponse> list) throws IOException {
        // Masks mobiles in place on the given rows before writing, skipping null or blank values
        // so they stay empty in the output.
        list.forEach(scoreFormDetailListResponse -> {
            if(StringUtils.isNotBlank(scoreFormDetailListResponse.getMobile()))  {
                scoreFormDetailListResponse.setMobile(StrUtils.encodeMobilePhone(scoreFormDetailListResponse.getMobile()));
            };
        });
        // Header row has eleven columns; like every data row it ends with a trailing comma
        // followed by a bare carriage return as the line break.
        bw.append("序号").append(",").append("交易单号").append(",").append("交易时间").append(",").append("手机号码").append(",")
                .append("交易类型").append(",").append("交易金额").append(",").append("赠送金额").append(",")
                .append("交易后余额").append(",").append("支付方式").append(",").append("操作人").append(",")
                .append("来源").append(",").append("\r");
        // An empty list produces a file with only the header row.
        if (null != list && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                ScoreFormDetailListResponse data = list.get(i);
                String dateTime = null;
                if(data.getDateTime()!=null){
                    // Rows without a transaction time get an empty cell; otherwise the time is
                    // written as year-month-day only.
                    dateTime = sdf.format(data.getDateTime());
                }
                // Row numbers start at 1, so the third element is written as "3". Each null field
                // becomes an empty cell, and the trade number goes through getCompleteExcelString
                // before being written.
                bw.append(String.valueOf(i + 1)).append(",")
                        .append(data.getStoredNum() == null ? "" : String.valueOf(getCompleteExcelString(data.getStoredNum()))).append(",")
                        .append(dateTime == null ? "" : dateTime).append(",")
                        .append(data.getMobile() == null ? "" : data.getMobile()).append(",")
                        .append(data.getTypeText() == null ? "" : data.getTypeText()).append(",")
                        .append(data.getTransactionAmount() == null ? "" : data.getTransactionAmount().toString()).append(",")
                        .append(data.getGiftAmount() == null ? "" : data.getGiftAmount().toString()).append(",")
                        .append(data.getPostTradingBalance() == null ? "" : data.getPostTradingBalance().toString()).append(",")
                        .append(data.getPayTypeText() == null ? "" : data.getPayTypeText()).append(",")
                        .append(data.getOperationUser() == null ? "无" : data.getOperationUser()).append(",")
                        .append(data.getPayTerminalText() == null ? "无" : data.getPayTerminalText()).append(",")
                        .append("\r");
            }
        }
    }

    /**
     * 获取导出的 本店储值明细
     * @param request
     * @return
     */
    private List<ScoreFormDetailListResponse> getExportSearchStoredlistForStore(@RequestBody @Validated StoredDetailListFormStoreRequest request) {
        // Same construction as the merchant export helper, plus the logged-in user's store id as
        // an extra filter.
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryStoredListForMerchantCondition condition = new QueryStoredListForMerchantCondition();
        BeanUtils.copyProperties(request, condition);
        PageUtils.copyPage(condition, request.getPage());
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        condition.setEndTime(condition.getEndTime() == null ? null : DateUtils.addDate(condition.getEndTime()));
        List<ScoreFormDetailListResponse> listR = getScoreFormDetailListResponses(condition);
        return listR;
    }

    /**
     * 获取要导出的 商家/本店 储值明细列表
     * @param condition
     * @return
     */
    private List<ScoreFormDetailListResponse> getScoreFormDetailListResponses(QueryStoredListForMerchantCondition condition) {
        // Initial empty list is replaced in every branch below, so the method returns the
        // converted query result.
        List<ScoreFormDetailListResponse> listScoreExcel = new ArrayList<>();
        // With both start and end time present, the condition is queried as built, keeping the
        // page settings copied from the request.
        if (condition.getStartTime() != null && condition.getEndTime() != null) {
            PagingResult<StoredDetailListForMerchantDTO> dtoPagingResult = mbrStoredStreamQuery.newSearchStoredListMerchant(condition);
            listScoreExcel = CJBeanUtils.convertCollection(
                    dtoPagingResult.getItems(),
                    ScoreFormDetailListResponse.class);
            // 没有提交查询条件,导出所有
        } else if (condition.getMobile() == null && condition.getType() == null && condition.getPayTerminal() == null && condition.getStoreName() == null) {
            // Only when neither both dates nor any other filter is given is the limit set to an
            // empty string before querying; the other branches leave the limit as it stands.
            condition.setLimit("");
            PagingResult<StoredDetailListForMerchantDTO> dtoPagingResult = mbrStoredStreamQuery.newSearchStoredListMerchant(condition);
            listScoreExcel = CJBeanUtils.convertCollection(
                    dtoPagingResult.getItems(),
                    ScoreFormDetailListResponse.class);
        } else {
            // Some filter is present but the date range is incomplete, so the condition is queried
            // unchanged, as in the first branch.
            PagingResult<StoredDetailListForMerchantDTO> dtoPagingResult = mbrStoredStreamQuery.newSearchStoredListMerchant(condition);
            listScoreExcel = CJBeanUtils.convertCollection(
                    dtoPagingResult.getItems(),
                    ScoreFormDetailListResponse.class);
        }
        return listScoreExcel;
    }


    /**
     * 预付款明细表格头部统计数据
     * @param request
     * @return
     */
    @RequestMapping("/searchStoredAmount")
    @Login
    public Response searchStoredAmount(@RequestBody @Validated QueryStoredRequest request,HttpSession session) {
        // 获取当前登录的用户信息
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Built field by field instead of by property copy. The store name from the request is
        // never passed on, so the totals ignore it.
        QueryStoredCondition queryStoredCondition = new QueryStoredCondition();
        queryStoredCondition.setMerchantId(user.getMerchantId());
        queryStoredCondition.setStartTime(request.getStartTime());
        // The totals adjust the end date with DateUtils.addDate, as the lists do.
        queryStoredCondition.setEndTime(request.getEndTime()==null ? null : DateUtils.addDate(request.getEndTime()));
        queryStoredCondition.setMobile(request.getMobile());
        queryStoredCondition.setPayTerminal(request.getPayTerminal());
        queryStoredCondition.setType(request.getType());
        // Returns one aggregate DTO for the whole filtered range rather than a page of rows.
        StoredAmountDTO storeDTOS = mbrStoredStreamQuery.searchStoredAmount(queryStoredCondition);
        StoredAmountResponse response = new StoredAmountResponse();
        // Copies the aggregate into the response bean, which is returned under the key
        // "storedAmount".
        CJBeanUtils.convertBean(storeDTOS, response);
        return ResponseUtils.success("storedAmount", response);
    }


    /**
     * 商家 本店 预付款明细表格头部统计数据
     * @param request
     * @return
     */
    @RequestMapping("/searchStoredAmountForStore")
    @Login
    public Response searchStoredAmountForStore(@RequestBody @Validated QueryStoredRequest request) {
        // 获取当前登录的用户信息
        final ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryStoredCondition queryStoredCondition = new QueryStoredCondition();
        queryStoredCondition.setMerchantId(user.getMerchantId());
        // Adds the logged-in user's store id, so the totals match the store-scoped export rather
        // than the merchant-wide figures.
        queryStoredCondition.setStoreId(user.getStoreId());
        queryStoredCondition.setStartTime(request.getStartTime());
        queryStoredCondition.setEndTime(request.getEndTime()==null ? null : DateUtils.addDate(request.getEndTime()));
        queryStoredCondition.setMobile(request.getMobile());
        queryStoredCondition.setPayTerminal(request.getPayTerminal());
        queryStoredCondition.setType(request.getType());
        StoredAmountDTO storeDTOS = mbrStoredStreamQuery.searchStoredAmount(queryStoredCondition);
        StoredAmountResponse response = new StoredAmountResponse();
        CJBeanUtils.convertBean(storeDTOS, response);
        return ResponseUtils.success("storedAmount", response);
    }
}

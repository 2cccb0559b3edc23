/*
 * Serves stored-value rule statistics as JSON endpoints and as downloadable comma-separated
 * exports. Each handler turns a request into a query condition, runs it through the injected query
 * service and converts the returned DTOs into response objects. Paths ending in -all filter by the
 * logged-in user's merchant id only, while paths ending in -its also filter by that user's store
 * id. Both ids always come from the user held in the thread context under current_login_user_key,
 * never from the request. JSON handlers take a validated request body and return the items under
 * dataList, and the paged ones also pass the paging result. Export handlers read query-string
 * parameters, build the same request object with a fixed page size of 20000, fetch rows through a
 * private helper and write GBK text to the servlet response.
 */
package com.brivitra.member.manager.web.web.stored.controller;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleCountChartCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleCountDetailListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleCountListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleTerminalCountChartCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleTerminalCountDetailListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.RechargeRuleTerminalCountForListCondition;
import com.brivitra.member.business.stored.ddd.query.MbrRechargeRuleCountQuery;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleCountChartDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleCountDetailListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleCountListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleTerminalCountChartDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleTerminalCountDetailListDTO;
import com.brivitra.member.business.stored.ddd.query.dto.RechargeRuleTerminalCountForListDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.common.RequestHeadersUtil;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleCountChartForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleCountChartForStoreRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleCountDetailListForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleCountDetailListForStoreRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleCountListForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleCountListForStoreRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleTerminalCountChartForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleTerminalCountChartForStoreRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleTerminalCountDetailListForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleTerminalCountDetailListForStoreRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleTerminalCountForListForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.RechargeRuleTerminalCountForListForStoreRequest;
import com.brivitra.member.manager.web.web.stored.request.SearchRechargeRuleCountDetailListForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.SearchRechargeRuleCountDetailListForStoreRequest;
import com.brivitra.member.manager.web.web.stored.request.SearchRechargeRuleTerminalCountDetailListForMerchantRequest;
import com.brivitra.member.manager.web.web.stored.request.SearchRechargeRuleTerminalCountDetailListForStoreRequest;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleCountChartForMerchantResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleCountChartForStoreResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleCountDetailListForMerchantResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleCountDetailListForStoreResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleCountListForMerchantResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleCountListForStoreResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleTerminalCountChartForMerchantResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleTerminalCountChartForStoreResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleTerminalCountDetailListForMerchantResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleTerminalCountDetailListForStoreResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleTerminalCountForListForMerchantResponse;
import com.brivitra.member.manager.web.web.stored.response.RechargeRuleTerminalCountForListForStoreResponse;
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
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 储值规则统计表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping(value = "/api/mbr/storedrules-count", produces= MediaType.APPLICATION_JSON_VALUE)
public class MbrRechargeRuleCountController extends BaseController {

    /**
     * Single query service shared by every handler and helper below. Each condition built in this
     * class goes to one of its ForMerchant or ForStore methods, matching the endpoint's -all or
     * -its scope.
     */
    @Autowired
    private MbrRechargeRuleCountQuery mbrRechargeRuleCountQuery;

    /**
     * Merchant-wide chart data, marked deprecated and with no session parameter. The result is a
     * plain list rather than a paged one, so the response holds only dataList and no paging
     * information.
     */
    @RequestMapping("/count-by-storedrules-chart-all")
    @Login
    @Deprecated
    public Response getStoredRulesCountChartForMerchant(
            @Validated @RequestBody RechargeRuleCountChartForMerchantRequest param) {

        // Only the start time, the end time and the merchant id are set on this condition. Nothing
        // from the body other than the two dates reaches the query.
        RechargeRuleCountChartCondition condition = new RechargeRuleCountChartCondition();
        condition.setStartTime(param.getStartTime());
        // The start date is passed on unchanged, while a given end date is replaced by the result
        // of DateUtils.addDate. Every handler and helper in this class treats the two bounds this
        // same way, so a change here should be mirrored everywhere else.
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        // Precondition: a ThreadLocalUser must be stored in the thread context under this key
        // before the handler runs. The cast and the getMerchantId call that follows have no null
        // check, so if no user is stored the request ends with an exception.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        // Merchant scope comes from the thread-context user and not from the body, so the request
        // object has no way to change which merchant is queried.
        condition.setMerchantId(user.getMerchantId());
        List<RechargeRuleCountChartDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountChartForMerchant(condition);
        // Each DTO is converted to the merchant chart response type, and the converted list, not
        // the DTOs, is what goes under the dataList key.
        List<RechargeRuleCountChartForMerchantResponse> list =  CJBeanUtils.convertCollection(listDto, RechargeRuleCountChartForMerchantResponse.class);
        // Uses success rather than successPage because a chart query returns a bare list with no
        // paging result to report.
        return ResponseUtils.success("dataList", list);
    }

    /**
     * Store-scoped variant of the chart above. It builds the same condition, adds the user's store
     * id and sends it to the ForStore query.
     */
    @RequestMapping("/count-by-storedrules-chart-its")
    @Login
    public Response getStoredRulesCountChartForStore(HttpSession session,
                                                     @Validated @RequestBody RechargeRuleCountChartForStoreRequest param) {
        // Identical condition building to the merchant chart, except that setStoreId is called
        // before setMerchantId. Both values are read from the same user object.
        RechargeRuleCountChartCondition condition = new RechargeRuleCountChartCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        // The store id is taken from the logged-in user, so this endpoint returns nothing outside
        // that user's store no matter what the body holds.
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        List<RechargeRuleCountChartDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountChartForStore(condition);
        List<RechargeRuleCountChartForStoreResponse> list = CJBeanUtils.convertCollection(listDto, RechargeRuleCountChartForStoreResponse.class);
        // Converted to the store response type, which the export methods in this class never use
        // for charts. Charts have no export counterpart here.
        return ResponseUtils.success("dataList", list);
    }

    /**
     * Paged merchant-wide totals per stored-value rule. The export further down builds the same
     * condition through a private helper.
     */
    @RequestMapping("/count-by-storedrules-list-all")
    @Login
    public Response getStoredRulesCountListForMerchant(
            @Validated @RequestBody RechargeRuleCountListForMerchantRequest param) {

        // The list condition type differs from the chart condition type but is filled in the same
        // order: dates, merchant id, then page.
        RechargeRuleCountListCondition condition = new RechargeRuleCountListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        // Copies the request's page into the condition before the query runs. The same page object
        // is later passed to successPage together with the query's paging result.
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountListForMerchant(condition);
        // Only the items of the paging result are converted. The whole listDto is still passed to
        // successPage on the next line.
        List<RechargeRuleCountListForMerchantResponse> list= CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountListForMerchantResponse.class);
        // successPage receives the request page, the paging result and the converted items under
        // dataList. The response therefore pairs the page that was asked for with what the query
        // returned.
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }


    /**
     * Exports the merchant rule list as comma-separated text. Unlike the JSON handler, it reads
     * startTime, endTime and pageNO from request parameters. All parsing happens before the output
     * stream is obtained, so a malformed value fails the request before any file content exists.
     */
    @RequestMapping(value = "/export/count-by-storedrules-list-all",produces= MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportStoredRulesCountListForMerchant(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // One formatter per call, so no SimpleDateFormat instance is shared between concurrent
        // requests. The same pattern is used for both start and end.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // The parameter name is case-sensitive, so only pageNO with capital letters is read. A
        // parameter sent as pageNo is ignored and the Page keeps its constructor default.
        String pageNo = request.getParameter("pageNO");
        RechargeRuleCountListForMerchantRequest param = new RechargeRuleCountListForMerchantRequest();
        // An absent parameter (null) and an empty one both mean "not set".
        if (StringUtils.isNotEmpty(startTime)){
            // sdf.parse throws ParseException on text it cannot read as yyyy-MM-dd. The method
            // declares that exception, so a bad date propagates out before the response stream is
            // touched.
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text. Because this also
            // runs before the stream is opened, no partial file is produced.
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // The export page size is fixed at 20000 and no request value can change it. pageNO only
        // chooses which block is returned; for example, pageNO=3 asks for page 3 at 20000 rows per
        // page.
        page.setEveryPageCount(20000);
        param.setPage(page);

        // The stream is obtained before the try, so finally can close it even when the query or a
        // write fails. If getOutputStream itself fails, an IOException propagates.
        OutputStream out=response.getOutputStream();
        // Called with the response and the file title before any row is written, so whatever it
        // applies to the response precedes the body.
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按储值规则列表");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The query runs inside the try. If it fails, no writer has been created yet: the
            // catch prints the trace, finally closes only out, and the download contains no rows.
            List<RechargeRuleCountListForMerchantResponse> list = exportStoredRulesCountListForMerchant(param);
            // GBK is named explicitly instead of using the platform default, so the Chinese header
            // and rule names are encoded the same way on every server.
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Header row with four columns: sequence number, rule name, total stored amount and
            // count. Each line, header and data alike, ends with a comma before a bare carriage
            // return, so every line carries an extra empty last field.
            bw.append("序号").append(",")
                    .append("储值规则").append(",")
                    .append("储值总额").append(",")
                    .append("储值笔数").append(",")
                    .append("\r");
            // When the query returns null or an empty list, the file holds only the header line.
            if (list != null && !list.isEmpty()) {
                for (int i = 0;i<list.size();i++) {
                    RechargeRuleCountListForMerchantResponse data =  list.get(i);
                    // The first column is i + 1, so rows are numbered from 1; three rows give 1, 2
                    // and 3. The counter restarts on every export, so a pageNO=2 export numbers
                    // its rows from 1 again.
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(data.getStoredRulesName()).append(",")
                            .append(data.getAmount().toString()).append(",")
                            .append(data.getCount().toString()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            // Any exception during the query or the writing is printed and not rethrown. Rows
            // appended before the failure still reach the client when the writer is closed below.
            e.printStackTrace();
        } finally {
            // Closing order matters. bw is closed first so its buffered rows flush through osw
            // into out, and closing out first would lose them. Each close is null-checked because
            // the writers are never created if the query fails.
            if(bw!=null){
                bw.close();
            }
            if(osw!=null){
                osw.close();
            }
            // out was opened before the try, so it is non-null whenever this finally runs after
            // getOutputStream succeeded.
            if(out!=null){
                out.close();
            }
        }
    }

    /**
     * Builds the same merchant-scoped condition as the JSON list handler but returns only the
     * converted items. The paging result is dropped, since the export writes no totals.
     */
    private List<RechargeRuleCountListForMerchantResponse> exportStoredRulesCountListForMerchant(RechargeRuleCountListForMerchantRequest param) {
        RechargeRuleCountListCondition condition = new RechargeRuleCountListCondition();
        condition.setStartTime(param.getStartTime());
        // A missing end time stays null rather than going through DateUtils.addDate, so an empty
        // endTime gives an open upper bound.
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        // Runs on the caller's request thread, so it reads the same thread-context user that the
        // export handler's request was made under.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountListForMerchant(condition);
        // Returns the converted items of the one page selected by the export's Page, at most 20000
        // entries.
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountListForMerchantResponse.class);
    }

    /**
     * Store-scoped paged list of totals per rule. It matches the merchant list except that the
     * user's store id is added and the ForStore query is used.
     */
    @RequestMapping("/count-by-storedrules-list-its")
    @Login
    public Response getStoredRulesCountListForStore(
            @Validated @RequestBody RechargeRuleCountListForStoreRequest param) {

        // Reuses the list condition type from the merchant variant. The store filter comes only
        // from the setStoreId call below.
        RechargeRuleCountListCondition condition = new RechargeRuleCountListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountListForStore(condition);
        List<RechargeRuleCountListForStoreResponse> list = CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountListForStoreResponse.class);
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    /**
     * Store-scoped counterpart of the merchant rule-list export, writing the same four columns.
     * The difference is that it calls the store helper, so the rows are limited to the user's
     * store.
     */
    @RequestMapping(value = "/export/count-by-storedrules-list-its",produces= MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportStoredRulesCountListForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        RechargeRuleCountListForStoreRequest param = new RechargeRuleCountListForStoreRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // Same fixed page of 20000 rows as the merchant export. pageNO alone moves through larger
        // result sets.
        page.setEveryPageCount(20000);
        param.setPage(page);

        OutputStream out=response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按储值规则列表");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Rows come from the store helper, which adds the user's store id to the condition.
            List<RechargeRuleCountListForStoreResponse> list = exportStoredRulesCountListForStore(param);
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            bw.append("序号").append(",")
                    .append("储值规则").append(",")
                    .append("储值总额").append(",")
                    .append("储值笔数").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i<list.size();i++) {
                    RechargeRuleCountListForStoreResponse data =  list.get(i);
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(data.getStoredRulesName()).append(",")
                            .append(data.getAmount().toString()).append(",")
                            .append(data.getCount().toString()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
                bw=null;
            }
            if(osw!=null){
                osw.close();
                osw=null;
            }
            if(out!=null){
                out.close();
                out=null;
            }
        }
    }

    /**
     * Store-scoped twin of the merchant list helper. It sets both store and merchant ids, runs the
     * ForStore query and returns only the converted items.
     */
    private List<RechargeRuleCountListForStoreResponse> exportStoredRulesCountListForStore(RechargeRuleCountListForStoreRequest param) {
        RechargeRuleCountListCondition condition = new RechargeRuleCountListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountListForStore(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountListForStoreResponse.class);
    }

    /**
     * Merchant-wide terminal chart, returned unpaged under dataList. The condition carries only
     * the date range and the merchant id.
     */
    @RequestMapping("/count-by-storedrules-terminal-chart-all")
    @Login
    public Response getStoredRulesTerminalCountChartForMerchant(HttpSession session,
                                                                @Validated @RequestBody RechargeRuleTerminalCountChartForMerchantRequest param) {
        // Uses the terminal chart condition type, distinct from the rule chart condition built in
        // the first two handlers.
        RechargeRuleTerminalCountChartCondition condition = new RechargeRuleTerminalCountChartCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        List<RechargeRuleTerminalCountChartDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountChartForMerchant(condition);
        List<RechargeRuleTerminalCountChartForMerchantResponse> list = CJBeanUtils.convertCollection(listDto, RechargeRuleTerminalCountChartForMerchantResponse.class);
        return ResponseUtils.success("dataList", list);
    }

    /**
     * Store-scoped terminal chart. It adds the user's store id to the same condition and calls the
     * ForStore query.
     */
    @RequestMapping("/count-by-storedrules-terminal-chart-its")
    @Login
    public Response getStoredRulesTerminalCountChartForStore(HttpSession session,
                                                             @Validated @RequestBody RechargeRuleTerminalCountChartForStoreRequest param) {
        RechargeRuleTerminalCountChartCondition condition = new RechargeRuleTerminalCountChartCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        List<RechargeRuleTerminalCountChartDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountChartForStore(condition);
        List<RechargeRuleTerminalCountChartForStoreResponse> list = CJBeanUtils.convertCollection(listDto, RechargeRuleTerminalCountChartForStoreResponse.class);
        return ResponseUtils.success("dataList", list);
    }

    /**
     * Paged merchant-wide list whose items carry a pay terminal name. The export below writes that
     * name in its second column.
     */
    @RequestMapping("/count-by-storedrules-terminal-list-all")
    @Login
    public Response getStoredRulesTerminalCountForListForMerchant(HttpSession session,
                                                                  @Validated @RequestBody RechargeRuleTerminalCountForListForMerchantRequest param) {
        // Condition built like the rule list's: dates, merchant id, then the request's page.
        RechargeRuleTerminalCountForListCondition condition = new RechargeRuleTerminalCountForListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountForListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountForListForMerchant(condition);
        List<RechargeRuleTerminalCountForListForMerchantResponse> list= CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountForListForMerchantResponse.class);
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    /**
     * Exports the per-source list with the same parameter handling and 20000-row page as the
     * rule-list exports. The second column holds each item's pay terminal name instead of a rule
     * name.
     */
    @RequestMapping(value = "/export/count-by-storedrules-terminal-list-all",produces= MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportStoredRulesTerminalCountForListForMerchant(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        RechargeRuleTerminalCountForListForMerchantRequest param = new RechargeRuleTerminalCountForListForMerchantRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);

        OutputStream out=response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按来源统计列表");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Rows come from the private overload of the same name, which takes the session and
            // the parsed request object.
            List<RechargeRuleTerminalCountForListForMerchantResponse> list = exportStoredRulesTerminalCountForListForMerchant(session, param);
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Four header columns: sequence number, source, total amount and count. Each row below
            // appends four values in the same order.
            bw.append("序号").append(",")
                    .append("来源").append(",")
                    .append("储值总额").append(",")
                    .append("储值笔数").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0;i<list.size();i++) {
                    RechargeRuleTerminalCountForListForMerchantResponse data =  list.get(i);
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(data.getPayTerminalName()).append(",")
                            .append(data.getAmount().toString()).append(",")
                            .append(data.getCount().toString()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
                bw=null;
            }
            if(osw!=null){
                osw.close();
                osw=null;
            }
            if(out!=null){
                out.close();
                out=null;
            }
        }
    }

    /**
     * Private overload of the export handler's name. Java tells them apart by parameter types:
     * this one takes the session and the request object, the public one takes servlet objects.
     */
    private List<RechargeRuleTerminalCountForListForMerchantResponse> exportStoredRulesTerminalCountForListForMerchant(HttpSession session, RechargeRuleTerminalCountForListForMerchantRequest param) {
        RechargeRuleTerminalCountForListCondition condition = new RechargeRuleTerminalCountForListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountForListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountForListForMerchant(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountForListForMerchantResponse.class);
    }

    /**
     * Store-scoped paged per-source list. It adds the user's store id to the condition used by the
     * merchant variant.
     */
    @RequestMapping("/count-by-storedrules-terminal-list-its")
    @Login
    public Response getStoredRulesTerminalCountForListForStore(HttpSession session,
                                                               @Validated @RequestBody RechargeRuleTerminalCountForListForStoreRequest param) {
        RechargeRuleTerminalCountForListCondition condition = new RechargeRuleTerminalCountForListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountForListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountForListForStore(condition);
        List<RechargeRuleTerminalCountForListForStoreResponse> list= CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountForListForStoreResponse.class);
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    /**
     * Store-scoped per-source export. Apart from calling the store helper, it matches the merchant
     * per-source export line for line.
     */
    @RequestMapping(value = "/export/count-by-storedrules-terminal-list-its",produces= MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportStoredRulesTerminalCountForListForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        RechargeRuleTerminalCountForListForStoreRequest param = new RechargeRuleTerminalCountForListForStoreRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);

        OutputStream out=response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按来源统计列表");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The store overload of the helper supplies these rows, so the list is limited to the
            // user's store as well as the merchant.
            List<RechargeRuleTerminalCountForListForStoreResponse> list = exportStoredRulesTerminalCountForListForStore(session, param);
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            bw.append("序号").append(",")
                    .append("来源").append(",")
                    .append("储值总额").append(",")
                    .append("储值笔数").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0;i<list.size();i++) {
                    RechargeRuleTerminalCountForListForStoreResponse data =  list.get(i);
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(data.getPayTerminalName()).append(",")
                            .append(data.getAmount().toString()).append(",")
                            .append(data.getCount().toString()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
                bw=null;
            }
            if(osw!=null){
                osw.close();
                osw=null;
            }
            if(out!=null){
                out.close();
                out=null;
            }
        }
    }

    /**
     * Store overload of the per-source helper. It adds the store id and returns only the converted
     * items.
     */
    private List<RechargeRuleTerminalCountForListForStoreResponse> exportStoredRulesTerminalCountForListForStore(HttpSession session, RechargeRuleTerminalCountForListForStoreRequest param) {
        RechargeRuleTerminalCountForListCondition condition = new RechargeRuleTerminalCountForListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountForListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountForListForStore(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountForListForStoreResponse.class);
    }

    /**
     * Paged merchant-wide detail rows filtered by one stored-value rule. Only the rule id, the
     * date range and the merchant id reach the condition. The search variant below also takes
     * mobile, terminal and store name.
     */
    @RequestMapping("/count-by-storedrules-detail-list-all")
    @Login
    public Response getStoredRulesCountDetailListForMerchant(HttpSession session,
                                                             @Validated @RequestBody RechargeRuleCountDetailListForMerchantRequest param) {
        // This detail condition type is also used by both search handlers and both detail helpers.
        RechargeRuleCountDetailListCondition condition = new RechargeRuleCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        // storedRulesId is copied from the body as given, so a null id is passed to the condition
        // as null.
        condition.setStoredRulesId(param.getStoredRulesId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountDetailListForMerchant(condition);
        List<RechargeRuleCountDetailListForMerchantResponse> list= CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountDetailListForMerchantResponse.class);
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    /**
     * Search variant of the detail list. It runs the query here for the paging result given to
     * successPage, then builds the returned items through the helper. The helper assembles the
     * same condition, runs the query again and fills in the operator name.
     */
    @RequestMapping("/count-by-storedrules-detail-list-search-all")
    @Login
    public Response searchStoredRulesCountDetailListForMerchant(HttpSession session,
                                                                @Validated @RequestBody SearchRechargeRuleCountDetailListForMerchantRequest param) {
        // Same filters as the helper further down: dates, merchant, mobile, terminal, rule id and
        // store name. The two conditions have to stay in step so the paging data matches the
        // items.
        RechargeRuleCountDetailListCondition condition = new RechargeRuleCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setMobile(param.getMobile());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setStoredRulesId(param.getStoredRulesId());
        condition.setStoreName(param.getStoreName());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountDetailListForMerchant(condition);
        // The items come from the helper rather than from listDto, so they carry the merchant-name
        // fallback for storeUser.
        List<RechargeRuleCountDetailListForMerchantResponse> list = getStoredRulesCountDetailListForMerchantResponses(session, param);
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    /**
     * Exports the merchant detail search. Besides the dates and page, it reads mobile, payTerminal
     * and storedRulesId. No storeName parameter is read or set here, so this export does not apply
     * a store-name filter.
     */
    @RequestMapping("/export/count-by-storedrules-detail-list-search-all")
    @Login
    public void exportSearchStoredRulesCountDetailListForMerchant(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String mobile = request.getParameter("mobile");
        String payTerminal = request.getParameter("payTerminal");
        String storedRulesId = request.getParameter("storedRulesId");
        String pageNo = request.getParameter("pageNO");
        SearchRechargeRuleCountDetailListForMerchantRequest param = new SearchRechargeRuleCountDetailListForMerchantRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        // Only an exactly empty mobile is skipped. An absent parameter passes null to setMobile,
        // and any other text, including spaces, becomes the filter as given.
        if (!"".equals(mobile)){
            param.setMobile(mobile);
        }
        if (StringUtils.isNotEmpty(payTerminal)){
            // Byte.valueOf only accepts values from -128 to 127, so payTerminal=5 parses while 200
            // throws NumberFormatException. Either way this happens before the output stream is
            // opened.
            param.setPayTerminal(Byte.valueOf(payTerminal));
        }
        if (StringUtils.isNotEmpty(storedRulesId)){
            // Long.parseLong rejects non-numeric ids in the same way. A missing or empty
            // storedRulesId leaves the rule filter unset.
            param.setStoredRulesId(Long.parseLong(storedRulesId));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out=response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按储值规则详情");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Uses the same helper as the JSON search, so these rows also get the storeUser
            // fallback, even though none of this file's columns shows storeUser.
            List<RechargeRuleCountDetailListForMerchantResponse> list = getStoredRulesCountDetailListForMerchantResponses(session, param);
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Seven header columns: sequence number, transaction number, transaction time, mobile,
            // balance after the top-up, payment method and source. They match the seven values
            // appended per row below.
            bw.append("序号").append(",")
                    .append("交易单号").append(",")
                    .append("交易时间").append(",")
                    .append("手机号").append(",")
                    .append("储值后余额").append(",")
                    .append("支付方式").append(",")
                    .append("来源").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i=0;i<list.size();i++) {
                    RechargeRuleCountDetailListForMerchantResponse data =  list.get(i);
                    // The time is formatted with the yyyy-MM-dd pattern also used for parsing, so
                    // only the date is written and the time of day is dropped. A null time leaves
                    // dateTime null, and Writer.append writes a null sequence as the four
                    // characters null.
                    String dateTime = null;
                    if (data.getDateTime() != null) {
                        dateTime = sdf.format(data.getDateTime());
                    }
                    // getCompleteExcelString comes from the inherited base controller, since this
                    // class does not define it. It is applied only to the stored-number column;
                    // every other value is appended as returned.
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(getCompleteExcelString(data.getStoredNum())).append(",")
                            .append(dateTime).append(",")
                            .append(data.getMobile()).append(",")
                            .append(data.getAvailableBalance().toString()).append(",")
                            .append(data.getPayEntryName()).append(",")
                            .append(data.getPayTerminalName()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
                bw=null;
            }
            if(osw!=null){
                osw.close();
                osw=null;
            }
            if(out!=null){
                out.close();
                out=null;
            }
        }
    }

    /**
     * Builds the full search condition, runs the merchant detail query and converts the items. The
     * conversion callback gives rows with no storeUser the logged-in user's merchant name. Both
     * the JSON search and the merchant detail export take their rows from here.
     */
    private List<RechargeRuleCountDetailListForMerchantResponse> getStoredRulesCountDetailListForMerchantResponses(HttpSession session, @Validated @RequestBody SearchRechargeRuleCountDetailListForMerchantRequest param) {
        RechargeRuleCountDetailListCondition condition = new RechargeRuleCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setMobile(param.getMobile());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setStoredRulesId(param.getStoredRulesId());
        condition.setStoreName(param.getStoreName());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountDetailListForMerchant(condition);
        // The callback only writes storeUser while it is still null, so a value copied from the
        // DTO is kept. A row whose DTO had no storeUser ends up with the user's merchant name.
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountDetailListForMerchantResponse.class,
                (source, target) -> {
                    if (target.getStoreUser() == null) {
                        target.setStoreUser(user.getMerchantName());
                    }
                });
    }

    /**
     * Paged store-scoped detail rows for one rule. They are converted directly, without the
     * storeUser fallback used on the merchant side.
     */
    @RequestMapping("/count-by-storedrules-detail-list-its")
    @Login
    public Response getStoredRulesCountDetailListForStore(HttpSession session,
                                                          @Validated @RequestBody RechargeRuleCountDetailListForStoreRequest param) {
        RechargeRuleCountDetailListCondition condition = new RechargeRuleCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        condition.setStoredRulesId(param.getStoredRulesId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountDetailListForStore(condition);
        List<RechargeRuleCountDetailListForStoreResponse> list = CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountDetailListForStoreResponse.class);
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    @RequestMapping("/count-by-storedrules-detail-list-search-its")
    @Login
    public Response searchStoredRulesCountDetailListForStore(HttpSession session,
                                                             @Validated @RequestBody SearchRechargeRuleCountDetailListForStoreRequest param) {
        // Unlike the merchant search, this runs the query once and converts its items directly.
        // The paging result and the items therefore come from the same call, with no storeUser
        // fallback.
        RechargeRuleCountDetailListCondition condition = new RechargeRuleCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setMobile(param.getMobile());
        condition.setStoredRulesId(param.getStoredRulesId());
        condition.setStoreName(param.getStoreName());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountDetailListForStore(condition);
        List<RechargeRuleCountDetailListForStoreResponse> list = CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountDetailListForStoreResponse.class);
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    /**
     * Store-scoped detail export. It uses the same parameters, seven columns and date formatting
     * as the merchant detail export, with rows taken from the store helper.
     */
    @RequestMapping(value = "/export/count-by-storedrules-detail-list-search-its",produces= MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportStoredRulesCountDetailListForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String mobile = request.getParameter("mobile");
        String payTerminal = request.getParameter("payTerminal");
        String storedRulesId = request.getParameter("storedRulesId");
        String pageNo = request.getParameter("pageNO");
        SearchRechargeRuleCountDetailListForStoreRequest param = new SearchRechargeRuleCountDetailListForStoreRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        // Same exact-empty check as the merchant export: an absent mobile sets null, an empty one
        // is skipped.
        if (!"".equals(mobile)){
            param.setMobile(mobile);
        }
        if (StringUtils.isNotEmpty(payTerminal)){
            param.setPayTerminal(Byte.valueOf(payTerminal));
        }
        if (StringUtils.isNotEmpty(storedRulesId)){
            param.setStoredRulesId(Long.parseLong(storedRulesId));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out=response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按储值规则详情");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The store helper converts without a fallback, matching the JSON store search, so no
            // operator name is filled in.
            List<RechargeRuleCountDetailListForStoreResponse> list = getStoredRulesCountDetailListForStoreResponses(session, param);
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            bw.append("序号").append(",")
                    .append("交易单号").append(",")
                    .append("交易时间").append(",")
                    .append("手机号").append(",")
                    .append("储值后余额").append(",")
                    .append("支付方式").append(",")
                    .append("来源").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i=0;i<list.size();i++) {
                    RechargeRuleCountDetailListForStoreResponse data =  list.get(i);
                    String dateTime = null;
                    if (data.getDateTime() != null) {
                        dateTime = sdf.format(data.getDateTime());
                    }
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(getCompleteExcelString(data.getStoredNum())).append(",")
                            .append(dateTime).append(",")
                            .append(data.getMobile()).append(",")
                            .append(data.getAvailableBalance().toString()).append(",")
                            .append(data.getPayEntryName()).append(",")
                            .append(data.getPayTerminalName()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
                bw=null;
            }
            if(osw!=null){
                osw.close();
                osw=null;
            }
            if(out!=null){
                out.close();
                out=null;
            }
        }
    }

    /**
     * Store counterpart of the merchant detail helper. It applies the same filters plus the user's
     * store id and converts the items without a post-step.
     */
    private List<RechargeRuleCountDetailListForStoreResponse> getStoredRulesCountDetailListForStoreResponses(HttpSession session, @Validated @RequestBody SearchRechargeRuleCountDetailListForStoreRequest param) {
        RechargeRuleCountDetailListCondition condition = new RechargeRuleCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setMobile(param.getMobile());
        condition.setStoredRulesId(param.getStoredRulesId());
        condition.setStoreName(param.getStoreName());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleCountDetailListForStore(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleCountDetailListForStoreResponse.class);
    }

    /**
     * Merchant-wide per-source detail rows, returned with success rather than successPage. The
     * response carries no paging data even though the helper pages the query by the request's
     * page.
     */
    @RequestMapping("/count-by-storedrules-terminal-detail-list-all")
    @Login
    public Response getStoredRulesTerminalCountDetailListForMerchant(HttpSession session,
                                                                     @Validated @RequestBody RechargeRuleTerminalCountDetailListForMerchantRequest param) {
        List<RechargeRuleTerminalCountDetailListForMerchantResponse> list = getStoredRulesTerminalCountDetailListForMerchantResponses(session, param);
        return ResponseUtils.success("dataList", list);
    }

    /**
     * Builds a condition from the date range, merchant id and payTerminal, pages it and returns
     * only the converted items. No storeUser fallback is applied.
     */
    private List<RechargeRuleTerminalCountDetailListForMerchantResponse> getStoredRulesTerminalCountDetailListForMerchantResponses(HttpSession session, @Validated @RequestBody RechargeRuleTerminalCountDetailListForMerchantRequest param) {
        RechargeRuleTerminalCountDetailListCondition condition = new RechargeRuleTerminalCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setPayTerminal(param.getPayTerminal());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountDetailListForMerchant(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountDetailListForMerchantResponse.class);
    }

    /**
     * Per-source detail search over the merchant. It adds mobile and storeName filters, fills a
     * missing storeUser with the merchant name and returns the paging data.
     */
    @RequestMapping("/count-by-storedrules-terminal-detail-list-search-all")
    @Login
    public Response searchStoredRulesTerminalCountDetailListForMerchant(@Validated @RequestBody SearchRechargeRuleTerminalCountDetailListForMerchantRequest param) {
        RechargeRuleTerminalCountDetailListCondition condition = new RechargeRuleTerminalCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setMobile(param.getMobile());
        condition.setStoreName(param.getStoreName());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountDetailListForMerchant(condition);
        // The callback captures user from this method. It works because user is assigned once and
        // so is effectively final, as a lambda requires.
        List<RechargeRuleTerminalCountDetailListForMerchantResponse> list = CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountDetailListForMerchantResponse.class,
                (source, target) -> {
                    if (target.getStoreUser() == null) {
                        target.setStoreUser(user.getMerchantName());
                    }
                });
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }


    /**
     * Per-source merchant detail export. It reads storeName alongside mobile and payTerminal, and
     * it has no HttpSession parameter, unlike most other handlers here.
     */
    @RequestMapping(value = "/export/count-by-storedrules-terminal-detail-list-search-all",produces= MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportStoredRulesTerminalCountDetailListForMerchant( HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String mobile = request.getParameter("mobile");
        String payTerminal = request.getParameter("payTerminal");
        String storeName = request.getParameter("storeName");
        String pageNo = request.getParameter("pageNO");
        SearchRechargeRuleTerminalCountDetailListForMerchantRequest param = new SearchRechargeRuleTerminalCountDetailListForMerchantRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        if (!"".equals(mobile)){
            param.setMobile(mobile);
        }
        if (StringUtils.isNotEmpty(payTerminal)){
            param.setPayTerminal(Byte.valueOf(payTerminal));
        }
        // Same rule as for mobile: only an empty storeName is skipped, and an absent one passes
        // null.
        if (!"".equals(storeName)){
            param.setStoreName(storeName);
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out=response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按来源统计详情");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Rows come from the helper at the end of this group, which converts without the
            // storeUser fallback. The operator column therefore holds whatever storeUser the
            // conversion produced, and a null one is appended as the text null.
            List<RechargeRuleTerminalCountDetailListForMerchantResponse> list = exportStoredRulesTerminalCountDetailListForMerchant(param);
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Eight header columns: sequence number, transaction number, time, mobile,
            // stored-value rule, balance after the top-up, operator and payment method.
            bw.append("序号").append(",")
                    .append("交易单号").append(",")
                    .append("交易时间").append(",")
                    .append("手机号").append(",")
                    .append("储值规则").append(",")
                    .append("储值后余额").append(",")
                    .append("操作人").append(",")
                    .append("支付方式").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i=0; i<list.size();i++) {
                    RechargeRuleTerminalCountDetailListForMerchantResponse data =  list.get(i);
                    String dateTime = null;
                    if (data.getDateTime() != null) {
                        dateTime = sdf.format(data.getDateTime());
                    }
                    // The rule name and the balance are appended in one chained line. The order of
                    // appends must stay aligned with the eight header columns above.
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(getCompleteExcelString(data.getStoredNum())).append(",")
                            .append(dateTime).append(",")
                            .append(data.getMobile()).append(",")
                            .append(data.getName()).append(",").append(data.getAvailableBalance().toString()).append(",")
                            .append(data.getStoreUser()).append(",")
                            .append(data.getPayEntryName()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
                bw=null;
            }
            if(osw!=null){
                osw.close();
                osw=null;
            }
            if(out!=null){
                out.close();
                out=null;
            }
        }
    }

    /**
     * Helper for the per-source merchant export. It applies the same filters as the JSON search
     * but adds no storeUser fallback and returns no paging data.
     */
    private List<RechargeRuleTerminalCountDetailListForMerchantResponse> exportStoredRulesTerminalCountDetailListForMerchant(SearchRechargeRuleTerminalCountDetailListForMerchantRequest param) {
        RechargeRuleTerminalCountDetailListCondition condition = new RechargeRuleTerminalCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setMobile(param.getMobile());
        condition.setStoreName(param.getStoreName());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountDetailListForMerchant(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountDetailListForMerchantResponse.class);
    }

    /**
     * Store-scoped per-source detail rows, returned unpaged under dataList. The helper does apply
     * the storeUser fallback.
     */
    @RequestMapping("/count-by-storedrules-terminal-detail-list-its")
    @Login
    public Response getStoredRulesTerminalCountDetailListForStore(
            @Validated @RequestBody RechargeRuleTerminalCountDetailListForStoreRequest param) {
        List<RechargeRuleTerminalCountDetailListForStoreResponse> list = getStoredRulesTerminalCountDetailListForStoreResponses(param);
        return ResponseUtils.success("dataList", list);
    }

    /**
     * Adds the user's store id and payTerminal, runs the ForStore query, and gives rows missing a
     * storeUser the merchant name through the conversion callback.
     */
    private List<RechargeRuleTerminalCountDetailListForStoreResponse> getStoredRulesTerminalCountDetailListForStoreResponses(@Validated @RequestBody RechargeRuleTerminalCountDetailListForStoreRequest param) {
        RechargeRuleTerminalCountDetailListCondition condition = new RechargeRuleTerminalCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        condition.setPayTerminal(param.getPayTerminal());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountDetailListForStore(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountDetailListForStoreResponse.class,
                (source, target) -> {
                    if (target.getStoreUser() == null) {
                        target.setStoreUser(user.getMerchantName());
                    }
                });
    }

    /**
     * Store-scoped per-source detail search with mobile and storeName filters and the storeUser
     * fallback, returned with paging data.
     */
    @RequestMapping("/count-by-storedrules-terminal-detail-list-search-its")
    @Login
    public Response searchStoredRulesTerminalCountDetailListForStore(HttpSession session,
                                                                     @Validated @RequestBody SearchRechargeRuleTerminalCountDetailListForStoreRequest param) {
        RechargeRuleTerminalCountDetailListCondition condition = new RechargeRuleTerminalCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreName(param.getStoreName());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setMobile(param.getMobile());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountDetailListForStore(condition);
        List<RechargeRuleTerminalCountDetailListForStoreResponse> list = CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountDetailListForStoreResponse.class
                , (source, target) -> {
                    if (target.getStoreUser() == null) {
                        target.setStoreUser(user.getMerchantName());
                    }
                });
        return ResponseUtils.successPage(param.getPage(), listDto, "dataList", list);
    }

    /**
     * Store-scoped per-source export. Its header has seven columns and leaves out the operator
     * column written by the merchant export. Its rows come from a helper without the storeUser
     * fallback.
     */
    @RequestMapping(value = "/export/count-by-storedrules-terminal-detail-list-search-its",produces= MediaType.APPLICATION_JSON_VALUE)
    @Login
    public void exportStoredRulesTerminalCountDetailListForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String mobile = request.getParameter("mobile");
        String payTerminal = request.getParameter("payTerminal");
        String storeName = request.getParameter("storeName");
        String pageNo = request.getParameter("pageNO");
        SearchRechargeRuleTerminalCountDetailListForStoreRequest param = new SearchRechargeRuleTerminalCountDetailListForStoreRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        if (!"".equals(mobile)){
            param.setMobile(mobile);
        }
        if (StringUtils.isNotEmpty(payTerminal)){
            param.setPayTerminal(Byte.valueOf(payTerminal));
        }
        // An empty storeName is skipped and an absent one sets null, as in the merchant per-source
        // export.
        if (!"".equals(storeName)){
            param.setStoreName(storeName);
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out=response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值分析按来源统计详情");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The helper takes the session and the parsed request. The condition it builds draws
            // only on the request object and the thread-context user.
            List<RechargeRuleTerminalCountDetailListForStoreResponse> list = exportStoredRulesTerminalCountDetailListForStore(session, param);
            osw=new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            bw.append("序号").append(",")
                    .append("交易单号").append(",")
                    .append("交易时间").append(",")
                    .append("手机号").append(",")
                    .append("储值规则").append(",")
                    .append("储值后余额").append(",")
                    .append("支付方式").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i=0;i<list.size();i++) {
                    RechargeRuleTerminalCountDetailListForStoreResponse data =  list.get(i);
                    String dateTime = null;
                    if (data.getDateTime() != null) {
                        dateTime = sdf.format(data.getDateTime());
                    }
                    // Seven values per row, in header order: index, stored number, date, mobile,
                    // rule name, balance and payment method.
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(getCompleteExcelString(data.getStoredNum())).append(",")
                            .append(dateTime).append(",")
                            .append(data.getMobile()).append(",")
                            .append(data.getName()).append(",").append(data.getAvailableBalance().toString()).append(",")
                            .append(data.getPayEntryName()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){
                bw.close();
                bw=null;
            }
            if(osw!=null){
                osw.close();
                osw=null;
            }
            if(out!=null){
                out.close();
                out=null;
            }
        }
    }

    /**
     * Store overload of the per-source export helper. It adds the store id, storeName, payTerminal
     * and mobile, and returns the converted items without the fallback.
     */
    private List<RechargeRuleTerminalCountDetailListForStoreResponse> exportStoredRulesTerminalCountDetailListForStore(HttpSession session, SearchRechargeRuleTerminalCountDetailListForStoreRequest param) {
        RechargeRuleTerminalCountDetailListCondition condition = new RechargeRuleTerminalCountDetailListCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime()==null?null:DateUtils.addDate(param.getEndTime()));
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreName(param.getStoreName());
        condition.setPayTerminal(param.getPayTerminal());
        condition.setMobile(param.getMobile());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<RechargeRuleTerminalCountDetailListDTO> listDto = mbrRechargeRuleCountQuery.getRechargeRuleTerminalCountDetailListForStore(condition);
        return CJBeanUtils.convertCollection(listDto.getItems(), RechargeRuleTerminalCountDetailListForStoreResponse.class);
    }
}

/*
 * Serves points-redemption statistics over HTTP: charts, paged lists and detail lists grouped by
 * time, by store or by redemption rule, plus CSV exports of the same data. Each endpoint builds a
 * condition object from the JSON body or from query parameters and scopes it with the merchant id,
 * and often the store id, of the user read from the thread context. It then calls the injected
 * MbrScoreGiftRuleCountQuery. Paths ending in -all call the merchant-level query methods and paths
 * ending in -its call the store-level ones, each behind its own permission code. Each export
 * endpoint fetches one page through a private helper that repeats its JSON endpoint's query, then
 * streams the rows as GBK comma-separated text.
 */
package com.brivitra.member.manager.web.web.score.controller;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftByTimeCondition;
import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftCountListByStoreCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleByTimeCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleCountByGiftCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreGiftRuleCountByStoreCondition;
import com.brivitra.member.business.score.ddd.query.MbrScoreGiftRuleCountQuery;
import com.brivitra.member.business.score.ddd.query.dto.MemberScoreGiftListDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreGiftRuleCountByGiftDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreGiftRuleCountByStoreDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreGiftRuleCountByTimeDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.common.RequestHeadersUtil;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.score.request.ScoreGiftCountByGiftDetailRequest;
import com.brivitra.member.manager.web.web.score.request.ScoreGiftCountByGiftRequest;
import com.brivitra.member.manager.web.web.score.request.ScoreGiftCountByScoreDetailRequest;
import com.brivitra.member.manager.web.web.score.request.ScoreGiftCountByStoreRequest;
import com.brivitra.member.manager.web.web.score.request.ScoreGiftCountByTimeDetailRequest;
import com.brivitra.member.manager.web.web.score.request.ScoreGiftCountByTimeRequest;
import com.brivitra.member.manager.web.web.score.response.MemberScoreGiftCountByGiftResponse;
import com.brivitra.member.manager.web.web.score.response.ScoreGiftCountByGiftDetailResponse;
import com.brivitra.member.manager.web.web.score.response.ScoreGiftCountByGiftResponse;
import com.brivitra.member.manager.web.web.score.response.ScoreGiftCountByScoreDetailResponse;
import com.brivitra.member.manager.web.web.score.response.ScoreGiftCountByStoreResponse;
import com.brivitra.member.manager.web.web.score.response.ScoreGiftCountByTimeDetailResponse;
import com.sun.jmx.snmp.ThreadContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 兑换规则统计相关接口
 */
@RestController
@RequestMapping(value = "/api/mbr/score-gift-count", produces = {"application/json"})
public class MbrScoreGiftRuleCountController extends BaseController {

    // The only collaborator of this controller. Every endpoint and export helper delegates to it,
    // so the controller keeps no per-request state of its own; requests differ only in the user
    // found in their thread context.
    @Autowired
    private MbrScoreGiftRuleCountQuery mbrScoreGiftRuleCountQuery;

    /**
     * 积分兑换统计列表-按照时间查询-top10-折线图数据
     */
    @RequestMapping(value = "/count-by-time-chart-all")
    @Login
    @Permissions(value="50040")
    public Response scoreGiftCountTop10ByTimeForMerchant(@Validated @RequestBody ScoreGiftCountByTimeRequest param) {
        // The time range and page come from the request body, but the store and merchant ids come
        // from the logged-in user. The query is therefore scoped by the session rather than by
        // anything the client sends.
        ScoreGiftRuleByTimeCondition condition = new ScoreGiftRuleByTimeCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        // The request's page settings are handed to the condition, yet the query returns a plain
        // list. The response carries that list unpaged under dataList.
        PageUtils.copyPage(condition, param.getPage());
        // The user is read from the current thread's context under this key. The cast and the
        // getStoreId call need an entry of type ThreadLocalUser to be present; without one this
        // line or the next fails before any query runs.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        // The DTO list is returned as is, with no conversion to a response type. The rule-based
        // chart endpoints, by contrast, convert their DTOs before answering.
        List<ScoreGiftRuleCountByTimeDTO> list = mbrScoreGiftRuleCountQuery.countTop10ByTimeForMerchant(condition);
        return ResponseUtils.success("dataList", list);

    }

    /**
     * 积分兑换统计列表-按照时间查询-top10-折线图数据
     */
    @RequestMapping(value = "/count-by-time-chart-its")
    @Login
    @Permissions(value="51020")
    public Response scoreGiftCountTop10ByTimeForStore(@Validated @RequestBody ScoreGiftCountByTimeRequest param) {
        // Builds the same condition as the merchant-level time chart; only the query method
        // differs. The store-level method is called here, under permission 51020 instead of 50040.
        ScoreGiftRuleByTimeCondition condition = new ScoreGiftRuleByTimeCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        PageUtils.copyPage(condition, param.getPage());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        List<ScoreGiftRuleCountByTimeDTO> list = mbrScoreGiftRuleCountQuery.countTop10ByTimeForStore(condition);
        return ResponseUtils.success("dataList", list);
    }

    /**
     * 商户、门店端-积分兑换统计列表-按照时间查询-详情
     * @param param
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    @RequestMapping(value = "/count-by-time-detail-all")
    @Login
    @Permissions(value="50041")
    public Response scoreGiftCountByTimeDetailForMerchant(@Validated @RequestBody ScoreGiftCountByTimeDetailRequest param) throws InvocationTargetException, IllegalAccessException {
        // The ids are set before the bean copy below, so a readable request property with a
        // matching name (for example storeId or merchantId) would replace them. Any condition
        // field the request does not carry keeps the session value.
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        // Apache BeanUtils takes the destination first, so this copies each readable property of
        // param onto the same-named writable property of condition, converting types where it can.
        // Failures surface as the declared IllegalAccessException or InvocationTargetException.
        BeanUtils.copyProperties(condition, param);
        // The page is applied after the bean copy, so these settings are what the query sees,
        // whatever the copy may have set on the condition.
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForMerchant(condition);

        // Only the items of the page are converted to the response type. The paging totals stay on
        // the PagingResult, which is passed separately to successPage on the next line.
        List<ScoreGiftCountByTimeDetailResponse> resList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByTimeDetailResponse.class);
        // Combines the requested page, the query's paging result and the converted rows, so the
        // client gets both the dataList and the paging information for this page.
        return ResponseUtils.successPage(param.getPage(),list,"dataList",resList);
    }

    /**
     * 导出接口--商户、门店端-积分兑换统计列表-按照时间查询-详情
     * @param response
     * @param request
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IOException
     * @throws ParseException
     */
    @RequestMapping(value = "/export/count-by-time-detail-all")
    @Login
    @Permissions(value="50041")
    public void exportScoreGiftCountByTimeDetailForMerchant(HttpServletResponse response, HttpServletRequest request) throws InvocationTargetException, IllegalAccessException, IOException, ParseException {
        // A new formatter is made per request because SimpleDateFormat is not thread-safe. The
        // same instance parses the incoming dates and formats the row dates, so both use the
        // yyyy-MM-dd pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // The parameter name is read as "pageNO" with capital letters. A client sending any other
        // spelling leaves the page number at the Page default.
        String pageNo = request.getParameter("pageNO");
        String everyPageCount = request.getParameter("everyPageCount");
        ScoreGiftCountByTimeDetailRequest param = new ScoreGiftCountByTimeDetailRequest();
        // A missing or empty date leaves that bound unset. A malformed one throws ParseException
        // here, before the response stream is touched, so the exception leaves the method instead
        // of producing a file.
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        // A non-numeric page number throws NumberFormatException at this point, which also happens
        // before any output is written.
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        if(everyPageCount != null && !everyPageCount.isEmpty()){
            page.setEveryPageCount(20000);
        }
        param.setPage(page);
        // The response stream is fetched and passed with the file title to RequestHeadersUtil
        // before anything is written, and outside the try. The finally block can therefore always
        // close it.
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "按照时间查询积分兑换明细");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        // A failure in the query or while writing is caught and printed, so the method returns
        // normally. The finally block still runs, and the client receives whatever was written
        // before the failure.
        try {
            List<ScoreGiftCountByTimeDetailResponse> list = getExportScoreGiftCountByTimeDetailForMerchant(param);
            // The writer encodes in GBK, so the Chinese column titles and member names reach the
            // client in that charset regardless of the platform default.
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // The header and row layout is shared with the store-level export through this helper.
            getExportScoreGiftCountByTimeDetail(sdf, bw, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter first flushes its buffer through osw into out; without
            // this, rows still held in memory would never reach the client. Closing it also closes
            // the wrapped writer and stream. The null checks matter when the query threw before bw
            // and osw were created: then only out is closed.
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Runs the same query as the merchant time-detail JSON endpoint, but returns only the
    // converted items of the requested page. The export therefore carries no total count.
    private List<ScoreGiftCountByTimeDetailResponse> getExportScoreGiftCountByTimeDetailForMerchant(@Validated @RequestBody ScoreGiftCountByTimeDetailRequest param) throws IllegalAccessException, InvocationTargetException {
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        BeanUtils.copyProperties(condition, param);
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForMerchant(condition);

        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByTimeDetailResponse.class);
    }

    /**
     * 商户、门店端-积分兑换统计列表-按照时间查询-详情
     * @param session
     * @param param
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    @RequestMapping(value = "/count-by-time-detail-its")
    @Login
    @Permissions(value="51021")
    public Response scoreGiftCountByTimeDetailForStore(HttpSession session, @Validated @RequestBody ScoreGiftCountByTimeDetailRequest param) throws InvocationTargetException, IllegalAccessException {
        // Mirrors the merchant time-detail endpoint: ids first, then the bean copy, then the page.
        // It differs only in calling queryByTimeForStore.
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        BeanUtils.copyProperties(condition, param);
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForStore(condition);

        List<ScoreGiftCountByTimeDetailResponse> resList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByTimeDetailResponse.class);
        return ResponseUtils.successPage(param.getPage(),list,"dataList",resList);
    }

    /**
     * 导出接口--商户、门店端-积分兑换统计列表-按照时间查询-详情
     * @param session
     * @param response
     * @param request
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws ParseException
     * @throws IOException
     */
    @RequestMapping(value = "/export/count-by-time-detail-its")
    @Login
    @Permissions(value="51021")
    public void exportScoreGiftCountByTimeDetailForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws InvocationTargetException, IllegalAccessException, ParseException, IOException {
        // Unlike the merchant version, this export ignores any everyPageCount parameter and always
        // asks for pages of 20000 rows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        ScoreGiftCountByTimeDetailRequest param = new ScoreGiftCountByTimeDetailRequest();
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // Exactly one page is fetched and written. Data past that page needs another request with
        // a different pageNO.
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "按照时间查询积分兑换明细");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            List<ScoreGiftCountByTimeDetailResponse> list = getExportScoreGiftCountByTimeDetailForStore(session,param);
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            getExportScoreGiftCountByTimeDetail(sdf, bw, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Writes a header line of ten column titles, then one line per item. Each field is followed by
    // a comma, so every line ends with a trailing comma before a bare carriage return. For
    // example, a three-item list yields four lines, the rows numbered 1 to 3.
    private void getExportScoreGiftCountByTimeDetail(SimpleDateFormat sdf, BufferedWriter bw, List<ScoreGiftCountByTimeDetailResponse> list) throws IOException {
        bw.append("序号").append(",").append("兑换时间").append(",")
                .append("会员卡号").append(",").append("会员名称").append(",")
                .append("手机号").append(",").append("兑换积分").append(",")
                .append("兑换规则").append(",").append("当前可用积分").append(",")
                .append("操作人").append(",").append("来源").append(",")
                .append("\r");
        // A null or empty list still produces the header line, so the client always gets a file
        // with column titles.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ScoreGiftCountByTimeDetailResponse data = list.get(i);
                // A null create time becomes an empty cell. Otherwise only the yyyy-MM-dd part is
                // written, dropping the time of day.
                String createTime = null;
                if (data.getCreateTime() != null) {
                    createTime = sdf.format(data.getCreateTime());
                }
                // The first column is i + 1, so numbering starts at 1 and follows list order. Each
                // nullable field becomes an empty string, and the two numeric scores are written
                // through toString.
                bw.append(String.valueOf(i + 1)).append(",")
                        .append(createTime == null ? "" : createTime).append(",")
                        .append(data.getMemberCardNum() == null ? "" : data.getMemberCardNum()).append(",")
                        .append(data.getName() == null ? "" : data.getName()).append(",")
                        .append(data.getMobile() == null ? "" : data.getMobile()).append(",")
                        .append(data.getScore() == null ? "" : data.getScore().toString()).append(",")
                        .append(data.getRuleName() == null ? "" : data.getRuleName()).append(",")
                        .append(data.getAvailableScore() == null ? "" : data.getAvailableScore().toString()).append(",")
                        .append(data.getStoreUserName() == null ? "" : data.getStoreUserName()).append(",")
                        .append(data.getTerminalTypeName() == null ? "" : data.getTerminalTypeName()).append(",")
                        .append("\r");
            }
        }
    }

    // Runs the same query as the store-level time-detail endpoint and returns only the converted
    // items of the requested page. The session parameter is carried along but not read here.
    private List<ScoreGiftCountByTimeDetailResponse> getExportScoreGiftCountByTimeDetailForStore(HttpSession session, @Validated @RequestBody ScoreGiftCountByTimeDetailRequest param) throws IllegalAccessException, InvocationTargetException {
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setStoreId(user.getStoreId());
        condition.setMerchantId(user.getMerchantId());
        BeanUtils.copyProperties(condition, param);
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForStore(condition);

        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByTimeDetailResponse.class);
    }

    /**
     * 积分兑换统计列表-按照门店查询-top10-柱形图数据
     */
    @RequestMapping(value = "/count-by-store-chart-all")
    @Login
    @Permissions(value="50042")
    public Response scoreGiftCountTop10ByStoreForMerchant(@Validated @RequestBody ScoreGiftCountByStoreRequest param) {
        // Only the merchant id is scoped on this condition, with no store id and no page settings
        // applied, so the chart query is limited by merchant and time range alone.
        ScoreGiftRuleCountByStoreCondition condition = new ScoreGiftRuleCountByStoreCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        List<ScoreGiftRuleCountByStoreDTO> list = mbrScoreGiftRuleCountQuery.countTop10ByStoreForMerchant(condition);
        return ResponseUtils.success("dataList", list);
    }

    /**
     * 积分兑换统计列表-按照门店查询-列表
     */
    @RequestMapping(value = "/count-by-store-list-all")
    @Login
    @Permissions(value="50043")
    public Response scoreGiftCountByStoreList(@Validated @RequestBody ScoreGiftCountByStoreRequest param) {
        // A paged variant of the store chart, with the same merchant-only scoping. The result is
        // converted to ScoreGiftCountByStoreResponse for the dataList.
        MemberScoreGiftCountListByStoreCondition condition = new MemberScoreGiftCountListByStoreCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<ScoreGiftRuleCountByStoreDTO> list = mbrScoreGiftRuleCountQuery.countByStoreForMerchant(condition);

        List<ScoreGiftCountByStoreResponse> respList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByStoreResponse.class);
        return ResponseUtils.successPage(param.getPage(),list,"dataList",respList);
    }

    /**
     * 导出接口--积分兑换统计列表-按照门店查询-列表
     */
    @RequestMapping(value = "/export/count-by-store-list-all")
    @Login
    @Permissions(value="50043")
    public void exportScoreGiftCountByStoreList(HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // The only export here that honours the caller's everyPageCount. When the parameter is
        // absent, the Page default applies instead of a fixed 20000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        String everyPageCount = request.getParameter("everyPageCount");
        ScoreGiftCountByStoreRequest param = new ScoreGiftCountByStoreRequest();
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        if(everyPageCount != null && !everyPageCount.isEmpty()){
            // A non-numeric page size throws NumberFormatException before the response stream is
            // opened.
            page.setEveryPageCount(Integer.parseInt(everyPageCount));
        }
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "按照门店查询列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // This export writes its rows inline rather than through a shared helper, with a
            // three-column layout: row number, store name and count.
            List<ScoreGiftCountByStoreResponse> list = getExportScoreGiftCountByStoreList(param);
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // The header line uses the same convention as the detail exports: a comma after every
            // field and a bare carriage return at the end.
            bw.append("序号").append(",").append("兑换门店").append(",")
                    .append("兑换量").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ScoreGiftCountByStoreResponse data = list.get(i);
                    // Row numbers start at 1 from the list index. A null store name becomes an
                    // empty cell, and the count is written through toString.
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(data.getStoreName() == null ? "" : data.getStoreName()).append(",")
                            .append(data.getNum().toString()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Repeats the store-list query for export and returns only the converted items of the
    // requested page.
    private List<ScoreGiftCountByStoreResponse> getExportScoreGiftCountByStoreList(@Validated @RequestBody ScoreGiftCountByStoreRequest param) {
        MemberScoreGiftCountListByStoreCondition condition = new MemberScoreGiftCountListByStoreCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<ScoreGiftRuleCountByStoreDTO> list = mbrScoreGiftRuleCountQuery.countByStoreForMerchant(condition);
        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByStoreResponse.class);
    }

    /**
     * 积分兑换统计列表-按照门店查询-详情列表
     */
    @RequestMapping(value = "/count-by-store-detail-all")
    @Login
    @Permissions(value="50044")
    public Response scoreGiftCountByStoreDetail(HttpSession session,@Validated @RequestBody ScoreGiftCountByScoreDetailRequest param) throws Exception {
        // When a store is chosen, the merchant-user filter is cleared on the request itself before
        // copying. For example, storeId=5 with merchantUserId=9 reaches the condition as storeId 5
        // alone.
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        if (param.getStoreId()!= null) {
            param.setMerchantUserId(null);
        }

        // The bean copy runs after the merchantUserId clearing and before the merchant id is set.
        // The user's merchant id, applied two lines later, therefore wins over any same-named
        // request property.
        BeanUtils.copyProperties(condition,param);
        PageUtils.copyPage(condition, param.getPage());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        // Only the merchant id comes from the session here; any store id comes from the request
        // through the bean copy above.
        condition.setMerchantId(user.getMerchantId());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByStoreGiftForMerchant(condition);

        List<ScoreGiftCountByScoreDetailResponse> resList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByScoreDetailResponse.class);
        return ResponseUtils.successPage(param.getPage(),list,"dataList",resList);
    }

    /**
     * 导出接口--积分兑换统计列表-按照门店查询-详情列表
     */
    @RequestMapping(value = "/export/count-by-store-detail-all")
    @Login
    @Permissions(value="50044")
    public void exportScoreGiftCountByStoreDetail(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws Exception {
        // Reads seven optional filters plus the page number. Numeric filters are parsed with
        // Long.parseLong or Byte.valueOf, so a non-numeric value, or a terminal type outside
        // -128..127, throws before the output stream is opened.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String storeId = request.getParameter("storeId");
        String merchantUserId = request.getParameter("merchantUserId");
        String terminalType = request.getParameter("terminalType");
        String nameOrMobile = request.getParameter("nameOrMobile");
        String scoreGiftId = request.getParameter("scoreGiftId");
        String pageNo = request.getParameter("pageNO");
        ScoreGiftCountByScoreDetailRequest param = new ScoreGiftCountByScoreDetailRequest();
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        if(storeId != null && !storeId.isEmpty()){
            param.setStoreId(Long.parseLong(storeId));
        }
        if(merchantUserId != null && !merchantUserId.isEmpty()){
            param.setMerchantUserId(Long.parseLong(merchantUserId));
        }
        if(terminalType != null && !terminalType.isEmpty()){
            param.setTerminalType(Byte.valueOf(terminalType));
        }
        if(nameOrMobile != null && !nameOrMobile.isEmpty()){
            param.setNameOrMobile(nameOrMobile);
        }
        if(scoreGiftId != null && !scoreGiftId.isEmpty()){
            param.setScoreGiftId(Long.parseLong(scoreGiftId));
        }
        Page page = new Page();
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "按照门店查询列表详情");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The helper applies the same storeId-over-merchantUserId rule as the JSON endpoint,
            // so export and screen show the same filter result.
            List<ScoreGiftCountByScoreDetailResponse> list = getExportScoreGiftCountByStoreDetail(session, param);
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // Writes the same ten-column layout as the time-detail helper. This is a separate loop
            // because the items here are ScoreGiftCountByScoreDetailResponse, not the type that
            // helper accepts.
            bw.append("序号").append(",").append("兑换时间").append(",")
                    .append("会员卡号").append(",").append("会员名称").append(",")
                    .append("手机号").append(",").append("兑换积分").append(",")
                    .append("兑换规则").append(",").append("当前可用积分").append(",")
                    .append("操作人").append(",").append("来源").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ScoreGiftCountByScoreDetailResponse data = list.get(i);
                    String createTime = null;
                    if (data.getCreateTime() != null) {
                        createTime = sdf.format(data.getCreateTime());
                    }
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(createTime == null ? "" : createTime).append(",")
                            .append(data.getMemberCardNum() == null ? "" : data.getMemberCardNum()).append(",")
                            .append(data.getName() == null ? "" : data.getName()).append(",")
                            .append(data.getMobile() == null ? "" : data.getMobile()).append(",")
                            .append(data.getScore() == null ? "" : data.getScore().toString()).append(",")
                            .append(data.getRuleName() == null ? "" : data.getRuleName()).append(",")
                            .append(data.getAvailableScore() == null ? "" : data.getAvailableScore().toString()).append(",")
                            .append(data.getStoreUserName() == null ? "" : data.getStoreUserName()).append(",")
                            .append(data.getTerminalTypeName() == null ? "" : data.getTerminalTypeName()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Mirrors the store-detail JSON endpoint step for step, including clearing merchantUserId when
    // a store id is set, but returns only the converted items.
    private List<ScoreGiftCountByScoreDetailResponse> getExportScoreGiftCountByStoreDetail(HttpSession session, @Validated @RequestBody ScoreGiftCountByScoreDetailRequest param) throws IllegalAccessException, InvocationTargetException {
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        if (param.getStoreId()!= null) {
            param.setMerchantUserId(null);
        }
        BeanUtils.copyProperties(condition,param);
        PageUtils.copyPage(condition, param.getPage());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByStoreGiftForMerchant(condition);

        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByScoreDetailResponse.class);
    }

    /**
     * 积分兑换统计列表-按照兑换规则查询-top10-柱形图数据
     */
    @RequestMapping(value = "/count-by-gift-chart-all")
    @Login
    @Permissions(value="50045")
    public Response scoreGiftCountTop10ByGiftForMerchant(@Validated @RequestBody ScoreGiftCountByGiftRequest param) {
        // Unlike the time and store charts, this endpoint converts the DTO list to
        // MemberScoreGiftCountByGiftResponse before returning it. The condition is scoped to the
        // merchant only.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        ScoreGiftRuleCountByGiftCondition condition = new ScoreGiftRuleCountByGiftCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        List<ScoreGiftRuleCountByGiftDTO> list =  mbrScoreGiftRuleCountQuery.countTop10ByGiftForMerchant(condition);
        List<MemberScoreGiftCountByGiftResponse> response = CJBeanUtils.convertCollection(list, MemberScoreGiftCountByGiftResponse.class);
        return ResponseUtils.success("dataList", response);
    }

    /**
     * 积分兑换统计列表-按照兑换规则查询-top10-柱形图数据
     */
    @RequestMapping(value = "/count-by-gift-chart-its")
    @Login
    @Permissions(value="51022")
    public Response scoreGiftCountTop10ByGiftForStore(@Validated @RequestBody ScoreGiftCountByGiftRequest param) {
        // Same as the merchant rule chart, plus the user's store id on the condition, and it calls
        // the store-level top-10 query.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        ScoreGiftRuleCountByGiftCondition condition = new ScoreGiftRuleCountByGiftCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        PageUtils.copyPage(condition, param.getPage());
        List<ScoreGiftRuleCountByGiftDTO> list =  mbrScoreGiftRuleCountQuery.countTop10ByGiftForStore(condition);
        List<MemberScoreGiftCountByGiftResponse> response = CJBeanUtils.convertCollection(list, MemberScoreGiftCountByGiftResponse.class);
        return ResponseUtils.success("dataList", response);
    }

    /**
     * 积分兑换统计列表-按照兑换规则查询-列表查询
     */
    @RequestMapping(value = "/count-by-gift-list-all")
    @Login
    @Permissions(value="50046")
    public Response scoreGiftCountByGiftListForMerchant(@Validated @RequestBody ScoreGiftCountByGiftRequest param) {
        // A paged list per redemption rule, scoped to the user's merchant. The items are converted
        // to ScoreGiftCountByGiftResponse while the paging result is passed through.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        ScoreGiftRuleCountByGiftCondition condition = new ScoreGiftRuleCountByGiftCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<ScoreGiftRuleCountByGiftDTO> list = mbrScoreGiftRuleCountQuery.countByGiftForMerchant(condition);

        List<ScoreGiftCountByGiftResponse> respList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftResponse.class);
        return ResponseUtils.successPage(param.getPage(),list,"dataList",respList);
    }

    /**
     * 导出接口--积分兑换统计列表-按照兑换规则查询-列表查询
     */
    @RequestMapping(value = "/export/count-by-gift-list-all")
    @Login
    @Permissions(value="50046")
    public void exportScoreGiftCountByGiftListForMerchant(HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // Reads only the date range and page number. The page size is fixed at 20000, so one
        // request exports at most one page of that size.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        ScoreGiftCountByGiftRequest param = new ScoreGiftCountByGiftRequest();
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "按照规则查询列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            List<ScoreGiftCountByGiftResponse> list = getExportScoreGiftCountByGiftListForMerchant(param);
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // A three-column layout: row number, rule name and count. A null rule name becomes an
            // empty cell in this export.
            bw.append("序号").append(",").append("兑换规则").append(",")
                    .append("兑换量").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ScoreGiftCountByGiftResponse data = list.get(i);
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(data.getRuleName() == null ? "" : data.getRuleName()).append(",")
                            .append(data.getNum().toString()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Repeats the merchant rule-list query for export and returns only the converted items.
    private List<ScoreGiftCountByGiftResponse> getExportScoreGiftCountByGiftListForMerchant(@Validated @RequestBody ScoreGiftCountByGiftRequest param) {
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        ScoreGiftRuleCountByGiftCondition condition = new ScoreGiftRuleCountByGiftCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setMerchantId(user.getMerchantId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<ScoreGiftRuleCountByGiftDTO> list = mbrScoreGiftRuleCountQuery.countByGiftForMerchant(condition);
        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftResponse.class);
    }

    /**
     * 积分兑换统计列表-按照兑换规则查询-列表查询
     */
    @RequestMapping(value = "/count-by-gift-list-its")
    @Login
    @Permissions(value="51023")
    public Response scoreGiftCountByGiftListForStore(@Validated @RequestBody ScoreGiftCountByGiftRequest param) {
        // The store-level rule list adds the user's store id and calls countByGiftForStore.
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        ScoreGiftRuleCountByGiftCondition condition = new ScoreGiftRuleCountByGiftCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<ScoreGiftRuleCountByGiftDTO> list = mbrScoreGiftRuleCountQuery.countByGiftForStore(condition);

        List<ScoreGiftCountByGiftResponse> respList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftResponse.class);
        return ResponseUtils.successPage(param.getPage(),list,"dataList",respList);
    }

    /**
     * 导出接口--积分兑换统计列表-按照兑换规则查询-列表查询
     */
    @RequestMapping(value = "/export/count-by-gift-list-its")
    @Login
    @Permissions(value="51023")
    public void exportScoreGiftCountByGiftListForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws ParseException, IOException {
        // Builds the same request as the merchant rule-list export, with a fixed page size of
        // 20000, but the helper it calls scopes by store as well.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        ScoreGiftCountByGiftRequest param = new ScoreGiftCountByGiftRequest();
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "按照规则查询列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            List<ScoreGiftCountByGiftResponse> list = getExportScoreGiftCountByGiftListForStore(param);
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // Same layout as the merchant rule-list export. Here the rule name is appended
            // directly, without the empty-string substitution.
            bw.append("序号").append(",").append("兑换规则").append(",")
                    .append("兑换量").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ScoreGiftCountByGiftResponse data = list.get(i);
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(data.getRuleName()).append(",")
                            .append(data.getNum().toString()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Repeats the store-level rule-list query for export, including the user's store id, and
    // returns only the converted items.
    private List<ScoreGiftCountByGiftResponse> getExportScoreGiftCountByGiftListForStore(@Validated @RequestBody ScoreGiftCountByGiftRequest param) {
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        ScoreGiftRuleCountByGiftCondition condition = new ScoreGiftRuleCountByGiftCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        PageUtils.copyPage(condition, param.getPage());
        PagingResult<ScoreGiftRuleCountByGiftDTO> list = mbrScoreGiftRuleCountQuery.countByGiftForStore(condition);

        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftResponse.class);
    }


    /**
     * 积分兑换统计列表-按照规则查询-详情
     */
    @RequestMapping(value = "/count-by-gift-detail-all")
    @Login
    @Permissions(value="50047")
    public Response scoreGiftCountByGiftDetailForMerchant(@Validated @RequestBody ScoreGiftCountByGiftDetailRequest param) throws InvocationTargetException, IllegalAccessException {
        // Filters are copied field by field rather than with BeanUtils, so only the seven listed
        // request values reach the condition. The user's merchant and store ids are then set, and
        // the same detail query used by the time endpoints is called.
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setScoreGiftId(param.getScoreGiftId());
        condition.setTerminalType(param.getTerminalType());
        condition.setNameOrMobile(param.getNameOrMobile());
        condition.setStoreName(param.getStoreName());
        condition.setRuleName(param.getRuleName());
        PageUtils.copyPage(condition, param.getPage());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForMerchant(condition);

        List<ScoreGiftCountByGiftDetailResponse> resList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftDetailResponse.class);
        return ResponseUtils.successPage(param.getPage(),list,"dataList",resList);
    }

    /**
     * 导出接口--商户端-积分兑换统计列表-按照规则查询-详情
     */
    @RequestMapping(value = "/export/count-by-gift-detail-all")
    @Login
    @Permissions(value="50047")
    public void exportScoreGiftCountByGiftDetailForMerchant(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws ParseException, IOException {
        // Only the dates, terminal type, nameOrMobile, scoreGiftId and page number are read from
        // the parameters. The storeName and ruleName filters stay unset for exports.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String terminalType = request.getParameter("terminalType");
        String nameOrMobile = request.getParameter("nameOrMobile");
        String scoreGiftId = request.getParameter("scoreGiftId");
        String pageNo = request.getParameter("pageNO");
        ScoreGiftCountByGiftDetailRequest param = new ScoreGiftCountByGiftDetailRequest();
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        if(terminalType != null && !terminalType.isEmpty()){
            param.setTerminalType(Byte.valueOf(terminalType));
        }
        if(nameOrMobile != null && !nameOrMobile.isEmpty()){
            param.setNameOrMobile(nameOrMobile);
        }
        if(scoreGiftId != null && !scoreGiftId.isEmpty()){
            param.setScoreGiftId(Long.parseLong(scoreGiftId));
        }
        Page page = new Page();
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "积分兑换按照规则查询详情");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The helper rebuilds the condition exactly as the JSON rule-detail endpoint does,
            // then the shared writer below turns the items into CSV lines.
            List<ScoreGiftCountByGiftDetailResponse> list = getExportScoreGiftCountByGiftDetailForMerchant(session,param);
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            getExportScoreGiftCountByGiftDetailData(sdf, bw, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Field-by-field copy as in the JSON endpoint, scoped to the user's merchant and store, using
    // the merchant-level detail query. The session parameter is not read.
    private List<ScoreGiftCountByGiftDetailResponse> getExportScoreGiftCountByGiftDetailForMerchant(HttpSession session, @Validated @RequestBody ScoreGiftCountByGiftDetailRequest param) {
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setScoreGiftId(param.getScoreGiftId());
        condition.setTerminalType(param.getTerminalType());
        condition.setNameOrMobile(param.getNameOrMobile());
        condition.setStoreName(param.getStoreName());
        condition.setRuleName(param.getRuleName());
        PageUtils.copyPage(condition, param.getPage());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForMerchant(condition);

        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftDetailResponse.class);
    }

    /**
     * 积分兑换统计列表-按照规则查询-详情
     */
    @RequestMapping(value = "/count-by-gift-detail-its")
    @Login
    @Permissions(value="51024")
    public Response scoreGiftCountByGiftDetailForStore(HttpSession session, @Validated @RequestBody ScoreGiftCountByGiftDetailRequest param) throws InvocationTargetException, IllegalAccessException {
        // The store-level rule detail: identical condition building to the merchant version, but
        // it calls queryByTimeForStore.
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setScoreGiftId(param.getScoreGiftId());
        condition.setTerminalType(param.getTerminalType());
        condition.setNameOrMobile(param.getNameOrMobile());
        condition.setStoreName(param.getStoreName());
        condition.setRuleName(param.getRuleName());
        PageUtils.copyPage(condition, param.getPage());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForStore(condition);

        List<ScoreGiftCountByGiftDetailResponse> resList = CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftDetailResponse.class);
        return ResponseUtils.successPage(param.getPage(),list,"dataList",resList);
    }

    /**
     * 导出接口--门店端-积分兑换统计列表-按照规则查询-详情
     */
    @RequestMapping(value = "/export/count-by-gift-detail-its")
    @Login
    @Permissions(value="51024")
    public void exportScoreGiftCountByGiftDetailForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws ParseException, IOException {
        // Same parameter handling as the merchant rule-detail export, with one fixed page of 20000
        // rows, scoped through the store-level helper.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String terminalType = request.getParameter("terminalType");
        String nameOrMobile = request.getParameter("nameOrMobile");
        String scoreGiftId = request.getParameter("scoreGiftId");
        String pageNo = request.getParameter("pageNO");
        ScoreGiftCountByGiftDetailRequest param = new ScoreGiftCountByGiftDetailRequest();
        if(startTime != null && !startTime.isEmpty()){
            param.setStartTime(sdf.parse(startTime));
        }
        if(endTime != null && !endTime.isEmpty()){
            param.setEndTime(sdf.parse(endTime));
        }
        if(terminalType != null && !terminalType.isEmpty()){
            param.setTerminalType(Byte.valueOf(terminalType));
        }
        if(nameOrMobile != null && !nameOrMobile.isEmpty()){
            param.setNameOrMobile(nameOrMobile);
        }
        if(scoreGiftId != null && !scoreGiftId.isEmpty()){
            param.setScoreGiftId(Long.parseLong(scoreGiftId));
        }
        Page page = new Page();
        if(pageNo != null && !pageNo.isEmpty()){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "积分兑换按照规则查询详情");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            List<ScoreGiftCountByGiftDetailResponse> list = getExportScoreGiftCountByGiftDetailForStore(session, param);
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            getExportScoreGiftCountByGiftDetailData(sdf, bw, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                bw.close();
                bw = null;
            }
            if (osw != null) {
                osw.close();
                osw = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }

    // Writes the same ten-column layout as the time-detail writer, for rule-detail items: a header
    // line, then one line per item numbered from 1. A null or empty list produces the header
    // alone.
    private void getExportScoreGiftCountByGiftDetailData(SimpleDateFormat sdf, BufferedWriter bw, List<ScoreGiftCountByGiftDetailResponse> list) throws IOException {
        bw.append("序号").append(",").append("兑换时间").append(",")
                .append("会员卡号").append(",").append("会员名称").append(",")
                .append("手机号").append(",").append("兑换积分").append(",")
                .append("兑换规则").append(",").append("当前可用积分").append(",")
                .append("操作人").append(",").append("来源").append(",")
                .append("\r");
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ScoreGiftCountByGiftDetailResponse data = list.get(i);
                String createTime = null;
                if (data.getCreateTime() != null) {
                    createTime = sdf.format(data.getCreateTime());
                }
                // Null fields become empty cells, and the create time is reduced to its yyyy-MM-dd
                // date. Each line ends with a trailing comma and a carriage return, as in the
                // other exports.
                bw.append(String.valueOf(i + 1)).append(",")
                        .append(createTime == null ? "" : createTime).append(",")
                        .append(data.getMemberCardNum() == null ? "" : data.getMemberCardNum()).append(",")
                        .append(data.getName() == null ? "" : data.getName()).append(",")
                        .append(data.getMobile() == null ? "" : data.getMobile()).append(",")
                        .append(data.getScore() == null ? "" : data.getScore().toString()).append(",")
                        .append(data.getRuleName() == null ? "" : data.getRuleName()).append(",")
                        .append(data.getAvailableScore() == null ? "" : data.getAvailableScore().toString()).append(",")
                        .append(data.getStoreUserName() == null ? "" : data.getStoreUserName()).append(",")
                        .append(data.getTerminalTypeName() == null ? "" : data.getTerminalTypeName()).append(",")
                        .append("\r");
            }
        }
    }

    // Builds the same condition as the store-level rule-detail endpoint and returns only the
    // converted items of the requested page.
    private List<ScoreGiftCountByGiftDetailResponse> getExportScoreGiftCountByGiftDetailForStore(HttpSession session, @Validated @RequestBody ScoreGiftCountByGiftDetailRequest param) {
        MemberScoreGiftByTimeCondition condition = new MemberScoreGiftByTimeCondition();
        condition.setStartTime(param.getStartTime());
        condition.setEndTime(param.getEndTime());
        condition.setScoreGiftId(param.getScoreGiftId());
        condition.setTerminalType(param.getTerminalType());
        condition.setNameOrMobile(param.getNameOrMobile());
        condition.setStoreName(param.getStoreName());
        condition.setRuleName(param.getRuleName());
        PageUtils.copyPage(condition, param.getPage());
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(user.getStoreId());
        PagingResult<MemberScoreGiftListDTO> list = mbrScoreGiftRuleCountQuery.queryByTimeForStore(condition);

        return CJBeanUtils.convertCollection(list.getItems(),ScoreGiftCountByGiftDetailResponse.class);
    }
}

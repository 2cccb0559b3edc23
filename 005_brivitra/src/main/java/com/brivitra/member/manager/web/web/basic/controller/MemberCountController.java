/*
 * Serves member-registration statistics as JSON endpoints and as CSV downloads, grouped by
 * registration time, by store and by terminal type, with chart, list and per-member detail views.
 * Every handler builds a MemberVolumeCondition or MemberVolumeDetailCondition from request values
 * plus the merchant id (often also the store id) of the user that ThreadContext holds under
 * "current_login_user_key". It passes that condition to one MemberCountQuery method and converts
 * the returned DTOs into response beans. JSON endpoints wrap results with ResponseUtils, with
 * paged rows under the key "dataList". Export endpoints read plain request parameters, run the
 * matching query through a private helper with a fixed 20000-row page, and stream GBK-encoded
 * comma-separated lines to the servlet response.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.query.MemberCountQuery;
import com.brivitra.member.business.basic.ddd.query.condition.MemberVolumeCondition;
import com.brivitra.member.business.basic.ddd.query.condition.MemberVolumeDetailCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MemberVolumeAndTotalDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberVolumeDetailDTO;
import com.brivitra.member.business.basic.ddd.query.dto.TerminalMemberVolumeAndTotalDTO;
import com.brivitra.member.business.basic.ddd.query.dto.TerminalMemberVolumeDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoreMemberVolumeAndTotalDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoreMemberVolumeDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.common.RequestHeadersUtil;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.request.CountByRegisterTimeRequest;
import com.brivitra.member.manager.web.web.basic.request.CountByStoreDetailRequest;
import com.brivitra.member.manager.web.web.basic.request.CountByStoreRequest;
import com.brivitra.member.manager.web.web.basic.request.CountByTerminalDetailRequest;
import com.brivitra.member.manager.web.web.basic.request.CountByTerminalRequest;
import com.brivitra.member.manager.web.web.basic.request.CountListByTerminalRequest;
import com.brivitra.member.manager.web.web.basic.response.CountByStoreDetailResponse;
import com.brivitra.member.manager.web.web.basic.response.CountByTerminalDetailResponse;
import com.brivitra.member.manager.web.web.basic.response.MemberDetailResponse;
import com.brivitra.member.manager.web.web.basic.response.MemberVolumeAndTotalResponse;
import com.brivitra.member.manager.web.web.basic.response.TerminalMemberVolumeAndTotalResponse;
import com.brivitra.member.manager.web.web.basic.response.TerminalMemberVolumeForMerchantResponse;
import com.brivitra.member.manager.web.web.basic.response.TerminalMemberVolumeForStoreResponse;
import com.brivitra.member.manager.web.web.stored.response.StoreMemberVolumeAndTotalResponse;
import com.brivitra.member.manager.web.web.stored.response.StoreMemberVolumeResponse;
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
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员统计 .
 *
 */
@RestController
@RequestMapping(value = "/api/mbr/member-count", produces = MediaType.APPLICATION_JSON_VALUE)
public class MemberCountController extends BaseController {

    /**
     * The one query service that every endpoint and helper delegates to. It is assigned once in
     * the constructor and never reassigned, so the controller keeps no per-request state of its
     * own.
     */
    private final MemberCountQuery memberCountQuery;
    /**
     * Spring supplies the MemberCountQuery bean through this constructor when it creates the
     * controller.
     */
    @Autowired
    public MemberCountController(MemberCountQuery memberCountQuery) {
        this.memberCountQuery = memberCountQuery;
    }

    /**
     * 按照时间统计注册会员量 全部
     *
     * @param countByRegisterTimeReq 输入对象
     * @return MemberVolumeAndTotalResponse 时间注册会员量
     */
    @RequestMapping("/count-by-register-time-all")
    @Login
    @Permissions("50010")
    public Response countByRegisterTimeForMerchant(@Validated @RequestBody CountByRegisterTimeRequest countByRegisterTimeReq) {
        //设置参数
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Only the time range comes from the body. Unlike the store-scoped variant below, no
        // paging is copied onto this condition.
        memberVolumeCondition.setStartTime(countByRegisterTimeReq.getStartTime());
        memberVolumeCondition.setEndTime(countByRegisterTimeReq.getEndTime());
        // The logged-in user is fetched from ThreadContext by key and cast to ThreadLocalUser. If
        // nothing is stored there, the getMerchantId call below throws a NullPointerException.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Merchant and store ids come from the user, not the request body, so the JSON a caller
        // sends cannot change this scope.
        memberVolumeCondition.setMerchantId(user.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(user.getStoreId());
        //调用接口
        MemberVolumeAndTotalDTO memberVolumeAndTotalDTO = memberCountQuery.getDayOrHourCountListForMerchant(memberVolumeCondition);
        // The DTO is not returned directly; its values are first moved into a response bean.
        MemberVolumeAndTotalResponse response = new MemberVolumeAndTotalResponse();
        // Spring's BeanUtils.copyProperties copies each readable DTO property into the same-named
        // writable property of compatible type. Response properties with no counterpart keep their
        // initial values.
        BeanUtils.copyProperties(memberVolumeAndTotalDTO, response);
        // Wraps the bean in the shared success envelope.
        return ResponseUtils.success(response);
    }

    /**
     * 按照时间统计注册会员量 本门店
     *
     * @param countByRegisterTimeReq 输入对象
     * @return memberVolumeAndTotal 门店
     */
    @RequestMapping("/count-by-register-time-its")
    @Login
    @Permissions("51010")
    public Response countByRegisterTimeForStore(@Validated @RequestBody CountByRegisterTimeRequest countByRegisterTimeReq) {
        //设置参数
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Builds the same condition as the merchant-wide handler above. It differs in the page
        // copied below and in the query method called.
        memberVolumeCondition.setStartTime(countByRegisterTimeReq.getStartTime());
        memberVolumeCondition.setEndTime(countByRegisterTimeReq.getEndTime());
        // Same ThreadContext lookup as above, with the same precondition that a user is present.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(user.getMerchantId());
        // Sets the same two ids as the merchant-wide variant. The scoping difference lies only in
        // which MemberCountQuery method receives the condition.
        memberVolumeCondition.setRegisterStoreId(user.getStoreId());
        // PageUtils.copyPage transfers the request's paging values onto the condition before the
        // query runs.
        PageUtils.copyPage(memberVolumeCondition, countByRegisterTimeReq.getPage());
        //调用查询接口
        MemberVolumeAndTotalDTO memberVolumeAndTotalDTO = memberCountQuery.getDayOrHourCountListForForStore(memberVolumeCondition);
        // The hour-or-day result is copied into the same response type the merchant-wide handler
        // returns.
        MemberVolumeAndTotalResponse response = new MemberVolumeAndTotalResponse();
        BeanUtils.copyProperties(memberVolumeAndTotalDTO, response);
        return ResponseUtils.success(response);
    }

    /**
     * 按照时间统计注册会员量明细列表（商家、门店通用 全部门店）
     *
     * @param countByRegisterTimeReq 输入对象
     * @return MemberVolumeDetailDTO 时间注册会员量明细列表
     */
    @RequestMapping("/count-by-register-time-detail-all")
    @Login
    @Permissions("50011")
    public Response countByRegisterTimeDetailForMerchant(@Validated @RequestBody CountByRegisterTimeRequest countByRegisterTimeReq) {
        // Read before the conversion so the lambda below can capture it. The lambda runs once per
        // converted item.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = memberVolumeDetailInfoConvert(countByRegisterTimeReq);
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> countByRegisterTimeDetailList = memberCountQuery.getMemberVolumeDetailForMerchant(memberVolumeDetailCondition);
        //返回数据转换
        List<MemberDetailResponse> memberDetailRespons = CJBeanUtils.convertCollection(countByRegisterTimeDetailList.getItems(), MemberDetailResponse.class, (source, target) -> {
            // A store user of "-" is replaced by the merchant name. For example, a row whose
            // storeUser is "-" ends up with the logged-in user's merchant name, while any other
            // value passes through unchanged. equals is called on the source value, so each DTO
            // needs a non-null storeUser here.
            if (source.getStoreUser().equals("-")){
                target.setStoreUser(user.getMerchantName());
            }
        });
        // Returns the request's page, the paging result and the converted rows; the rows go under
        // the key "dataList".
        return ResponseUtils.successPage(countByRegisterTimeReq.getPage(), countByRegisterTimeDetailList, "dataList", memberDetailRespons);
    }


    /**
     * 导出按照时间统计注册会员量明细列表
     * @param session
     * @param response
     * @param request
     * @throws IOException
     */
    @RequestMapping("/export/count-by-register-time-detail-all")
    @Login
    @Permissions("50011")
    public void exportCountByRegisterTimeDetailForMerchant(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // One formatter is used both ways. It parses the yyyy-MM-dd request dates and later
        // formats registration times for the CSV, so exported times show only the day part. A new
        // instance per request keeps it confined to this thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Exports take query parameters, not a JSON body, so every value arrives as a string and
        // is converted here.
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // The parameter name is case-sensitive: "pageNO", with an upper-case O.
        String pageNo = request.getParameter("pageNO");
        CountByRegisterTimeRequest param = new CountByRegisterTimeRequest();
        // A missing or empty startTime leaves the start unset. A value that does not match
        // yyyy-MM-dd throws ParseException out of the handler before any output is written.
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        // The end date follows the same rule as the start date: skipped when empty, parsed with
        // the same pattern otherwise.
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        // Built here because export requests carry no page object of their own.
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            // Without pageNO the Page keeps its own initial page number. A non-numeric value
            // throws NumberFormatException before the stream is opened.
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // The export page size is fixed at 20000 rows and cannot be changed by a request
        // parameter; only the page number comes from the caller.
        page.setEveryPageCount(20000);
        param.setPage(page);
        // The servlet stream is taken before the header helper runs. It is closed in the finally
        // block below.
        OutputStream out = response.getOutputStream();
        // Sets the download response headers with this export's display name, before any content
        // is written.
        RequestHeadersUtil.exportRequestHeader(response,"按照时间统计注册会员量明细");
        // The writers start as null so the finally block can tell which ones were actually
        // created.
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The query runs inside the try. If it fails, the exception is caught below and the
            // client receives the headers with an empty body.
            List<MemberDetailResponse> list = getCountByRegisterTimeDetailForMerchant(session,param);
            // GBK is used for all text written through this writer, including the Chinese column
            // headers.
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
           // Shares the row-writing helper with the store-scoped register-time export.
           getExportCountByRegisterTimeDetailData(sdf, bw, list);
        } catch (Exception e) {
            // Exceptions from the query or from writing are printed and not rethrown. The response
            // still completes, containing whatever lines were written before the failure.
            e.printStackTrace();
        }
        finally {
            // The BufferedWriter is closed first so its buffered text is flushed through the
            // OutputStreamWriter into the servlet stream. Closing only the raw stream would drop
            // text still held in the buffer.
            if(bw != null) {
                bw.close();
                bw = null;
            }
            // osw was already closed through bw when both exist. Writer.close on an already-closed
            // writer has no further effect.
            if(osw != null) {
                osw.close();
                osw = null;
            }
            // The raw stream is closed even when no writer was created, for example after a query
            // failure.
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * Writes the seven-column register-time detail CSV for both register-time exports: sequence,
     * registration time, card number, member name, mobile, operator and source. The caller owns
     * and closes the writer.
     */
    private void getExportCountByRegisterTimeDetailData(SimpleDateFormat sdf, BufferedWriter bw, List<MemberDetailResponse> list) throws IOException {
        // Every header and data line ends with a comma followed by a bare carriage return, so data
        // rows keep the same layout as this header.
        bw.append("序号").append(",")
                .append("注册时间").append(",")
                .append("会员卡号").append(",")
                .append("会员名称").append(",")
                .append("手机号").append(",")
                .append("操作人").append(",")
                .append("来源").append(",")
                .append("\r");
        // A null or empty list yields a file that holds only the header line.
        if (list != null && !list.isEmpty()){
            for (int i = 0; i < list.size(); i++) {
                MemberDetailResponse data = list.get(i);
                // A null registration time becomes an empty cell instead of being formatted.
                String registerTime = null;
                if (data.getRegisterTime() != null){
                    // Formatted with the caller's yyyy-MM-dd formatter, so the time of day is
                    // dropped.
                    registerTime = sdf.format(data.getRegisterTime());
                }
                // The first column is the 1-based position within this page; for example, the
                // third item gets 3. Null text fields become empty cells.
                bw.append(String.valueOf(i+1)).append(",")
                        .append(registerTime == null ? "" : registerTime).append(",")
                        .append(data.getMemberCardNum() == null ? "" : data.getMemberCardNum()).append(",")
                        .append(data.getName() == null ? "" : data.getName()).append(",")
                        .append(data.getMobile() == null ? "" : data.getMobile()).append(",")
                        .append(data.getStoreUser() == null ? "" : data.getStoreUser()).append(",")
                        .append(data.getTerminalTypeText() == null ? "" : data.getTerminalTypeText()).append(",")
                        .append("\r");
            }
        }
    }

    /**
     * 查询按照时间统计注册会员量明细
     * @param session
     * @param countByRegisterTimeReq
     * @return
     */
    private List<MemberDetailResponse> getCountByRegisterTimeDetailForMerchant(HttpSession session, @Validated @RequestBody CountByRegisterTimeRequest countByRegisterTimeReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = memberVolumeDetailInfoConvert(countByRegisterTimeReq);
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> countByRegisterTimeDetailList = memberCountQuery.getMemberVolumeDetailForMerchant(memberVolumeDetailCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(countByRegisterTimeDetailList.getItems(), MemberDetailResponse.class);
    }

    /**
     * 按照时间统计注册会员量明细列表（商家、门店通用 本门店）
     *
     * @param countByRegisterTimeReq 输入对象
     * @return MemberVolumeDetailDTO
     */
    @RequestMapping("/count-by-register-time-detail-its")
    @Login
    @Permissions("51011")
    public Response countByRegisterTimeDetailForStore(@Validated @RequestBody CountByRegisterTimeRequest countByRegisterTimeReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = memberVolumeDetailInfoConvert(countByRegisterTimeReq);
        // Same conversion as the merchant variant. The user read here only feeds the "-"
        // replacement below, because the converter reads the user itself.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> countByRegisterTimeDetailList = memberCountQuery.getMemberVolumeDetailForStore(memberVolumeDetailCondition);
        //返回数据转换
        List<MemberDetailResponse> memberDetailRespons = CJBeanUtils.convertCollection(countByRegisterTimeDetailList.getItems(), MemberDetailResponse.class, (source, target) -> {
            // Same "-" to merchant-name rule as the merchant-wide list. Exported rows are built
            // without this callback, so they keep "-".
            if (source.getStoreUser().equals("-")){
                target.setStoreUser(user.getMerchantName());
            }
        });
        // Paged reply shaped the same way as the merchant-wide detail list.
        return ResponseUtils.successPage(countByRegisterTimeReq.getPage(), countByRegisterTimeDetailList, "dataList", memberDetailRespons);
    }

    /**
     * 导出按照时间统计注册会员量明细列表（本门店）
     * @param session
     * @param response
     * @param request
     */
    @RequestMapping("/export/count-by-register-time-detail-its")
    @Login
    @Permissions("51011")
    public void exportCountByRegisterTimeDetailForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws ParseException, IOException {
        // Mirrors the merchant-wide register-time export step by step; only the query helper
        // differs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        CountByRegisterTimeRequest param = new CountByRegisterTimeRequest();
        // An empty or missing date is skipped. A malformed one throws ParseException before the
        // stream is touched.
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // Same fixed export page size as every other export here.
        page.setEveryPageCount(20000);
        param.setPage(page);
        // The stream is obtained outside the try, so a failure to get it propagates as
        // IOException.
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response,"按照时间统计注册会员量明细");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // This helper takes no session and fetches through getMemberVolumeDetailForStore.
            List<MemberDetailResponse> list = getCountByRegisterTimeDetailForStore(param);
            // GBK-encoded text, as in the other exports.
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            getExportCountByRegisterTimeDetailData(sdf, bw, list);
        } catch (Exception e) {
            // Failures are printed and the partly written response is still closed below.
            e.printStackTrace();
        }
        finally {
            // Closing the buffered writer first pushes its remaining text to the servlet stream.
            if(bw != null) {
                bw.close();
                bw = null;
            }
            if(osw != null) {
                osw.close();
                osw = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * 查询按照时间统计注册会员量明细
     * @param countByRegisterTimeReq
     * @return
     */
    private List<MemberDetailResponse> getCountByRegisterTimeDetailForStore(@Validated @RequestBody CountByRegisterTimeRequest countByRegisterTimeReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = memberVolumeDetailInfoConvert(countByRegisterTimeReq);
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> countByRegisterTimeDetailList = memberCountQuery.getMemberVolumeDetailForStore(memberVolumeDetailCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(countByRegisterTimeDetailList.getItems(), MemberDetailResponse.class);
    }

    /**
     * 转换条件，因为按照时间的明细有两个方法，需要多条都使用
     */
    private MemberVolumeDetailCondition memberVolumeDetailInfoConvert(CountByRegisterTimeRequest countByRegisterTimeReq){
        // Shared by the JSON and export paths of both register-time detail endpoints. It builds a
        // fresh condition on each call.
        MemberVolumeDetailCondition memberVolumeDetailCondition = new MemberVolumeDetailCondition();
        //条件转换
        memberVolumeDetailCondition.setStartTime(countByRegisterTimeReq.getStartTime());
        memberVolumeDetailCondition.setEndTime(countByRegisterTimeReq.getEndTime());
        // The name-or-mobile filter and the terminal type pass through as given, including null.
        memberVolumeDetailCondition.setNameOrMobile(countByRegisterTimeReq.getNameOrMobile());
        memberVolumeDetailCondition.setTerminalType(countByRegisterTimeReq.getTerminalType());
        // Reads the logged-in user itself, so callers need not set merchant or store on the
        // result.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Both the all-stores and own-store detail endpoints receive the user's store id here. The
        // two differ only in the query method they call afterwards.
        memberVolumeDetailCondition.setRegisterStoreId(userCommon.getStoreId());
        memberVolumeDetailCondition.setMerchantId(userCommon.getMerchantId());
        // Paging from the request is applied last. For exports, this carries the fixed 20000-row
        // page built by the caller.
        PageUtils.copyPage(memberVolumeDetailCondition, countByRegisterTimeReq.getPage());
        return memberVolumeDetailCondition;
    }

    /**
     * 按照门店统计注册会员量图表TOP10 全部
     *
     * @param countByStoreReq 输入对象
     * @return StoreMemberVolumeAndTotalResponse 按照门店统计注册会员量图表TOP10
     */
    @RequestMapping("/count-Top10-by-store-chart-all")
    @Login
    @Permissions("50016")
    public Response countTop10ChartByStore(HttpSession session, @Validated @RequestBody CountByStoreRequest countByStoreReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Chart condition built from the body's time range only.
        memberVolumeCondition.setStartTime(countByStoreReq.getStartTime());
        memberVolumeCondition.setEndTime(countByStoreReq.getEndTime());
        // The user must already be present in ThreadContext, or the next line throws.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The merchant id always comes from the logged-in user on this path.
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // Paging is copied even though the result is a single chart DTO rather than a paged list.
        PageUtils.copyPage(memberVolumeCondition, countByStoreReq.getPage());

        //调用查询接口
        StoreMemberVolumeAndTotalDTO storeMemberVolumeAndTotalDTO = memberCountQuery.getStoreCountTop10Chart(memberVolumeCondition);
        // The top-10 chart result is copied property by property into its response bean.
        StoreMemberVolumeAndTotalResponse response = new StoreMemberVolumeAndTotalResponse();
        BeanUtils.copyProperties(storeMemberVolumeAndTotalDTO, response);
        //返回数据转换
        return ResponseUtils.success(response);
    }

    /**
     * 按照门店统计注册会员量列表 全部
     *
     * @param countByStoreReq 输入对象
     * @return StoreMemberVolumeDTO 按照门店统计注册会员量列表
     */
    @RequestMapping("/count-by-store-list-all")
    @Login
    @Permissions("50014")
    public Response countListByStore(HttpSession session, @Validated @RequestBody CountByStoreRequest countByStoreReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Same condition shape as the top-10 chart, sent to the list query instead.
        memberVolumeCondition.setStartTime(countByStoreReq.getStartTime());
        memberVolumeCondition.setEndTime(countByStoreReq.getEndTime());
        // Scope comes from the logged-in user, not from the request.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // The request's page decides which slice of the store list is returned.
        PageUtils.copyPage(memberVolumeCondition, countByStoreReq.getPage());

        //调用查询接口
        PagingResult<StoreMemberVolumeDTO> storeList = memberCountQuery.getStoreCountList(memberVolumeCondition);
        //返回数据转换
        List<StoreMemberVolumeResponse> response = CJBeanUtils.convertCollection(storeList.getItems(), StoreMemberVolumeResponse.class);
        // The store rows are converted to StoreMemberVolumeResponse and returned under "dataList"
        // with the paging data.
        return ResponseUtils.successPage(countByStoreReq.getPage(), storeList, "dataList", response);
    }

    /**
     * 导出按照门店统计注册会员量
     * @param session
     * @param response
     * @param request 参数：startTime, endTime 查询代码
     * @throws IOException
     */
    @RequestMapping("/export/count-by-store-list-all")
    @Login
    @Permissions("50014")
    public void exportCountListByStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // Parses incoming dates and nothing else; the store list CSV has no date column.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        // CountByStoreRequest is filled by hand from query parameters instead of from a validated
        // JSON body.
        CountByStoreRequest param = new CountByStoreRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        // The download is named for the store-list export.
        RequestHeadersUtil.exportRequestHeader(response,"按照门店统计注册会员量列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Runs the same query as countListByStore with the fixed export page.
            List<StoreMemberVolumeResponse> list = getExportCountListByStore(session,param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Three columns: sequence, opening store and member count, each line ending in a comma
            // and a carriage return.
            bw.append("序号").append(",")
                    .append("开通门店").append(",")
                    .append("会员量").append(",")
                    .append("\r");
            // An empty or null result leaves just the header line.
            if (list != null && !list.isEmpty()){
                for (int i = 0; i < list.size(); i++) {
                    StoreMemberVolumeResponse data = list.get(i);
                    // A null store name becomes an empty cell. The count goes through
                    // String.valueOf; numbering starts at 1.
                    bw.append(String.valueOf(i+1)).append(",")
                            .append(data.getStoreName() == null ? "" : data.getStoreName()).append(",")
                            .append(String.valueOf(data.getCount())).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            // Errors are printed; the header and any rows already written are still flushed by the
            // closes below.
            e.printStackTrace();
        }
        finally {
            // Close order again runs from the buffered writer outward to the raw stream.
            if(bw != null) {
                bw.close();
                bw = null;
            }
            if(osw != null) {
                osw.close();
                osw = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * 查询按照门店统计注册会员量
     * @param session
     * @param countByStoreReq
     * @return
     */
    private List<StoreMemberVolumeResponse> getExportCountListByStore(HttpSession session, @Validated @RequestBody CountByStoreRequest countByStoreReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Builds the same condition as countListByStore, so the CSV holds the rows the paged list
        // would show for the same dates and page.
        memberVolumeCondition.setStartTime(countByStoreReq.getStartTime());
        memberVolumeCondition.setEndTime(countByStoreReq.getEndTime());
        // The user is again read from ThreadContext, with the same presence requirement.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // The 20000-row page set by the export caller is applied here.
        PageUtils.copyPage(memberVolumeCondition, countByStoreReq.getPage());

        //调用查询接口
        PagingResult<StoreMemberVolumeDTO> storeList = memberCountQuery.getStoreCountList(memberVolumeCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(storeList.getItems(), StoreMemberVolumeResponse.class);
    }

    /**
     * 按照门店统计注册会员量明细 全部门店
     *
     * @param countDetailReq 输入对象
     * @return CountByStoreDetailResponse 按照门店统计注册会员量明细
     */
    @RequestMapping("/count-by-store-detail-all")
    @Login
    @Permissions("50015")
    public Response countListByStoreDetail(HttpSession session, @Validated @RequestBody CountByStoreDetailRequest countDetailReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = new MemberVolumeDetailCondition();
        // The operator id and store id are taken from the request body here, so the caller chooses
        // which store's members to list.
        memberVolumeDetailCondition.setMerchantUserId(countDetailReq.getMerchantUserId());
        memberVolumeDetailCondition.setRegisterStoreId(countDetailReq.getRegisterStoreId());
        memberVolumeDetailCondition.setStartTime(countDetailReq.getStartTime());
        memberVolumeDetailCondition.setEndTime(countDetailReq.getEndTime());
        memberVolumeDetailCondition.setTerminalType(countDetailReq.getTerminalType());
        memberVolumeDetailCondition.setSex(countDetailReq.getSex());
        memberVolumeDetailCondition.setNameOrMobile(countDetailReq.getNameOrMobile());
        // Only the merchant id comes from the logged-in user on this path; no store id is taken
        // from the user.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeDetailCondition.setMerchantId(userCommon.getMerchantId());
        // Paging comes from the request body.
        PageUtils.copyPage(memberVolumeDetailCondition, countDetailReq.getPage());

        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> storeList = memberCountQuery.getMemberVolumeDetailForMerchant(memberVolumeDetailCondition);
        //返回数据转换
        List<CountByStoreDetailResponse> countByStoreDetailRespons = CJBeanUtils.convertCollection(storeList.getItems(), CountByStoreDetailResponse.class, (source, target) -> {
            // Same "-" replacement, applied to CountByStoreDetailResponse rows. It also calls
            // equals on the source's storeUser.
            if (source.getStoreUser().equals("-")){
                target.setStoreUser(userCommon.getMerchantName());
            }
        });
        // Paged reply with the converted rows under "dataList".
        return ResponseUtils.successPage(countDetailReq.getPage(), storeList, "dataList", countByStoreDetailRespons);
    }

    /**
     * 导出按照门店统计注册会员量明细 全部门店
     * @param session
     * @param response
     * @param request 参数：startTime，endTime，registerStoreId，merchantUserId，sex,terminalType,nameOrMobile
     * @throws IOException
     */
    @RequestMapping("/export/count-by-store-detail-all")
    @Login
    @Permissions("50015")
    public void exportCountListByStoreDetail(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // Used for both the date parameters and the registration-time column.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // Seven filters plus the page number arrive as strings and are converted one by one below.
        String registerStoreId = request.getParameter("registerStoreId");
        String merchantUserId = request.getParameter("merchantUserId");
        String sex = request.getParameter("sex");
        String terminalType = request.getParameter("terminalType");
        String nameOrMobile = request.getParameter("nameOrMobile");
        String pageNo = request.getParameter("pageNO");
        CountByStoreDetailRequest param = new CountByStoreDetailRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        // Ids are parsed with Long.parseLong. A non-numeric value throws NumberFormatException
        // before the stream is opened.
        if (StringUtils.isNotEmpty(registerStoreId)){
            param.setRegisterStoreId(Long.parseLong(registerStoreId));
        }
        if (StringUtils.isNotEmpty(merchantUserId)){
            // The operator id follows the same rule: skipped when empty, parsed as a long
            // otherwise.
            param.setMerchantUserId(Long.parseLong(merchantUserId));
        }
        if (StringUtils.isNotEmpty(sex)){
            // sex and terminalType are parsed with Byte.valueOf, so only values from -128 to 127
            // are accepted; for example, "300" throws NumberFormatException.
            param.setSex(Byte.valueOf(sex));
        }
        if (StringUtils.isNotEmpty(terminalType)){
            param.setTerminalType(Byte.valueOf(terminalType));
        }
        // Only the empty string is filtered out. A missing parameter gives null, which passes this
        // check and is stored as null.
        if (!"".equals(nameOrMobile)){
            param.setNameOrMobile(nameOrMobile);
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // The same fixed page size applies to the store-detail export.
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        // The download is named for the per-store member detail export.
        RequestHeadersUtil.exportRequestHeader(response,"按照门店统计注册会员量明细");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Runs the same merchant-level detail query as countListByStoreDetail.
            List<CountByStoreDetailResponse> list = getExportCountListByStoreDetail(session,param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // The same seven columns as the register-time detail export, written inline rather
            // than through the shared helper.
            bw.append("序号").append(",")
                    .append("注册时间").append(",")
                    .append("会员卡号").append(",")
                    .append("会员名称").append(",")
                    .append("手机号").append(",")
                    .append("操作人").append(",")
                    .append("来源").append(",")
                    .append("\r");
            // With no rows, only the header is emitted.
            if (list != null && !list.isEmpty()){
                for (int i = 0; i < list.size(); i++) {
                    CountByStoreDetailResponse data = list.get(i);
                    String registerTime = null;
                    if (data.getRegisterTime() != null){
                        registerTime = sdf.format(data.getRegisterTime());
                    }
                    // One line per member, numbered from 1. Null fields become empty cells and the
                    // time is formatted as yyyy-MM-dd.
                    bw.append(String.valueOf(i+1)).append(",")
                            .append(registerTime == null ? "" : registerTime).append(",")
                            .append(data.getMemberCardNum() == null ? "" : data.getMemberCardNum()).append(",")
                            .append(data.getName() == null ? "" : data.getName()).append(",")
                            .append(data.getMobile() == null ? "" : data.getMobile()).append(",")
                            .append(data.getStoreUser() == null ? "" : data.getStoreUser()).append(",")
                            .append(data.getTerminalTypeText() == null ? "" : data.getTerminalTypeText()).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            // A failure leaves a file cut off at the last line written.
            e.printStackTrace();
        }
        finally {
            if(bw != null) {
                bw.close();
                bw = null;
            }
            if(osw != null) {
                osw.close();
                osw = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * 查询按照门店统计注册会员量明细
     * @param session
     * @param countDetailReq
     * @return
     */
    private List<CountByStoreDetailResponse> getExportCountListByStoreDetail(HttpSession session, @Validated @RequestBody CountByStoreDetailRequest countDetailReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = new MemberVolumeDetailCondition();
        // Copies the same seven filters as countListByStoreDetail, so the export mirrors that
        // endpoint.
        memberVolumeDetailCondition.setMerchantUserId(countDetailReq.getMerchantUserId());
        memberVolumeDetailCondition.setRegisterStoreId(countDetailReq.getRegisterStoreId());
        memberVolumeDetailCondition.setStartTime(countDetailReq.getStartTime());
        memberVolumeDetailCondition.setEndTime(countDetailReq.getEndTime());
        memberVolumeDetailCondition.setTerminalType(countDetailReq.getTerminalType());
        memberVolumeDetailCondition.setSex(countDetailReq.getSex());
        memberVolumeDetailCondition.setNameOrMobile(countDetailReq.getNameOrMobile());
        // The user lookup supplies only the merchant id here.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // No store id is taken from the user; the store filter is whatever the export request
        // supplied.
        memberVolumeDetailCondition.setMerchantId(userCommon.getMerchantId());
        // Applies the export caller's 20000-row page.
        PageUtils.copyPage(memberVolumeDetailCondition, countDetailReq.getPage());

        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> storeList = memberCountQuery.getMemberVolumeDetailForMerchant(memberVolumeDetailCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(storeList.getItems(), CountByStoreDetailResponse.class);
    }

    /**
     * 按照终端类型统计注册会员量图表 全部
     *
     * @param countByTerminalReq 输入对象
     * @return TerminalMemberVolumeAndTotalDTO 按照终端类型统计注册会员量图表
     */
    @RequestMapping("/count-by-terminal-chart-all")
    @Login
    @Permissions("50012")
    public Response countChartByTerminalForMerchant(HttpSession session, @Validated @RequestBody CountByTerminalRequest countByTerminalReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Terminal chart condition built from the body's time range.
        memberVolumeCondition.setStartTime(countByTerminalReq.getStartTime());
        memberVolumeCondition.setEndTime(countByTerminalReq.getEndTime());
        // The user must be present in ThreadContext.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // Paging is copied although the result is a chart.
        PageUtils.copyPage(memberVolumeCondition, countByTerminalReq.getPage());
        //调用查询接口
        TerminalMemberVolumeAndTotalDTO terminalMemberVolumeAndTotalDTO = memberCountQuery.getTerminalCountChartForMerchant(memberVolumeCondition);
        // The terminal chart DTO is copied into its response bean by matching property names.
        TerminalMemberVolumeAndTotalResponse response = new TerminalMemberVolumeAndTotalResponse();
        //返回数据转换
        BeanUtils.copyProperties(terminalMemberVolumeAndTotalDTO, response);
        return ResponseUtils.success(response);
    }

    /**
     * 按照终端类型统计注册会员量图表 本门店
     *
     * @param countByTerminalReq 输入对象
     * @return TerminalMemberVolumeAndTotalDTO 按照终端类型统计注册会员量图表
     */
    @RequestMapping("/count-by-terminal-chart-its")
    @Login
    @Permissions("51012")
    public Response countChartByTerminalForStore(HttpSession session, @Validated @RequestBody CountByTerminalRequest countByTerminalReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Same condition as the merchant-wide terminal chart; only the query method differs.
        memberVolumeCondition.setStartTime(countByTerminalReq.getStartTime());
        memberVolumeCondition.setEndTime(countByTerminalReq.getEndTime());
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        // The user's store id is set here as on the merchant-wide path.
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        PageUtils.copyPage(memberVolumeCondition, countByTerminalReq.getPage());
        //调用查询接口
        TerminalMemberVolumeAndTotalDTO terminalMemberVolumeAndTotalDTO = memberCountQuery.getTerminalCountChartForStore(memberVolumeCondition);
        // The response bean type is shared with the merchant-wide chart.
        TerminalMemberVolumeAndTotalResponse response = new TerminalMemberVolumeAndTotalResponse();
        //返回数据转换
        BeanUtils.copyProperties(terminalMemberVolumeAndTotalDTO, response);
        return ResponseUtils.success(response);
    }

    /**
     * 按照终端类型统计注册会员量列表 全部
     *
     * @param countListReq 输入对象
     * @return TerminalMemberVolumeDTO 按照终端类型统计注册会员量列表
     */
    @RequestMapping("/count-by-terminal-list-all")
    @Login
    @Permissions("50017")
    public Response countListByTerminalForMerchant(HttpSession session, @Validated @RequestBody CountListByTerminalRequest countListReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Time range from the body; merchant and store ids come from the logged-in user below.
        memberVolumeCondition.setStartTime(countListReq.getStartTime());
        memberVolumeCondition.setEndTime(countListReq.getEndTime());
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // The request page selects which terminal-type rows come back.
        PageUtils.copyPage(memberVolumeCondition, countListReq.getPage());
        //调用查询接口
        PagingResult<TerminalMemberVolumeDTO> list = memberCountQuery.getTerminalCountListForMerchant(memberVolumeCondition);
        //返回数据转换
        List<TerminalMemberVolumeForMerchantResponse> response = CJBeanUtils.convertCollection(list.getItems(), TerminalMemberVolumeForMerchantResponse.class);
        // Rows become TerminalMemberVolumeForMerchantResponse beans under "dataList".
        return ResponseUtils.successPage(countListReq.getPage(), list, "dataList", response);
    }

    /**
     * 导出按照终端类型统计注册会员量列表 全部
     * @param session
     * @param response
     * @param request 参数：startTime，endTime
     * @throws IOException
     */
    @RequestMapping("/export/count-by-terminal-list-all")
    @Login
    @Permissions("50017")
    public void exportCountListByTerminalForMerchant(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // Only used here to parse the two date parameters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        // The list request is filled from query parameters instead of a JSON body.
        CountListByTerminalRequest param = new CountListByTerminalRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // Fixed page size, as in every export here.
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        // The download is named for the terminal-type list export.
        RequestHeadersUtil.exportRequestHeader(response,"按照终端类型统计注册会员量列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Runs the same query as countListByTerminalForMerchant.
            List<TerminalMemberVolumeForMerchantResponse> list = getExportCountListByTerminalForMerchant(session,param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Three columns: sequence, source and member count.
            bw.append("序号").append(",")
                    .append("来源").append(",")
                    .append("会员量").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()){
                for (int i = 0; i < list.size(); i++) {
                    TerminalMemberVolumeForMerchantResponse data = list.get(i);
                    // A null terminal type text becomes an empty cell, and numbering starts at 1.
                    bw.append(String.valueOf(i+1)).append(",")
                            .append(data.getTerminalTypeText() == null ? "" : data.getTerminalTypeText()).append(",")
                            .append(String.valueOf(data.getCount())).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            // Printed and not rethrown; whatever was written is still flushed below.
            e.printStackTrace();
        }
        finally {
            // The buffered writer is closed first so its text reaches the stream.
            if(bw != null) {
                bw.close();
                bw = null;
            }
            if(osw != null) {
                osw.close();
                osw = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * 查询按照终端类型统计注册会员量列表 全部
     * @param session
     * @param countListReq
     * @return
     */
    private List<TerminalMemberVolumeForMerchantResponse> getExportCountListByTerminalForMerchant(HttpSession session, @Validated @RequestBody CountListByTerminalRequest countListReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Mirrors countListByTerminalForMerchant so the export matches the paged list.
        memberVolumeCondition.setStartTime(countListReq.getStartTime());
        memberVolumeCondition.setEndTime(countListReq.getEndTime());
        // Requires a user in ThreadContext, like every handler.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // Carries the export's fixed page into the condition.
        PageUtils.copyPage(memberVolumeCondition, countListReq.getPage());
        //调用查询接口
        PagingResult<TerminalMemberVolumeDTO> list = memberCountQuery.getTerminalCountListForMerchant(memberVolumeCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(list.getItems(), TerminalMemberVolumeForMerchantResponse.class);
    }

    /**
     * 按照终端类型统计注册会员量列表 本门店
     *
     * @param countListReq 输入对象
     * @return TerminalMemberVolumeDTO 按照终端类型统计注册会员量列表
     */
    @RequestMapping("/count-by-terminal-list-its")
    @Login
    @Permissions("51017")
    public Response countListByTerminalForStore(HttpSession session, @Validated @RequestBody CountListByTerminalRequest countListReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // Same condition as the merchant-wide list, sent to getTerminalCountListForStore.
        memberVolumeCondition.setStartTime(countListReq.getStartTime());
        memberVolumeCondition.setEndTime(countListReq.getEndTime());
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // The page comes from the request body.
        PageUtils.copyPage(memberVolumeCondition, countListReq.getPage());
        //调用查询接口
        PagingResult<TerminalMemberVolumeDTO> list = memberCountQuery.getTerminalCountListForStore(memberVolumeCondition);
        //返回数据转换
        List<TerminalMemberVolumeForStoreResponse> response = CJBeanUtils.convertCollection(list.getItems(), TerminalMemberVolumeForStoreResponse.class);
        // Rows become TerminalMemberVolumeForStoreResponse beans under "dataList".
        return ResponseUtils.successPage(countListReq.getPage(), list, "dataList", response);
    }

    /**
     * 导出按照终端类型统计注册会员量列表 本门店
     * @param session
     * @param response
     * @param request 参数：startTime，endTime
     */
    @RequestMapping("/export/count-by-terminal-list-its")
    @Login
    @Permissions("51017")
    public void exportCountListByTerminalForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws ParseException, IOException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String pageNo = request.getParameter("pageNO");
        // Query parameters are mapped onto a list request built by hand.
        CountListByTerminalRequest param = new CountListByTerminalRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // Same fixed page size as the other exports.
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response,"按照终端类型统计注册会员量列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Runs the same query as countListByTerminalForStore.
            List<TerminalMemberVolumeForStoreResponse> list = getExportCountListByTerminalForStore(session,param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Same three-column layout as the merchant-wide terminal list.
            bw.append("序号").append(",")
                    .append("来源").append(",")
                    .append("会员量").append(",")
                    .append("\r");
            if (list != null && !list.isEmpty()){
                for (int i = 0; i < list.size(); i++) {
                    TerminalMemberVolumeForStoreResponse data = list.get(i);
                    // The terminal type text is appended here without a null check. Writer.append
                    // writes the four characters null for a null CharSequence.
                    bw.append(String.valueOf(i+1)).append(",")
                            .append(data.getTerminalTypeText()).append(",")
                            .append(String.valueOf(data.getCount())).append(",")
                            .append("\r");
                }
            }
        } catch (Exception e) {
            // Failures are printed; the stream is still closed in the finally block.
            e.printStackTrace();
        }
        finally {
            // Flushes and closes from the innermost buffered writer outward.
            if(bw != null) {
                bw.close();
                bw = null;
            }
            if(osw != null) {
                osw.close();
                osw = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * 查询按照终端类型统计注册会员量列表 本门店
     * @param session
     * @param countListReq
     * @return
     */
    private List<TerminalMemberVolumeForStoreResponse> getExportCountListByTerminalForStore(HttpSession session, @Validated @RequestBody CountListByTerminalRequest countListReq) {
        //条件转换
        MemberVolumeCondition memberVolumeCondition = new MemberVolumeCondition();
        // The same condition as countListByTerminalForStore, so the CSV matches that list.
        memberVolumeCondition.setStartTime(countListReq.getStartTime());
        memberVolumeCondition.setEndTime(countListReq.getEndTime());
        // The user lookup supplies both merchant and store ids.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeCondition.setMerchantId(userCommon.getMerchantId());
        memberVolumeCondition.setRegisterStoreId(userCommon.getStoreId());
        // Carries the export's fixed page into the condition.
        PageUtils.copyPage(memberVolumeCondition, countListReq.getPage());
        //调用查询接口
        PagingResult<TerminalMemberVolumeDTO> list = memberCountQuery.getTerminalCountListForStore(memberVolumeCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(list.getItems(), TerminalMemberVolumeForStoreResponse.class);
    }

    /**
     * 按照终端类型统计注册会员量明细 全部
     *
     * @param countByTerminalDetailReq 输入对象
     * @return 按照终端类型统计注册会员量明细
     */
    @RequestMapping("/count-by-terminal-detail-all")
    @Login
    @Permissions("50013")
    public Response countByTerminalDetailForMerchant(HttpSession session, @Validated @RequestBody CountByTerminalDetailRequest countByTerminalDetailReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = countByTerminalInfoConvert(countByTerminalDetailReq);
        // Only the merchant id is added. countByTerminalInfoConvert sets no store id, so no store
        // filter from the user applies on this path.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Set after conversion because the converter reads no user data.
        memberVolumeDetailCondition.setMerchantId(userCommon.getMerchantId());
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> storeList = memberCountQuery.getMemberVolumeDetailForMerchant(memberVolumeDetailCondition);
        //返回数据转换
        List<CountByTerminalDetailResponse> countByTerminalDetailResponse = CJBeanUtils.convertCollection(storeList.getItems(), CountByTerminalDetailResponse.class, (source, target) -> {
            // Same "-" to merchant-name replacement as the other detail lists.
            if (source.getStoreUser().equals("-")){
                target.setStoreUser(userCommon.getMerchantName());
            }
        });
        // Paged reply with detail rows under "dataList".
        return ResponseUtils.successPage(countByTerminalDetailReq.getPage(), storeList, "dataList", countByTerminalDetailResponse);
    }

    /**
     * 导出按照终端类型统计注册会员量明细 全部
     * @param session
     * @param response
     * @param request 参数：startTime，endTime，registerTerminalType
     */
    @RequestMapping("/export/count-by-terminal-detail-all")
    @Login
    @Permissions("50013")
    public void exportCountByTerminalDetailForMerchant(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // Parses the dates and formats registration times in the output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // The terminal type is read from the parameter "registerTerminalType", not "terminalType"
        // as in the store-detail export.
        String registerTerminalType = request.getParameter("registerTerminalType");
        String nameOrMobile = request.getParameter("nameOrMobile");
        String pageNo = request.getParameter("pageNO");
        CountByTerminalDetailRequest param = new CountByTerminalDetailRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        if (StringUtils.isNotEmpty(registerTerminalType)){
            // Byte.valueOf parse: out-of-range or non-numeric values throw before output starts.
            param.setTerminalType(Byte.valueOf(registerTerminalType));
        }
        // An empty string is skipped; a missing parameter stores null.
        if (!"".equals(nameOrMobile)){
            param.setNameOrMobile(nameOrMobile);
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // The terminal detail export uses the same fixed page size.
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        // The download is named for the terminal-type detail export.
        RequestHeadersUtil.exportRequestHeader(response,"按照终端类型统计注册会员量明细");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Runs the same query as countByTerminalDetailForMerchant, without the "-"
            // replacement.
            List<CountByTerminalDetailResponse> list = getExportCountByTerminalDetailForMerchant(session,param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
           // Uses the six-column terminal detail writer, which has no source column.
           getExportCountByTerminalDetail(sdf, bw, list);
        } catch (Exception e) {
            // Exceptions are printed and not rethrown.
            e.printStackTrace();
        }
        finally {
            // Closing the buffered writer first flushes its pending text.
            if(bw != null) {
                bw.close();
                bw = null;
            }
            if(osw != null) {
                osw.close();
                osw = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * 查询按照终端类型统计注册会员量明细 全部
     * @param session
     * @param countByTerminalDetailReq
     * @return
     */
    private List<CountByTerminalDetailResponse> getExportCountByTerminalDetailForMerchant(HttpSession session, @Validated @RequestBody CountByTerminalDetailRequest countByTerminalDetailReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = countByTerminalInfoConvert(countByTerminalDetailReq);
        // The user supplies the merchant id only, as in countByTerminalDetailForMerchant.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Needed because the converter leaves the merchant id unset.
        memberVolumeDetailCondition.setMerchantId(userCommon.getMerchantId());
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> storeList = memberCountQuery.getMemberVolumeDetailForMerchant(memberVolumeDetailCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(storeList.getItems(), CountByTerminalDetailResponse.class);
    }

    /**
     * 按照终端类型统计注册会员量明细 本门店
     *
     * @param countByTerminalDetailReq 输入对象
     * @return 按照终端类型统计注册会员量明细
     */
    @RequestMapping("/count-by-terminal-detail-its")
    @Login
    @Permissions("51013")
    public Response countByTerminalDetailForStore(HttpSession session, @Validated @RequestBody CountByTerminalDetailRequest countByTerminalDetailReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = countByTerminalInfoConvert(countByTerminalDetailReq);
        // The user is read after conversion so its ids can be added to the condition.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The merchant id is set the same way as on the merchant-wide path.
        memberVolumeDetailCondition.setMerchantId(userCommon.getMerchantId());
        // Unlike the merchant-wide variant, the user's store id is added after conversion.
        memberVolumeDetailCondition.setRegisterStoreId(userCommon.getStoreId());
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> storeList = memberCountQuery.getMemberVolumeDetailForStore(memberVolumeDetailCondition);
        //返回数据转换
        List<CountByTerminalDetailResponse> countByTerminalDetailRespons = CJBeanUtils.convertCollection(storeList.getItems(), CountByTerminalDetailResponse.class, (source, target) -> {
            // Same "-" replacement; rows with any other store user keep their value.
            if (source.getStoreUser().equals("-")){
                target.setStoreUser(userCommon.getMerchantName());
            }
        });
        // Paged reply with the converted rows under "dataList".
        return ResponseUtils.successPage(countByTerminalDetailReq.getPage(), storeList, "dataList", countByTerminalDetailRespons);
    }

    /**
     * 导出按照终端类型统计注册会员量明细 本门店
     * @param session
     * @param response
     * @param request 参数：startTime，endTime，registerTerminalType
     */
    @RequestMapping("/export/count-by-terminal-detail-its")
    @Login
    @Permissions("51013")
    public void exportCountByTerminalDetailForStore(HttpSession session, HttpServletResponse response, HttpServletRequest request) throws ParseException, IOException {
        // Used for both the date parameters and the output's time column.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime  = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // Stored in a local named terminalType but still read from "registerTerminalType".
        String terminalType = request.getParameter("registerTerminalType");
        String nameOrMobile = request.getParameter("nameOrMobile");
        String pageNo = request.getParameter("pageNO");
        CountByTerminalDetailRequest param = new CountByTerminalDetailRequest();
        if (StringUtils.isNotEmpty(startTime)){
            param.setStartTime(sdf.parse(startTime));
        }
        if (StringUtils.isNotEmpty(endTime)){
            param.setEndTime(sdf.parse(endTime));
        }
        if (StringUtils.isNotEmpty(terminalType)){
            param.setTerminalType(Byte.valueOf(terminalType));
        }
        // Only the empty string is skipped; null is passed on as null.
        if (!"".equals(nameOrMobile)){
            param.setNameOrMobile(nameOrMobile);
        }
        Page page = new Page();
        if (StringUtils.isNotEmpty(pageNo)){
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // Same fixed export page size.
        page.setEveryPageCount(20000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response,"按照终端类型统计注册会员量明细");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Runs the same query as countByTerminalDetailForStore, without the "-" replacement.
            List<CountByTerminalDetailResponse> list = getExportCountByTerminalDetailForStore(session,param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Shares the six-column writer with the merchant-wide terminal export.
            getExportCountByTerminalDetail(sdf, bw, list);
        } catch (Exception e) {
            // Printed and not rethrown; the response still completes.
            e.printStackTrace();
        }
        finally {
            // The writers are closed innermost first, then the raw stream.
            if(bw != null) {
                bw.close();
                bw = null;
            }
            if(osw != null) {
                osw.close();
                osw = null;
            }
            if(out != null) {
                out.close();
                out = null;
            }
        }
    }

    /**
     * Writes the terminal detail CSV for both terminal detail exports: the register-time layout
     * without the source column, six columns in all.
     */
    private void getExportCountByTerminalDetail(SimpleDateFormat sdf, BufferedWriter bw, List<CountByTerminalDetailResponse> list) throws IOException {
        // Header of sequence, registration time, card number, member name, mobile and operator,
        // ending in a comma and a carriage return.
        bw.append("序号").append(",")
                .append("注册时间").append(",")
                .append("会员卡号").append(",")
                .append("会员名称").append(",")
                .append("手机号").append(",")
                .append("操作人").append(",")
                .append("\r");
        // A null or empty list produces a header-only file.
        if (list != null && !list.isEmpty()){
            for (int i = 0; i < list.size(); i++) {
                CountByTerminalDetailResponse data = list.get(i);
                // A null registration time becomes an empty cell.
                String registerTime = null;
                if (data.getRegisterTime() != null){
                    registerTime = sdf.format(data.getRegisterTime());
                }
                // Sequence numbers start at 1, and null fields become empty cells, as in the
                // register-time writer.
                bw.append(String.valueOf(i+1)).append(",")
                        .append(registerTime == null ? "" : registerTime).append(",")
                        .append(data.getMemberCardNum() == null ? "" : data.getMemberCardNum()).append(",")
                        .append(data.getName() == null ? "" : data.getName()).append(",")
                        .append(data.getMobile() == null ? "" : data.getMobile()).append(",")
                        .append(data.getStoreUser() == null ? "" : data.getStoreUser()).append(",")
                        .append("\r");
            }
        }
    }

    /**
     * 查询按照终端类型统计注册会员量明细 本门店
     * @param session
     * @param countByTerminalDetailReq
     * @return
     */
    private List<CountByTerminalDetailResponse> getExportCountByTerminalDetailForStore(HttpSession session, @Validated @RequestBody CountByTerminalDetailRequest countByTerminalDetailReq) {
        //条件转换
        MemberVolumeDetailCondition memberVolumeDetailCondition = countByTerminalInfoConvert(countByTerminalDetailReq);
        // Read after conversion, because countByTerminalInfoConvert does not touch user data.
        ThreadLocalUser userCommon = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        memberVolumeDetailCondition.setMerchantId(userCommon.getMerchantId());
        // This store-scoped helper adds the user's store id, matching
        // countByTerminalDetailForStore.
        memberVolumeDetailCondition.setRegisterStoreId(userCommon.getStoreId());
        //调用查询接口
        PagingResult<MemberVolumeDetailDTO> storeList = memberCountQuery.getMemberVolumeDetailForStore(memberVolumeDetailCondition);
        //返回数据转换
        return CJBeanUtils.convertCollection(storeList.getItems(), CountByTerminalDetailResponse.class);
    }

    /**
     * 提取公共转换参数
     */
    private MemberVolumeDetailCondition countByTerminalInfoConvert(CountByTerminalDetailRequest countByTerminalDetailReq){
        // Builds only the filter part of a terminal-detail condition. Every caller then sets the
        // merchant id, and the store-scoped callers also add the store id.
        MemberVolumeDetailCondition memberVolumeDetailCondition = new MemberVolumeDetailCondition();
        memberVolumeDetailCondition.setStartTime(countByTerminalDetailReq.getStartTime());
        memberVolumeDetailCondition.setEndTime(countByTerminalDetailReq.getEndTime());
        memberVolumeDetailCondition.setNameOrMobile(countByTerminalDetailReq.getNameOrMobile());
        // Sex and store name come only from JSON bodies. The terminal exports set neither, so both
        // keep the request object's initial values there.
        memberVolumeDetailCondition.setSex(countByTerminalDetailReq.getSex());
        memberVolumeDetailCondition.setTerminalType(countByTerminalDetailReq.getTerminalType());
        memberVolumeDetailCondition.setStoreName(countByTerminalDetailReq.getStoreName());
        // Paging is copied here, so callers need no paging step of their own.
        PageUtils.copyPage(memberVolumeDetailCondition, countByTerminalDetailReq.getPage());
        return memberVolumeDetailCondition;
    }
}

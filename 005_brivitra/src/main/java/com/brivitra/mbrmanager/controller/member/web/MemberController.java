/*
 * Serves the merchant back office's member pages as JSON endpoints under /api/mbr/member. Covers
 * the member list, member detail, mobile and profile edits, cancelling a member, stored-value and
 * score accounts with their transaction streams, gift records, store names and the H5 entry link
 * with its QR code. Most handlers read the logged-in user from ThreadContext and set that user's
 * merchant id on the query condition or command, so data stays within the caller's merchant.
 * Request fields are copied into a condition or command and passed to a query or application
 * service. The resulting DTOs are converted into response beans and wrapped by ResponseUtils. The
 * three export handlers instead read plain request parameters and write GBK-encoded
 * comma-separated rows straight to the servlet output stream, using a page size of 10000.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.mbrmanager.common.CodeUtils;
import com.brivitra.mbrmanager.common.RequestHeadersUtil;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.interceptor.Permissions;
import com.brivitra.mbrmanager.request.member.client.CheckPhone;
import com.brivitra.mbrmanager.request.member.web.DeleteMemberInfoRequest;
import com.brivitra.mbrmanager.request.member.web.MemberListRequest;
import com.brivitra.mbrmanager.request.member.web.MemberViewLabelRequest;
import com.brivitra.mbrmanager.request.member.web.ModifyByMobileRequest;
import com.brivitra.mbrmanager.request.member.web.ModifyMemberRequest;
import com.brivitra.mbrmanager.request.member.web.ScoreDetailListRequest;
import com.brivitra.mbrmanager.request.member.web.SearchMemberInfoRequest;
import com.brivitra.mbrmanager.request.member.web.SearchMemberStoredRequest;
import com.brivitra.mbrmanager.request.member.web.StoredDetailListRequest;
import com.brivitra.mbrmanager.response.member.web.H5LinkDataResponse;
import com.brivitra.mbrmanager.response.member.web.MemberDetailForMerchantResponse;
import com.brivitra.mbrmanager.response.member.web.MemberListResponse;
import com.brivitra.mbrmanager.response.member.web.MemberScoreGiftResponse;
import com.brivitra.mbrmanager.response.member.web.MemberScoreResponse;
import com.brivitra.mbrmanager.response.member.web.MemberStoredResponse;
import com.brivitra.mbrmanager.response.member.web.MerchantStoredDetailListResponse;
import com.brivitra.mbrmanager.response.member.web.ScoreDetailListResponse;
import com.brivitra.mbrmanager.response.member.web.StoreNameForListResponse;
import com.brivitra.member.application.EntryApplication;
import com.brivitra.member.application.MbrSmsApplication;
import com.brivitra.member.application.MemberApplication;
import com.brivitra.member.application.command.CancelMemberCommand;
import com.brivitra.member.application.command.ModifyMemberCommand;
import com.brivitra.member.application.command.ModifyMobileCommand;
import com.brivitra.member.query.MbrScoreStreamQuery;
import com.brivitra.member.query.MbrStoredStreamQuery;
import com.brivitra.member.query.MemberQuery;
import com.brivitra.member.query.MerchantInfoQuery;
import com.brivitra.member.query.MerchantUserInfoQuery;
import com.brivitra.member.query.condition.MemberCondition;
import com.brivitra.member.query.condition.MemberScoreGiftCondition;
import com.brivitra.member.query.condition.QueryMemberAccountCondition;
import com.brivitra.member.query.condition.QueryMemberInfoCondition;
import com.brivitra.member.query.condition.QueryMerchantStoredListCondition;
import com.brivitra.member.query.condition.ScoreStreamListCondition;
import com.brivitra.member.query.dto.MemberDetailForMerchantDTO;
import com.brivitra.member.query.dto.MemberListDTO;
import com.brivitra.member.query.dto.MemberScoreDTO;
import com.brivitra.member.query.dto.MemberScoreGiftDTO;
import com.brivitra.member.query.dto.MemberStoredDTO;
import com.brivitra.member.query.dto.MerchantStoredStreamListDTO;
import com.brivitra.member.query.dto.ScoreStreamForMerchantDTO;
import com.brivitra.member.query.dto.StoreNameForListDTO;
import com.brivitra.member.query.dto.UserInfoDTO;
import com.brivitra.member.share.member.model.MbrSourceTerminal;
import com.brivitra.privileges.olddao.dto.MerchantUserCommon;
import com.brivinia.partner.platform.model.AgentClientToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jmx.snmp.ThreadContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.annotations.Param;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理后台-会员页面的控制层
 */
@RestController
@RequestMapping(value = "/api/mbr/member", produces = "application/json")
public class MemberController extends BaseController {

    /**
     * Read side for member data: the list, detail, stored-value and score accounts, gift records
     * and store names.
     */
    @Autowired
    private MemberQuery memberQuery;

    @Autowired
    private MemberApplication memberApplication;

    /**
     * Reads score transaction streams, both paged for the list and export and unpaged for the
     * export's fallback branch.
     */
    @Autowired
    private MbrScoreStreamQuery mbrScoreStreamQuery;

    /**
     * Shared by two paths. modifyMemberInfo hands it to SMSUtils.codeCheck to verify the SMS code.
     * getH5Link uses the request's token header as a Redis key and reads the stored JSON.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Reads stored-value transaction streams for both searchMemberStoredList and the export
     * helper.
     */
    @Autowired
    private MbrStoredStreamQuery mbrStoredStreamQuery;

    @Autowired
    private MbrSmsApplication mbrSmsApplication;

    @Autowired
    private EntryApplication entryApplication;

    /**
     * Used only in getH5Link, to turn the JSON string stored under a token into an
     * AgentClientToken.
     */
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Used by getH5Link in both directions: from a merchant user to its merchant, and from a
     * merchant id to its default merchant user.
     */
    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    @Autowired
    private MerchantInfoQuery merchantInfoQuery;

    @Value("${wxPay.activity.sign.in.callback}")
    private String activitySignInCallback;

    @Value("#{configProperties['wxPay.sqURL.T']}")
    private String oauth2ReqHead;

    @Value("${wx.public.appId}")
    private String appId;


    /**
     * 测试session的写入与读取
     *
     * @param req http请求对象
     * @return 从session中读回的对象
     */
    @RequestMapping("/test-session/{age}")
    @ResponseBody
    public CheckPhone TestSession(HttpServletRequest req) {
        // Stores a CheckPhone in the HTTP session under the attribute "age" and returns what the
        // session gives back for that key. getSession() creates a session when the request has
        // none, so the read within the same request sees the value just set. The {age} path
        // segment is not bound to any parameter.
        CheckPhone checkPhone = new CheckPhone();
        checkPhone.setPhone("123432");
        req.getSession().setAttribute("age", checkPhone);
        CheckPhone sessionValue = (CheckPhone) req.getSession().getAttribute("age");
        return sessionValue;
    }

    /**
     * 会员列表查询接口
     *
     * @param param 请求参数
     * @return 会员列表
     */
    @RequestMapping(value = "/member-list", produces = "application/json")
    @Login
    @Permissions("54000")
    public Response memberList(@Validated @RequestBody MemberListRequest param) {

        // 复制查询参数用于查询会员列表
        MemberCondition condition = new MemberCondition();
        // copyProperties copies same-named properties from the request into the condition.
        // copyPage then moves the request's Page into the condition's paging fields. The merchant
        // id is set afterwards, so it always comes from the logged-in user and not from anything
        // the copy brought over.
        BeanUtils.copyProperties(param, condition);
        PageUtils.copyPage(condition, param.getPage());

        // The current user must already be stored in ThreadContext under this key before the
        // handler runs. If it is absent, user is null and getMerchantId() throws
        // NullPointerException.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());

        // 根据请求参数查询会员列表
        PagingResult<MemberListDTO> memberRs = memberQuery.queryMemberList(condition);

        // 把查询出来的DTO转换为response
        List<MemberListResponse> respList = CJBeanUtils.convertCollection(memberRs.getItems(), MemberListResponse.class,
                (source, target) -> target.setAvailableScore(source.getAvailableScore().longValue()));
        // The converter sets availableScore on each row through longValue(), which drops any
        // fraction of the source number. A member whose score is null would make this throw.
        // successPage combines the request's Page, the paging result and the converted rows under
        // the key "memberList".
        return (Response) ResponseUtils.successPage(param.getPage(), memberRs, "memberList", respList);
    }

    /**
     * 导出会员列表(csv格式)
     *
     * @param response
     * @throws IOException
     * @throws ParseException
     */
    @RequestMapping(value = {"/export/member-list"}, produces = "application/json")
    @Login
    @Permissions("54000")
    public void exportMemberList(HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // sdf parses the day-only startTime and endTime parameters, and lastDateSdf prints the
        // latest stored date with its time. SimpleDateFormat keeps mutable state, so each call
        // builds its own instances.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat lastDateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The filters arrive as plain request parameters and are rebuilt into a MemberListRequest,
        // so the rest of the method can reuse the same condition building as memberList.
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String nameOrMobileNum = request.getParameter("nameOrMobileNum");
        String pageNo = request.getParameter("pageNO");
        String everyPageCount = request.getParameter("everyPageCount");
        MemberListRequest param = new MemberListRequest();
        // A value not in yyyy-MM-dd form throws ParseException out of the method before the output
        // stream is opened. A missing startTime leaves the start bound null.
        if (StringUtils.isNotBlank(startTime)) param.setStartRegisterTime(sdf.parse(startTime));
        // A missing or blank endTime defaults to the current moment, so the export is bounded
        // above by the time of the request.
        if (StringUtils.isNotBlank(endTime)) param.setEndRegisterTime(sdf.parse(endTime));
        else param.setEndRegisterTime(new Date());
        if (StringUtils.isNotBlank(nameOrMobileNum)) param.setNameOrMobile(nameOrMobileNum);
        Page page = new Page();
        // pageNO is parsed only when non-blank; a non-numeric value throws NumberFormatException
        // before any output.
        if (StringUtils.isNotBlank(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        if (StringUtils.isNotBlank(everyPageCount)) {
            // The value of everyPageCount is only tested for presence. When present, the page size
            // becomes 10000 whatever number was sent, for example everyPageCount=20 still yields
            // 10000. When absent, the Page keeps its default size.
            page.setEveryPageCount(10000);
        }
        param.setPage(page);
        // exportRequestHeader is given the file title before any byte is written to the stream, so
        // the headers it sets can still take effect.
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // 复制查询参数用于查询会员列表
            MemberCondition condition = new MemberCondition();
            // Same condition building as memberList, including the merchant id override from the
            // logged-in user.
            BeanUtils.copyProperties(param, condition);
            PageUtils.copyPage(condition, param.getPage());

            ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
            condition.setMerchantId(user.getMerchantId());

            // 根据请求参数查询会员列表
            PagingResult<MemberListDTO> memberRs = memberQuery.queryMemberList(condition);

            // 把查询出来的DTO转换为response
            List<MemberListResponse> list = CJBeanUtils.convertCollection(memberRs.getItems(), MemberListResponse.class,
                    (source, target) -> target.setAvailableScore(source.getAvailableScore().longValue()));
            // 写入列名
            osw = new OutputStreamWriter(out, "GBK");
            // The writer encodes in GBK, so the Chinese column titles and member names reach the
            // file as GBK bytes. A reader decoding the file as UTF-8 would show garbled text.
            bw = new BufferedWriter(osw);
            // 设置标题
            bw.append("序号").append(",");
            // Each of the seven titles, and later each of the seven cells, is followed by a comma.
            // Every line therefore ends with a trailing comma before its terminator.
            bw.append("会员卡号").append(",");
            bw.append("会员名称").append(",");
            bw.append("手机号码").append(",");
            bw.append("储值余额").append(",");
            bw.append("可用积分").append(",");
            bw.append("最近消费时间").append(",");
            // Lines end with a single carriage return, not a carriage return plus line feed.
            bw.append("\r");
            // An empty or null result still produces a file containing only the title line.
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    MemberListResponse data = list.get(i);
                    // A member with no latest stored date gets an empty cell; otherwise the cell
                    // holds date and time, such as yyyy-MM-dd HH:mm:ss.
                    String latestStoredDate = null;
                    if (data.getLatestStoredDate() != null) {
                        latestStoredDate = lastDateSdf.format(data.getLatestStoredDate());
                    }
                    // 设置每行的值
                    bw.append(String.valueOf(i + 1)).append(",");
                    // Every nullable field is turned into an empty string so each row keeps seven
                    // cells. For example, a member without a mobile produces
                    // "3,cardNo,name,,balance,score,time," for the third row.
                    bw.append(data.getMemberCardNum() == null ? "" : data.getMemberCardNum()).append(",");
                    bw.append(data.getName() == null ? "" : data.getName()).append(",");
                    bw.append(data.getMobile() == null ? "" : data.getMobile()).append(",");
                    // Balance and score are written through toString(), so their text is whatever
                    // those number types print.
                    bw.append(data.getAvailableBalance() == null ? "" : data.getAvailableBalance().toString()).append(",");
                    bw.append(data.getAvailableScore() == null ? "" : data.getAvailableScore().toString()).append(",");
                    bw.append(latestStoredDate == null ? "" : latestStoredDate).append(",");
                    // 行尾以\r表示结束
                    bw.append("\r");
                }
            }
        } catch (Exception e) {
            // Any exception inside the try, including a failed query, is printed and not rethrown.
            // The client then receives whatever had been written up to that point, and the finally
            // block still closes the streams.
            e.printStackTrace();
        } finally {
            // bw is closed first so its buffered text is flushed through osw into the servlet
            // stream. Closing only out would lose the buffered tail of the file.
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

    /**
     * 根据会员id查询详情
     *
     * @return 会员详情
     * @param memberInfoRequest 会员id
     */
    @RequestMapping(value = "/member-by-id")
    @Login
    @Permissions("54001")
    public Response memberById(@RequestBody @Validated SearchMemberInfoRequest memberInfoRequest) {
        // Member id and merchant id together restrict the detail lookup to a member within the
        // caller's merchant.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMemberInfoCondition condition = new QueryMemberInfoCondition();
        // 设置查询参数
        condition.setMerchantId(user.getMerchantId());
        condition.setMemberId(memberInfoRequest.getId());

        // 获取DTO
        MemberDetailForMerchantDTO dto = memberQuery.queryMemberDetailById(condition);

        // 将DTO拷贝成response
        MemberDetailForMerchantResponse response = new MemberDetailForMerchantResponse();
        CJBeanUtils.convertBean(dto, response);
        // When the DTO carries no registration store name, the merchant's own name is shown
        // instead. A member registered directly under the merchant therefore displays the merchant
        // name.
        if (response.getRegisterStoreName() == null) {
            response.setRegisterStoreName(user.getMerchantName());
        }

        return ResponseUtils.success("memberInfo", response);
    }

    /**
     * 商户端-修改会员手机号码
     *
     * @param param 商户修改手机号的参数
     * @return 修改结果
     */
    @RequestMapping(value = "/modify-member-mobile")
    @Login
    @Permissions("54004")
    public Response modifyByMobile(@Validated @RequestBody ModifyByMobileRequest param) throws Exception {
        // The command is built positionally, so argument order must match the constructor: member,
        // new mobile, merchant, store, store user, source terminal MERCHANT_WEB, a null slot,
        // merchant user. Unlike modifyMemberInfo, this handler checks no SMS code.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ModifyMobileCommand command = new ModifyMobileCommand(
                param.getMemberId(),
                param.getMobile(),
                user.getMerchantId(),
                user.getStoreId(),
                user.getStoreUserId(),
                MbrSourceTerminal.MERCHANT_WEB.value,
                null,
                user.getMerchantUserId());
        // The application service performs the change. Any exception it throws propagates out of
        // the handler through the declared throws Exception.
        memberApplication.modifyMobile(command);
        return ResponseUtils.success();
    }

    /**
     * 商户端-编辑会员信息
     *
     * @param param 编辑会员信息的参数
     * @return 修改结果
     */
    @RequestMapping(value = "/modify-member-info")
    @Login
    @Permissions("54002")
    public Response modifyMemberInfo(@Validated @RequestBody ModifyMemberRequest param) throws Exception {
        // 修改手机号时校验短信验证码
        if (StringUtils.isNotBlank(param.getMobile())) {
            // Rules: a blank mobile skips the check entirely. A mobile with a blank verifyCode is
            // rejected as missing. A code that SMSUtils.codeCheck rejects against Redis is
            // rejected as wrong. These checks run before the user is read or a command is built,
            // so a rejected code changes nothing.
            if (StringUtils.isNotBlank(param.getVerifyCode())) {
                if (!SMSUtils.codeCheck(param.getMobile(), param.getVerifyCode(), redisTemplate)) {
                    throw new IllegalArgumentException("短信验证码错误");
                }
            } else {
                throw new IllegalArgumentException("没有填写短信验证码");
            }
        }

        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Positional arguments as in modifyByMobile, with two null slots in the eighth and ninth
        // positions. The mobile is passed through even when blank, in which case the check above
        // was skipped.
        ModifyMemberCommand command = new ModifyMemberCommand(
                param.getMemberId(),
                param.getName(),
                param.getSex(),
                param.getBirthday(),
                user.getMerchantId(),
                user.getStoreId(),
                user.getStoreUserId(),
                null,
                null,
                param.getMobile(),
                user.getMerchantUserId());
        memberApplication.modifyMember(command);
        return ResponseUtils.success();
    }

    /**
     * 商户端-删除会员
     *
     * @param memberInfoRequest 会员id
     * @return 删除结果
     */
    @RequestMapping(value = "/delete-member")
    @Login
    public Response deleteMember(@Validated @RequestBody DeleteMemberInfoRequest memberInfoRequest) throws Exception {
        // This handler is guarded by @Login only and carries no @Permissions code, unlike the edit
        // handlers.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // 生成了取消会员的参数command
        CancelMemberCommand command = new CancelMemberCommand(
                memberInfoRequest.getId(),
                user.getMerchantId(),
                user.getStoreId(),
                user.getStoreUserId(),
                MbrSourceTerminal.MERCHANT_WEB.value,
                null,
                user.getMerchantUserId());

        // cancelMember receives the member id together with the operator's merchant, store, store
        // user and merchant user, plus the MERCHANT_WEB source terminal.
        memberApplication.cancelMember(command);
        return ResponseUtils.success();
    }

    /**
     * 会员储值账户信息接口
     *
     * @param storedRequest 会员id
     * @param session
     * @return 储值账户信息
     */
    @RequestMapping("/searchMemberStored")
    @Login
    public Response searchMemberStored(@Validated @RequestBody SearchMemberStoredRequest storedRequest, HttpSession session) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMemberAccountCondition condition = new QueryMemberAccountCondition();
        // The lookup is keyed by member id and the caller's merchant id, so only accounts within
        // that merchant are returned.
        condition.setMemberId(storedRequest.getId());
        condition.setMerchantId(user.getMerchantId());

        MemberStoredResponse response = new MemberStoredResponse();
        MemberStoredDTO dto = memberQuery.queryMemberStoredForClient(condition);
        CJBeanUtils.convertBean(dto, response);
        // The response key is spelled "meberStored", and clients must read that exact key.
        return ResponseUtils.success("meberStored", response);
    }

    /**
     * 会员储值明细接口
     *
     * @param storedRequest 会员储值明细接口参数
     * @param session       session
     * @return 储值明细分页列表
     */
    @RequestMapping("/stored-detail-list")
    @Login
    public Response searchMemberStoredList(@RequestBody @Validated StoredDetailListRequest storedRequest, HttpSession session) {

        // Unlike memberList, each filter is copied into the condition by hand; a new filter field
        // in the request has no effect until it is added here and in
        // getExportSearchMemberStoredList.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMerchantStoredListCondition condition = new QueryMerchantStoredListCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMemberId(storedRequest.getMemberId());
        condition.setStartTime(storedRequest.getStartTime());
        condition.setEndTime(storedRequest.getEndTime());
        condition.setType(storedRequest.getType());
        condition.setStoredNum(storedRequest.getStoredNum());
        condition.setStoreName(storedRequest.getStoreName());
        // 复制分页信息
        PageUtils.copyPage(condition, storedRequest.getPage());
        // Runs the paged stored-value stream query using the page copied into the condition just
        // above.
        PagingResult<MerchantStoredStreamListDTO> list = mbrStoredStreamQuery.searchStoredStreamListForMerchant(condition);
        // Rows with no store user name get the merchant's name, so operations done under the
        // merchant account still show an operator.
        List<MerchantStoredDetailListResponse> respList = CJBeanUtils.convertCollection(list.getItems(), MerchantStoredDetailListResponse.class,
                (source, target) -> {
                    if (source.getStoreUserName() == null) {
                        target.setStoreUserName(user.getMerchantName());
                    }
                });
        // The page metadata comes from the request's Page together with the paging result, and the
        // rows are listed under "storedDetailList".
        return (Response) ResponseUtils.successPage(storedRequest.getPage(), list, "storedDetailList", respList);
    }

    /**
     * Exports one page of a member's stored-value transactions as GBK CSV. It uses the same
     * filters as the stored-detail list, passed as request parameters, with the page size fixed at
     * 10000.
     */
    @RequestMapping(value = {"/export/stored-detail-list"}, produces = "application/json")
    @Login
    public void exportSearchMemberStoredList(HttpServletRequest request,
                                             HttpServletResponse response) throws IOException, ParseException {
        // A single day-only format both parses the filter dates and prints each row's trade time,
        // so exported times show the day without hours.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String storedNum = request.getParameter("storedNum");
        String storeName = request.getParameter("storeName");
        String memberId = request.getParameter("memberId");
        String type = request.getParameter("type");
        String pageNo = request.getParameter("pageNO");
        StoredDetailListRequest param = new StoredDetailListRequest();
        if (StringUtils.isNotEmpty(startTime)) param.setStartTime(sdf.parse(startTime));
        if (StringUtils.isNotEmpty(endTime)) param.setEndTime(sdf.parse(endTime));
        // An absent storedNum or storeName is null, which passes this test and leaves the field
        // null. An empty value is skipped, which has the same result.
        if (!"".equals(storedNum)) param.setStoredNum(storedNum);
        if (!"".equals(storeName)) param.setStoreName(storeName);
        // type must fit Byte.valueOf and memberId must fit Long.parseLong. A non-numeric value
        // throws NumberFormatException before output begins.
        if (StringUtils.isNotEmpty(type)) param.setType(Byte.valueOf(type));
        if (StringUtils.isNotEmpty(memberId)) param.setMemberId(Long.parseLong(memberId));
        Page page = new Page();
        // pageNO must be present: a missing parameter is null, which passes this test, and
        // Integer.parseInt(null) then throws NumberFormatException.
        if (!"".equals(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // The page size is fixed at 10000 regardless of parameters, so a member with more
        // transactions needs further pageNO values to export the rest.
        page.setEveryPageCount(10000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值明细列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // 根据请求参数查询储值明细列表
            List<MerchantStoredDetailListResponse> list = getExportSearchMemberStoredList(param);
            // 写入列名
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // 设置标题
            bw.append("序号").append(",");
            bw.append("交易单号").append(",");
            bw.append("交易时间").append(",");
            bw.append("交易类型").append(",");
            bw.append("交易金额").append(",");
            bw.append("赠送金额").append(",");
            bw.append("交易后余额").append(",");
            bw.append("支付方式").append(",");
            // The title line has eight comma-terminated columns matching the eight cells written
            // per row.
            bw.append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    MerchantStoredDetailListResponse data = list.get(i);
                    String dateTime = null;
                    if (data.getDateTime() != null) {
                        // The trade time is formatted only when present.
                        dateTime = sdf.format(data.getDateTime());
                    }
                    // 设置每行的值
                    bw.append(String.valueOf(i + 1)).append(",");
                    bw.append(data.getStoredNum() == null ? "" : getCompleteExcelString(data.getStoredNum())).append(",");
                    bw.append(dateTime).append(",");
                    bw.append(data.getTypeText() == null ? "" : data.getTypeText()).append(",");
                    bw.append(data.getTransactionAmount() == null ? "" : data.getTransactionAmount().toString()).append(",");
                    bw.append(data.getGiftAmount() == null ? "" : data.getGiftAmount().toString()).append(",");
                    bw.append(data.getPostTradingBalance() == null ? "" : data.getPostTradingBalance().toString()).append(",");
                    bw.append(data.getPayTypeText() == null ? "" : data.getPayTypeText()).append(",");
                    // 行尾以\r表示结束
                    bw.append("\r");
                }
            }
        } catch (Exception e) {
            // As in exportMemberList, failures are printed and swallowed, and the finally block
            // still closes the streams.
            e.printStackTrace();
        } finally {
            // Closing the buffered writer first flushes pending rows into the servlet stream.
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

    /**
     * Builds the same merchant-scoped condition as searchMemberStoredList from the request fields
     * and its Page. It returns only the items of that single page and drops the paging metadata.
     */
    private List<MerchantStoredDetailListResponse> getExportSearchMemberStoredList(StoredDetailListRequest storedRequest) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMerchantStoredListCondition condition = new QueryMerchantStoredListCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMemberId(storedRequest.getMemberId());
        condition.setStartTime(storedRequest.getStartTime());
        condition.setEndTime(storedRequest.getEndTime());
        condition.setType(storedRequest.getType());
        condition.setStoredNum(storedRequest.getStoredNum());
        condition.setStoreName(storedRequest.getStoreName());
        // 复制分页信息
        PageUtils.copyPage(condition, storedRequest.getPage());
        PagingResult<MerchantStoredStreamListDTO> list = mbrStoredStreamQuery.searchStoredStreamListForMerchant(condition);
        // The plain convertCollection overload applies no per-row adjustment, unlike the list
        // endpoint.
        return CJBeanUtils.convertCollection(list.getItems(), MerchantStoredDetailListResponse.class);
    }

    /**
     * 会员积分账户接口
     *
     * @param session
     * @param storedRequest 积分接口的参数
     * @return 会员的可用积分与累计积分
     */
    @RequestMapping(value = "/member-by-count-merchantId-and-memberId")
    @Login
    @Permissions("54006")
    public Response searchMemberScore(HttpSession session, @Validated @RequestBody SearchMemberStoredRequest storedRequest) {
        // The lookup is scoped by the caller's merchant id and the requested member id.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMemberAccountCondition condition = new QueryMemberAccountCondition();
        condition.setMemberId(storedRequest.getId());
        condition.setMerchantId(user.getMerchantId());
        MemberScoreDTO dto = memberQuery.queryMemberScoreForClient(condition);
        // Assert.notNull throws IllegalArgumentException with the message "会员不存在！" when no score
        // account is found for that member under this merchant.
        Assert.notNull(dto, "会员不存在！");
        MemberScoreResponse response = new MemberScoreResponse();
        // Both scores are narrowed to long through longValue(). A null available or total score on
        // an existing account would throw NullPointerException here.
        response.setAvailableScore(dto.getAvailableScore().longValue());
        response.setTotalScore(dto.getTotalScore().longValue());
        return ResponseUtils.success("memberScore", response);
    }

    /**
     * 会员积分变动明细列表接口
     *
     * @param session
     * @param param   积分变动明细列表接口参数
     * @return 积分变动明细列表接口
     */
    @RequestMapping(value = "/score-detail-list")
    @Login
    @Permissions("54005")
    public Response scoreDetailList(HttpSession session, @Validated @RequestBody ScoreDetailListRequest param) {

        // The constructor takes merchant, member, start, end and type in that order; swapping the
        // two dates would invert the time window.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamListCondition condition = new ScoreStreamListCondition(
                user.getMerchantId(),
                param.getMemberId(),
                param.getStartTime(),
                param.getEndTime(),
                param.getType());
        // 复制分页信息
        PageUtils.copyPage(condition, param.getPage());
        // Runs the paged score stream query using the page copied into the condition just above.
        PagingResult<ScoreStreamForMerchantDTO> platformDetailList = mbrScoreStreamQuery.searchScoreStreamListForMerchant(condition);
        List<ScoreDetailListResponse> respList = CJBeanUtils.convertCollection(platformDetailList.getItems(), ScoreDetailListResponse.class,
                (source, target) -> {
                    // Rows with no store user name show the merchant's name instead.
                    if (source.getStoreUserName() == null) {
                        target.setStoreUserName(user.getMerchantName());
                    }
                    // A null available score becomes 0, so the client always receives a number for
                    // the balance after the transaction.
                    if (source.getAvailableScore() == null) {
                        target.setAvailableScore(0L);
                    }
                });
        return (Response) ResponseUtils.successPage(param.getPage(), platformDetailList, "scoreDetailList", respList);
    }

    /**
     * 导出会员积分变动明细列表（csv格式）
     *
     * @param session
     * @param response
     * @throws IOException
     * @throws ParseException
     */
    @RequestMapping(value = {"/export/score-detail-list"}, produces = "application/json")
    @ResponseBody
    @Login
    public void exportScoreDetailList(HttpSession session, HttpServletResponse response,
                                      HttpServletRequest request) throws IOException, ParseException {
        // One day-only format parses the filter dates and prints each row's time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String type = request.getParameter("type");
        String memberId = request.getParameter("memberId");
        String pageNo = request.getParameter("pageNO");
        ScoreDetailListRequest param = new ScoreDetailListRequest();
        // Blank dates leave the bounds null. That matters in getExportScoreDetailList, where
        // missing dates change which query runs.
        if (StringUtils.isNotEmpty(startTime)) param.setStartTime(sdf.parse(startTime));
        if (StringUtils.isNotEmpty(endTime)) param.setEndTime(sdf.parse(endTime));
        if (StringUtils.isNotEmpty(type)) param.setType(Byte.valueOf(type));
        if (StringUtils.isNotEmpty(memberId)) param.setMemberId(Long.parseLong(memberId));
        Page page = new Page();
        // As in the stored-value export, pageNO must be present, or Integer.parseInt throws
        // NumberFormatException.
        if (!"".equals(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        // The page size is fixed at 10000; it applies only in the paged branches of
        // getExportScoreDetailList.
        page.setEveryPageCount(10000);
        param.setPage(page);
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "积分明细列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Rows come from getExportScoreDetailList, which may ignore paging entirely when
            // neither both dates nor a type are given.
            List<ScoreDetailListResponse> list = getExportScoreDetailList(session, param);
            // 写入列名
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // 设置标题
            bw.append("序号").append(",");
            bw.append("交易时间").append(",");
            bw.append("积分类型").append(",");
            bw.append("交易积分").append(",");
            bw.append("交易后积分").append(",");
            // The title line has five columns, each followed by a comma.
            bw.append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ScoreDetailListResponse data = list.get(i);
                    String createTime = null;
                    if (data.getCreateTime() != null) {
                        createTime = sdf.format(data.getCreateTime());
                    }
                    // 设置每行的值
                    bw.append(String.valueOf(i + 1)).append(",");
                    bw.append(createTime).append(",");
                    bw.append(data.getTypeText() == null ? "" : data.getTypeText()).append(",");
                    bw.append(data.getScore() == null ? "" : data.getScore().toString()).append(",");
                    // The last cell has no trailing comma, so data rows have five cells without
                    // the trailing comma the title line carries.
                    bw.append(data.getAvailableScore() == null ? "" : data.getAvailableScore().toString());
                    // 行尾不加逗号，以\r表示结束
                    bw.append("\r");
                }
            }
        } catch (Exception e) {
            // Failures are printed and not rethrown; the finally block still closes the streams.
            e.printStackTrace();
        } finally {
            // The writer is closed before the underlying streams so its buffer is flushed first.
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

    /**
     * Picks the query by which filters are set. Both dates present runs the paged query.
     * Otherwise, a type runs the same paged query. Otherwise, an unpaged query returns every
     * matching row. For example, only startTime with no type falls to the unpaged branch, while
     * the condition still carries that startTime.
     */
    private List<ScoreDetailListResponse> getExportScoreDetailList(HttpSession session, @Validated @RequestBody ScoreDetailListRequest param) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamListCondition condition = new ScoreStreamListCondition(
                user.getMerchantId(),
                param.getMemberId(),
                param.getStartTime(),
                param.getEndTime(),
                param.getType());
        // The initial empty list is replaced in every branch, so it serves only as a declared
        // default.
        List<ScoreDetailListResponse> list = new ArrayList<>();
        // Both bounds must be non-null; a single date does not select this branch.
        if (param.getStartTime() != null && param.getEndTime() != null) {
            // 复制分页信息
            PageUtils.copyPage(condition, param.getPage());
            PagingResult<ScoreStreamForMerchantDTO> listDto = mbrScoreStreamQuery.searchScoreStreamListForMerchant(condition);
            list = CJBeanUtils.convertCollection(listDto.getItems(), ScoreDetailListResponse.class);
        } else if (param.getType() != null) {
            // 复制分页信息
            PageUtils.copyPage(condition, param.getPage());
            PagingResult<ScoreStreamForMerchantDTO> listDto = mbrScoreStreamQuery.searchScoreStreamListForMerchant(condition);
            list = CJBeanUtils.convertCollection(listDto.getItems(), ScoreDetailListResponse.class);
        } else {
            // The unpaged query ignores the request's Page, so the 10000-row limit from the export
            // handler does not apply here.
            List<ScoreStreamForMerchantDTO> listDto = mbrScoreStreamQuery.queryScoreStreamListAll(condition);
            list = CJBeanUtils.convertCollection(listDto, ScoreDetailListResponse.class);
        }
        return list;
    }

    /**
     * 发送短信验证码
     *
     * @param mobile 手机号
     * @return 发送结果
     */
    @RequestMapping(value = "/send-code")
    @Login
    @Permissions("54008")
    public Response sendCode(@Param("mobile") String mobile) throws Exception {
        // Sends a verification code to the given mobile through the SMS application service;
        // exceptions it throws propagate to the caller.
        mbrSmsApplication.sendMobileVerifyCode(mobile);
        return ResponseUtils.success();
    }

    /**
     * 会员积分赠送记录
     *
     * @param session
     * @param id      会员id
     * @return 积分赠送记录
     */
    @RequestMapping(value = "/member-by-score-gift-info-id")
    @Login
    @Permissions("54007")
    public Response memberScoreGiftList(HttpSession session, @Validated @RequestParam("id") Long id) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberScoreGiftCondition condition = new MemberScoreGiftCondition();
        // The condition carries no paging, and only the items of the result are returned; paging
        // metadata is not passed to the client.
        condition.setMemberId(id);
        condition.setMerchantId(user.getMerchantId());
        PagingResult<MemberScoreGiftDTO> pagingResult = memberQuery.queryMemberScoreGiftList(condition);

        List<MemberScoreGiftResponse> list = CJBeanUtils.convertCollection(
                pagingResult.getItems(),
                MemberScoreGiftResponse.class
        );
        // The list is returned under "dataList", the same key getAllStoreName uses.
        return ResponseUtils.success("dataList", list);
    }

    /**
     * (会员管理)所有门店
     *
     * @param session
     * @return 门店名称列表
     */
    @RequestMapping(value = "/all-store-name")
    @Login
    public Response getAllStoreName(HttpSession session) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The first argument is passed as null and the merchant id limits the stores to the
        // caller's merchant.
        List<StoreNameForListDTO> list = memberQuery.queryAllStoreName(null, user.getMerchantId());
        List<StoreNameForListResponse> responses = CJBeanUtils.convertCollection(list, StoreNameForListResponse.class);
        return ResponseUtils.success("dataList", responses);
    }

    /**
     * 获取会员H5入口链接及其二维码
     *
     * @return 链接与二维码
     */
    @RequestMapping(value = "/h5link")
    public Response getH5Link(HttpServletRequest request, HttpSession session, @RequestParam(required = false) Long merchantId) {
        // This handler has no @Login, so it resolves the merchant itself. An explicit merchantId
        // is accepted only if it has a default merchant user. Otherwise the header token is looked
        // up in Redis as an AgentClientToken. Without a token, the session attribute
        // "session.user" is used. Either source yields a merchant user id, which is then mapped to
        // its merchant.
        Long mid = merchantId;
        if (mid == null){
            String tokenStr = request.getHeader("token");
            Long merchantUserId;
            if(StringUtils.isNotBlank(tokenStr)){
                // The token header is the Redis key, and its value is JSON for an
                // AgentClientToken. A null result means no usable token was found, and the handler
                // returns an error.
                AgentClientToken agentClientToken = JacksonUtils.toObject(
                        objectMapper,
                        redisTemplate.opsForValue().get(tokenStr),
                        AgentClientToken.class);
                if (agentClientToken == null) {
                    return ResponseUtils.error("", "无法获取商户Id");
                }
                merchantUserId = agentClientToken.getMerchantUserId();
            } else {
                // 获取用户信息
                MerchantUserCommon merchantUserCommon = (MerchantUserCommon) request.getSession().getAttribute("session.user");
                // Without a token header and without a MerchantUserCommon in the session, no
                // merchant can be determined.
                if(null == merchantUserCommon){
                    return ResponseUtils.error("", "无法获取商户Id");
                }
                merchantUserId = merchantUserCommon.getId();
            }
            // 查询用户信息
            UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(merchantUserId);
            mid = userInfoDTO.getMerchantId();
        }else {
            // This lookup serves only to reject unknown merchant ids; the returned user id is not
            // used further.
            Long defaultMerchantUserId = merchantUserInfoQuery.getDefaultMerchantUserId(mid);
            if(defaultMerchantUserId == null){
                return ResponseUtils.error("", "无效的商户Id");
            }
        }
        // 获取url
        String url = entryApplication.h5EntryUrl(mid);
        String qrcode = CodeUtils.generateQrCode(url);
        H5LinkDataResponse h5LinkDataResponse = new H5LinkDataResponse();
        h5LinkDataResponse.setQrcode(qrcode);
        h5LinkDataResponse.setUrl(url);
        return ResponseUtils.success(h5LinkDataResponse);
    }

    /**
     * Has no request mapping annotation, so Spring does not expose it as an endpoint. It builds a
     * URL on the domain from the system property merchant.web.domain. With a non-blank userId it
     * targets the pay-qrcode redirect; otherwise it targets the qrcode commit path.
     */
    public String getViewUrl(MemberViewLabelRequest viewLabel){
        String domain = System.getProperty("merchant.web.domain");
        StringBuilder url = new StringBuilder();
        url.append(domain);
        if (StringUtils.isNotBlank(viewLabel.getUserId())) {
            // userId, totalFee and channel are always appended in this branch. For example, domain
            // D, userId 7, totalFee 100, channel 2 and blank memberId and id give
            // D/api/redirect/pay-qrcode-redirect?userId=7&totalFee=100&channel=2.
            url.append("/api/redirect/pay-qrcode-redirect")
                    .append("?userId=").append(viewLabel.getUserId())
                    .append("&totalFee=").append(viewLabel.getTotalFee())
                    .append("&channel=").append(viewLabel.getChannel());
            // memberId and id are added only when non-blank, each with a leading ampersand.
            if (StringUtils.isNotBlank(viewLabel.getMemberId())){
                url.append("&memberId=").append(viewLabel.getMemberId());
            }
            if (StringUtils.isNotBlank(viewLabel.getId())){
                url.append("&id=").append(viewLabel.getId());
            }
        } else {
            // The id parameter name is always written, and its value follows only when qrcodeId is
            // non-null. For example, a null qrcodeId with orderId 5 gives
            // D/api/qrcode/commit?id=&orderId=5.
            url.append("/api/qrcode/commit").append("?id=");
            if (viewLabel.getQrcodeId() != null) {
                url.append(viewLabel.getQrcodeId());
            }
            // orderId and storeUserId are appended only when non-null, in that order.
            if (viewLabel.getOrderId() != null) {
                url.append("&orderId=").append(viewLabel.getOrderId());
            }
            if (viewLabel.getStoreUserId() != null) {
                url.append("&storeUserId=").append(viewLabel.getStoreUserId());
            }
        }
        return url.toString();
    }
}

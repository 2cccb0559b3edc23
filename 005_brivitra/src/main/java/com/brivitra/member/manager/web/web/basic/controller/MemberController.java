/*
 * Serves the merchant back office's member endpoints. These cover member lists and details,
 * stored-value and score statements, CSV exports of those, member edits with an SMS code check,
 * and an H5 entry link with a QR code. Most handlers take the logged-in ThreadLocalUser from
 * ThreadContext under "current_login_user_key" and put its merchant id into the query condition,
 * so the caller's login decides which merchant's data is returned. Data goes from the request
 * object to a condition (built by BeanUtils, PageUtils.copyPage or a constructor), then to a query
 * or application service, then to DTOs, and CJBeanUtils converts those DTOs into response objects.
 * The export handlers rebuild the same request objects from plain request parameters and stream
 * GBK-encoded, comma-separated rows into the servlet response.
 */
package com.brivitra.member.manager.web.web.basic.controller;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.DateUtils;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.PageUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.redis.MerchantUserCommon;
import com.brivitra.commons.request.Page;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.ddd.application.EntryApplication;
import com.brivitra.member.business.basic.ddd.application.MbrSmsApplication;
import com.brivitra.member.business.basic.ddd.application.MemberApplication;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.application.command.ModifyMobileCommand;
import com.brivitra.member.business.basic.ddd.domain.model.MbrSourceTerminal;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.basic.ddd.query.condition.MemberCondition;
import com.brivitra.member.business.basic.ddd.query.condition.QueryMemberAccountCondition;
import com.brivitra.member.business.basic.ddd.query.condition.QueryMemberInfoCondition;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDetailForMerchantDTO;
import com.brivitra.member.business.basic.ddd.query.dto.MemberListDTO;
import com.brivitra.member.business.basic.ddd.query.dto.UserInfoDTO;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.score.ddd.dal.condition.MemberScoreGiftCondition;
import com.brivitra.member.business.score.ddd.dal.condition.ScoreStreamListCondition;
import com.brivitra.member.business.score.ddd.query.MbrScoreStreamQuery;
import com.brivitra.member.business.score.ddd.query.dto.MemberScoreDTO;
import com.brivitra.member.business.score.ddd.query.dto.MemberScoreGiftDTO;
import com.brivitra.member.business.score.ddd.query.dto.MerchantStoredStreamListDTO;
import com.brivitra.member.business.score.ddd.query.dto.ScoreStreamForMerchantDTO;
import com.brivitra.member.business.stored.ddd.dal.condition.QueryMerchantStoredListCondition;
import com.brivitra.member.business.stored.ddd.query.MbrStoredStreamQuery;
import com.brivitra.member.business.stored.ddd.query.dto.MemberStoredDTO;
import com.brivitra.member.business.stored.ddd.query.dto.StoreNameForListDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.basic.web.interceptor.Permissions;
import com.brivitra.member.manager.client.web.basic.request.CheckPhone;
import com.brivitra.member.manager.common.CodeUtils;
import com.brivitra.member.manager.common.RequestHeadersUtil;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.basic.request.DeleteMemberInfoRequest;
import com.brivitra.member.manager.web.web.basic.request.MemberListRequest;
import com.brivitra.member.manager.web.web.basic.request.MemberViewLabelRequest;
import com.brivitra.member.manager.web.web.basic.request.ModifyByMobileRequest;
import com.brivitra.member.manager.web.web.basic.request.ModifyMemberRequest;
import com.brivitra.member.manager.web.web.basic.request.SearchMemberInfoRequest;
import com.brivitra.member.manager.web.web.basic.request.SearchMemberStoredRequest;
import com.brivitra.member.manager.web.web.basic.response.H5LinkDataResponse;
import com.brivitra.member.manager.web.web.basic.response.MemberDetailForMerchantResponse;
import com.brivitra.member.manager.web.web.basic.response.MemberListResponse;
import com.brivitra.member.manager.web.web.basic.response.MemberStoredResponse;
import com.brivitra.member.manager.web.web.score.request.ScoreDetailListRequest;
import com.brivitra.member.manager.web.web.score.response.MemberScoreGiftResponse;
import com.brivitra.member.manager.web.web.score.response.MemberScoreResponse;
import com.brivitra.member.manager.web.web.score.response.ScoreDetailListResponse;
import com.brivitra.member.manager.web.web.stored.request.StoredDetailListRequest;
import com.brivitra.member.manager.web.web.stored.response.MerchantStoredDetailListResponse;
import com.brivitra.member.manager.web.web.stored.response.StoreNameForListResponse;
import com.brivinia.partner.platform.model.AgentClientToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员相关接口
 */
@RestController
@RequestMapping(value = "/api/mbr/member",produces = "application/json")
@Api(tags = "会员接口")
public class MemberController extends BaseController{

    private final static Logger log = Logger.getLogger(MemberController.class.getName());

    /**
     * Member-side reads: paged member lists, member detail, stored and score balances, score gift
     * records and the merchant's store names.
     */
    @Autowired
    private MemberQuery memberQuery;
    @Autowired
    private MemberApplication memberApplication;
    /**
     * Score statement rows for a merchant, either paged through a condition's page fields or as a
     * full list.
     */
    @Autowired
    private MbrScoreStreamQuery mbrScoreStreamQuery;
    /**
     * Shared Redis access. SMSUtils.codeCheck uses it in modifyMemberInfo, and getH5Link uses it
     * to look up agent token JSON by the token string.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;
    /**
     * Stored-value statement rows for a merchant, used by both the on-screen list and the export
     * helper.
     */
    @Autowired
    private MbrStoredStreamQuery mbrStoredStreamQuery;
    @Autowired
    private MbrSmsApplication mbrSmsApplication;
    /**
     * Produces the H5 entry URL for a merchant id, which getH5Link also turns into a QR code.
     */
    @Autowired
    private EntryApplication entryApplication;
    /**
     * Spring's ObjectMapper, handed to JacksonUtils so getH5Link can read the cached token JSON as
     * an AgentClientToken.
     */
    @Autowired
    private ObjectMapper objectMapper;
    /**
     * Resolves a merchant user to its merchant and checks that a given merchant id has a default
     * merchant user.
     */
    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;
    @Autowired
    private MerchantInfoQuery merchantInfoQuery;
    /**
     * Filled from a ${...} property placeholder at startup; a missing key fails bean creation.
     */
    @Value("${wxPay.activity.sign.in.callback}")
    private String activitySignInCallback;
    /**
     * Read through SpEL from a bean named configProperties, not through a placeholder, so the
     * value comes from that properties bean.
     */
    @Value("#{configProperties['wxPay.sqURL.T']}")
    private String oauth2ReqHead;
    @Value("${wx.public.appId}")
    private String appId;

    /**
     * Stores a CheckPhone with a fixed phone value in the HTTP session under "age", then reads it
     * back. The response shows what the session returns for that attribute.
     */
    @RequestMapping(value = "/test-session/{age}", method = RequestMethod.GET)
    @ResponseBody
    public CheckPhone TestSession (
            HttpServletRequest req
    ) {
        CheckPhone condition = new CheckPhone();
        condition.setPhone("123432");
        req.getSession().setAttribute("age",condition);
        CheckPhone sessionCondition = (CheckPhone) req.getSession().getAttribute("age");
        return sessionCondition;
    }

    /**
     * 会员列表
     */
    @ApiOperation(value = "会员列表")
    @RequestMapping(value = "/member-list", produces = "application/json", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54000")
    public Response memberList (
            @Validated @RequestBody MemberListRequest param
    ) {

        // The member list query. Request fields are copied by name into a MemberCondition, paging
        // is copied separately, and the merchant id is set last. Because of that order the
        // logged-in user's merchant wins over anything copied from the request.
        MemberCondition condition = new MemberCondition();
        BeanUtils.copyProperties(param,condition);
        PageUtils.copyPage(condition,param.getPage());
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        condition.setMerchantId(user.getMerchantId());
        // The PagingResult carries both the page of items and the paging totals that successPage
        // uses below.
        PagingResult<MemberListDTO> memberRs = memberQuery.queryMemberList(condition);

        // Each DTO becomes a MemberListResponse. The lambda then overrides two fields: the score
        // becomes a long through longValue(), which drops any fractional part, and the mobile
        // passes through StrUtils.encodeMobilePhone before it leaves the server.
        List<MemberListResponse> respList = CJBeanUtils.convertCollection(memberRs.getItems(),
                MemberListResponse.class,
                (s,t)->{
                    t.setAvailableScore(s.getAvailableScore().longValue());
                    t.setMobile(StrUtils.encodeMobilePhone(s.getMobile()));
                });

        // Wraps respList under the key "memberList" together with the request's page and the
        // result's paging data.
        return ResponseUtils.successPage(param.getPage(), memberRs, "memberList",respList);
    }

    /**
     * 会员列表导出
     */
    @ApiOperation(value = "会员导出")
    @RequestMapping(value = "/export/member-list", produces = "application/json", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54000")
    public void exportMemberList (HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        // A new SimpleDateFormat for each call, because the class keeps parse state and must not
        // be shared between concurrent requests. Parsing happens before the try block, so a
        // malformed date raises ParseException to the caller before any output is written.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startTime=request.getParameter("startTime");
        String endTime=request.getParameter("endTime");
        String nameOrMobileNum=request.getParameter("nameOrMobileNum");
        String mbrLevelId=request.getParameter("mbrLevelId");
        // The parameter name is "pageNO" with this exact capitalisation; a differently spelled
        // parameter is ignored and the Page keeps its default page number.
        String pageNo=request.getParameter("pageNO");
        String everyPageCount=request.getParameter("everyPageCount");

        MemberListRequest param = new MemberListRequest();
        if (StringUtils.isNotBlank(startTime)){
            param.setStartRegisterTime(sdf.parse(startTime));
        }
        // With no end time the range closes at the current moment, so the export covers members
        // registered up to now. A missing start time leaves the lower bound unset.
        if (StringUtils.isNotBlank(endTime)){
            param.setEndRegisterTime(sdf.parse(endTime));
        }else {
            param.setEndRegisterTime(new Date());
        }
        if (StringUtils.isNotBlank(nameOrMobileNum)){
            param.setNameOrMobile(nameOrMobileNum);
        }
        if (StringUtils.isNotBlank(mbrLevelId)){
            param.setMbrLevelId(Long.valueOf(mbrLevelId));
        }

        // Paging for the export. The page number comes from "pageNO" when given.
        Page page = new Page();
        if (StringUtils.isNotBlank(pageNo)) {
            page.setPageNO(Integer.parseInt(pageNo));
        }
        if (StringUtils.isNotBlank(everyPageCount)){
            page.setEveryPageCount(20000);
        }
        param.setPage(page);

        // The stream is obtained and the download headers are set before anything is written, so
        // the headers go out with the first flushed bytes.
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员列表");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Runs the same condition building and conversion as memberList, including merchant
            // scoping and mobile masking, so exported rows match what the list screen shows for
            // the same filters.
            MemberCondition condition = new MemberCondition();
            BeanUtils.copyProperties(param,condition);
            PageUtils.copyPage(condition,param.getPage());
            ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
            condition.setMerchantId(user.getMerchantId());
            PagingResult<MemberListDTO> memberRs = memberQuery.queryMemberList(condition);

            List<MemberListResponse> list = CJBeanUtils.convertCollection(memberRs.getItems(),
                    MemberListResponse.class,
                    (s,t)->{
                        t.setAvailableScore(s.getAvailableScore().longValue());
                        t.setMobile(StrUtils.encodeMobilePhone(s.getMobile()));
                    });
            // GBK is the encoding of the file the client receives, so the Chinese header titles
            // and names are written as GBK bytes rather than the servlet's default charset.
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            // Header row. Every cell, the last included, is followed by a comma, and each row ends
            // with a bare carriage return.
            bw.append("序号").append(",").append("会员卡号").append(",")
                    .append("会员名称").append(",").append("会员等级").append(",")
                    .append("手机号码").append(",").append("储值余额").append(",")
                    .append("可用积分").append(",").append("\r");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    MemberListResponse data = list.get(i);
                    // The row number is the one-based position in this page, not a member id. A
                    // null field becomes an empty cell. The card number is followed by a tab
                    // inside its cell, which spreadsheet programs commonly treat as text, so long
                    // digit strings keep their full form.
                    bw.append(String.valueOf(i + 1)).append(",")
                            .append(null == data.getMemberCardNum() ? "" : data.getMemberCardNum()).append("\t").append(",")
                            .append(null == data.getName() ? "" : data.getName()).append(",")
                            .append(null == data.getMemberLevel() ? "" : data.getMemberLevel()).append(",")
                            .append(null == data.getMobile() ? "" : data.getMobile()).append(",")
                            .append(null == data.getAvailableBalance() ? "" : data.getAvailableBalance().toString()).append(",")
                            .append(null == data.getAvailableScore() ? "" : data.getAvailableScore().toString()).append(",")
                            .append("\r");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing the BufferedWriter first flushes its buffer through osw to the response. The
            // later checks still close the raw stream when the query failed before the writers
            // were created.
            if (bw != null){
                bw.close();
                bw = null;
            }
            if (osw != null){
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
     * 根据会员ID获取会员信息
     */
    @RequestMapping(value = "/member-by-id", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54001")
    public Response memberById (
            @RequestBody @Validated SearchMemberInfoRequest memberInfoRequest
    ) {
        // The member id comes from the request and the merchant id from the login. A member of
        // another merchant is therefore looked up under the caller's merchant, not its own.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryMemberInfoCondition condition = new QueryMemberInfoCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setMemberId(memberInfoRequest.getId());

        MemberDetailForMerchantDTO dto = memberQuery.queryMemberDetailById(condition);
        MemberDetailForMerchantResponse response = new MemberDetailForMerchantResponse();

        // Copies matching properties, which includes the raw mobile. The masked mobile set below
        // replaces it, so the order of these two steps matters.
        CJBeanUtils.convertBean(dto,response);

        // Members with no recorded registration store show the logged-in merchant's name instead.
        if (response.getRegisterStoreName() == null)
            response.setRegisterStoreName(user.getMerchantName());
        response.setMobile(StrUtils.encodeMobilePhone(dto.getMobile()));

        return ResponseUtils.success("memberInfo", response);
    }

    @RequestMapping(value ="/modify-member-mobile", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54004")
    public Response modifyByMobile (
            @Validated @RequestBody ModifyByMobileRequest param
    ) throws Exception {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The change is attributed to the logged-in merchant, store, store user and merchant user,
        // with MERCHANT_WEB as the source terminal. Unlike modifyMemberInfo, this path does not
        // check an SMS code here.
        ModifyMobileCommand command = new ModifyMobileCommand(
                param.getMemberId(), param.getMobile(), user.getMerchantId(),
                user.getStoreId(), user.getStoreUserId(), MbrSourceTerminal.MERCHANT_WEB.value, null, user.getMerchantUserId());
        memberApplication.modifyMobile(command);
        return ResponseUtils.success();
    }

    @RequestMapping(value ="/modify-member-info", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54002")
    public Response modifyMemberInfo (
            @Validated @RequestBody ModifyMemberRequest param
    ) throws Exception {
        // A code check is needed only when a new mobile is sent. A blank verify code is rejected
        // before Redis is consulted, and a wrong code is rejected after. Both cases throw
        // IllegalArgumentException with a message, and the member is not modified. With a blank
        // mobile the check is skipped entirely.
        if (StringUtils.isNotBlank(param.getMobile()) ){
            if(!StringUtils.isNotBlank(param.getVerifyCode())){
                throw new IllegalArgumentException("没有填写短信验证码");
            }else {
                boolean b = SMSUtils.codeCheck(param.getMobile(), param.getVerifyCode(), redisTemplate);
                if (!b){
                    throw new IllegalArgumentException("短信验证码错误");
                }
            }
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The two nulls fill constructor slots that this handler does not supply, while
        // param.getMobile() is passed even when blank.
        ModifyMemberCommand command = new ModifyMemberCommand(
                param.getMemberId(), param.getName(), param.getSex(), param.getBirthday(),
                user.getMerchantId(), user.getStoreId(), user.getStoreUserId(), null , null,
                param.getMobile(), user.getMerchantUserId());
        memberApplication.modifyMember(command);
        return ResponseUtils.success();
    }

    @RequestMapping(value ="/delete-member", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    public Response deleteMember (
            @Validated @RequestBody DeleteMemberInfoRequest memberInfoRequest
    ) throws Exception {
        return ResponseUtils.error("","暂不可删除会员");
    }

    //查询会员储值
    @RequestMapping(value = "/searchMemberStored",method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    public Response searchMemberStored(
            @Validated @RequestBody SearchMemberStoredRequest storedRequest,
            HttpSession session
    ){
        // Looks up one member's stored-value account, scoped to the caller's merchant.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMemberAccountCondition condition = new QueryMemberAccountCondition();
        condition.setMemberId(storedRequest.getId());
        condition.setMerchantId(user.getMerchantId());
        MemberStoredResponse response = new MemberStoredResponse();

        MemberStoredDTO dto = memberQuery.queryMemberStoredForClient(condition);
        CJBeanUtils.convertBean(dto,response);

        // The response key is spelled "meberStored"; it is part of the JSON the caller receives,
        // so changing it changes the response shape.
        return ResponseUtils.success("meberStored",response);

    }

    //查询会员储值明细
    @RequestMapping(value = "/stored-detail-list",method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    public Response searchMemberStoredList(
            @RequestBody @Validated StoredDetailListRequest storedRequest,
            HttpSession session
    ){
        // Paged stored-value statement for one member under the caller's merchant, filtered by
        // time range, type, stored number and store name.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMerchantStoredListCondition condition = new QueryMerchantStoredListCondition();
        condition.setMerchantId(user.getMerchantId());

        condition.setMemberId(storedRequest.getMemberId());
        condition.setStartTime(storedRequest.getStartTime());
        // A missing end time stays null. A given one goes through DateUtils.addDate before it
        // reaches the condition.
        condition.setEndTime(storedRequest.getEndTime() == null ? null : DateUtils.addDate(storedRequest.getEndTime()));
        condition.setType(storedRequest.getType());
        condition.setStoredNum(storedRequest.getStoredNum());
        condition.setStoreName(storedRequest.getStoreName());
        PageUtils.copyPage(condition,storedRequest.getPage());

        PagingResult<MerchantStoredStreamListDTO> list = mbrStoredStreamQuery.searchStoredStreamListForMerchant(condition);
        // Rows with no recorded operator show the logged-in merchant's name in the store user
        // column.
        List<MerchantStoredDetailListResponse> respList = CJBeanUtils.convertCollection(
                list.getItems(),
                MerchantStoredDetailListResponse.class,
                (s,t)->{
                    if (s.getStoreUserName() == null){
                        t.setStoreUserName(user.getMerchantName());
                    }
                });
        return ResponseUtils.successPage(storedRequest.getPage(), list, "storedDetailList",respList);
    }

    /*
    会员储值明细导出
     */
    @RequestMapping(value = "/export/stored-detail-list", produces = "application/json", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    public void exportSearchMemberStoredList(HttpServletRequest request,HttpServletResponse response)throws IOException, ParseException{
        // The dates are parsed outside the try block, so a bad date fails the request with
        // ParseException before any download headers or bytes are written.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String  startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String storedNum = request.getParameter("storedNum");
        String storeName = request.getParameter("storeName");
        String memberId = request.getParameter("memberId");
        String type = request.getParameter("type");
        String pageNo = request.getParameter("pageNO");

        StoredDetailListRequest param=new StoredDetailListRequest();
        if (StringUtils.isNotEmpty(startTime)){ param.setStartTime(sdf.parse(startTime));}
        if (StringUtils.isNotEmpty(endTime)){param.setEndTime(sdf.parse(endTime));}
        // An empty string is skipped, but an absent parameter gives null and is passed on as null.
        // Only the empty-string case is filtered here.
        if (!"".equals(storedNum)){param.setStoredNum(storedNum);}
        if (!"".equals(storeName)){param.setStoreName(storeName);}
        // Byte.valueOf and Long.parseLong throw NumberFormatException for non-numeric values. This
        // happens outside the try, so the request fails.
        if (StringUtils.isNotEmpty(type)){param.setType(Byte.valueOf(type));}
        if (StringUtils.isNotEmpty(memberId)){param.setMemberId(Long.parseLong(memberId));}

        Page page=new Page();
        if (StringUtils.isNotEmpty(pageNo)){page.setPageNO(Integer.parseInt(pageNo));}
        // Fixed page size for every stored-value export; only the page number comes from the
        // request.
        page.setEveryPageCount(20000);
        param.setPage(page);

        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员储值明细列表");
        OutputStreamWriter osw=null;
        BufferedWriter bw=null;
        try {
            // The query runs inside the try, so a failure is printed and the response is closed
            // with at most the headers written.
            List<MerchantStoredDetailListResponse> list = getExportSearchMemberStoredList(param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            bw.append("序号").append(",").append("交易单号").append(",")
                    .append("交易时间").append(",").append("交易类型").append(",")
                    .append("交易金额").append(",").append("赠送金额").append(",")
                    .append("交易后余额").append(",").append("支付方式").append(",")
                    .append("\r");

            // Each row holds a one-based sequence number, then the transaction number, date
            // (yyyy-MM-dd), type text, amount, gift amount, balance after the trade and pay type.
            // A null numeric or text field becomes an empty cell.
            if(list !=null && !list.isEmpty()){
                for(int i =0;i<list.size();i++){
                    MerchantStoredDetailListResponse data=list.get(i);
                    String dateTime=null;
                    if (data.getDateTime()!=null){
                        dateTime=sdf.format(data.getDateTime());
                    }
                    bw.append(String.valueOf(i+1)).append(",")
                            .append(null == data.getStoredNum()?"":getCompleteExcelString(data.getStoredNum())).append(",")
                            .append(dateTime).append(",")
                            .append(null == data.getTypeText()?"":data.getTypeText()).append(",")
                            .append(null == data.getTransactionAmount()?"":data.getTransactionAmount().toString()).append(",")
                            .append(null == data.getGiftAmount()?"":data.getGiftAmount().toString()).append(",")
                            .append(null == data.getPostTradingBalance()?"":data.getPostTradingBalance().toString()).append(",")
                            .append(null == data.getPayTypeText()?"":data.getPayTypeText()).append(",").append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered writer first pushes its remaining bytes through osw into the
            // response stream.
            if(bw!=null)bw.close();
            if(osw!=null)osw.close();
            if(out!=null)out.close();
        }
    }


    /**
     * Builds the same QueryMerchantStoredListCondition as searchMemberStoredList, including the
     * addDate treatment of the end time. It then converts the rows without the operator-name
     * fallback, so exported rows keep a null store user name as null.
     */
    private List<MerchantStoredDetailListResponse> getExportSearchMemberStoredList(StoredDetailListRequest storedRequest){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMerchantStoredListCondition condition = new QueryMerchantStoredListCondition();
        condition.setMerchantId(user.getMerchantId());

        condition.setMemberId(storedRequest.getMemberId());
        condition.setStartTime(storedRequest.getStartTime());
        condition.setEndTime(storedRequest.getEndTime() == null ? null : DateUtils.addDate(storedRequest.getEndTime()));
        condition.setType(storedRequest.getType());
        condition.setStoredNum(storedRequest.getStoredNum());
        condition.setStoreName(storedRequest.getStoreName());
        PageUtils.copyPage(condition,storedRequest.getPage());

        PagingResult<MerchantStoredStreamListDTO> list = mbrStoredStreamQuery.searchStoredStreamListForMerchant(condition);
        return CJBeanUtils.convertCollection(list.getItems(),MerchantStoredDetailListResponse.class);
    }

    //查询会员积分
    @RequestMapping(value = "/member-by-count-merchantId-and-memberId", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54006")
    public Response searchMemberScore(
            HttpSession session,
            @Validated @RequestBody SearchMemberStoredRequest storedRequest
    ){
        // Returns the member's available and total score, scoped to the caller's merchant.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMemberAccountCondition condition = new QueryMemberAccountCondition();
        condition.setMemberId(storedRequest.getId());
        condition.setMerchantId(user.getMerchantId());
        MemberScoreDTO dto = memberQuery.queryMemberScoreForClient(condition);

        // Spring's Assert throws IllegalArgumentException with this message when no member
        // matches, before any field is read.
        Assert.notNull(dto,"会员不存在！");
        MemberScoreResponse response = new MemberScoreResponse();

        // Both scores become longs through longValue(), which drops any fractional part of the DTO
        // value.
        response.setAvailableScore(dto.getAvailableScore().longValue());
        response.setTotalScore(dto.getTotalScore().longValue());

        return ResponseUtils.success("memberScore",response);
    }

    //查询会员积分详情
    @RequestMapping(value = "/score-detail-list",method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54005")
    public Response scoreDetailList(
            HttpSession session,
            @Validated @RequestBody ScoreDetailListRequest param
    ){
        // The condition is built through its constructor from the merchant id, member id, time
        // range and type, and paging is copied onto it afterwards.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamListCondition condition = new ScoreStreamListCondition(
                user.getMerchantId(),
                param.getMemberId(),
                param.getStartTime(),
                param.getEndTime(),
                param.getType());
        PageUtils.copyPage(condition,param.getPage());

        PagingResult<ScoreStreamForMerchantDTO> platformDetailList = mbrScoreStreamQuery.searchScoreStreamListForMerchant(condition);

        // Two defaults are applied to each row: a missing operator becomes the merchant's name,
        // and a missing balance after the trade becomes 0.
        List<ScoreDetailListResponse> respList = CJBeanUtils.convertCollection(
                platformDetailList.getItems(),
                ScoreDetailListResponse.class,
                (s,t)->{
                    if (s.getStoreUserName() == null)
                        t.setStoreUserName(user.getMerchantName());
                    if (s.getAvailableScore() == null)
                        t.setAvailableScore(0L);
                });

        return ResponseUtils.successPage(param.getPage(), platformDetailList, "scoreDetailList",respList);
    }

    /*
     * 积分明细导出
     */
    @RequestMapping(value = "/export/score-detail-list", produces = "application/json", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    @Login
    @Permissions("54005")
    public void exportScoreDetailList(HttpSession session,HttpServletResponse response,  HttpServletRequest request)throws IOException, ParseException{
        // Request parameters are parsed into a ScoreDetailListRequest in the same way as the
        // stored-value export, with the page size fixed at 20000.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String  startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String type = request.getParameter("type");
        String memberId = request.getParameter("memberId");
        String pageNo = request.getParameter("pageNO");

        ScoreDetailListRequest param=new ScoreDetailListRequest();
        if (StringUtils.isNotEmpty(startTime)){ param.setStartTime(sdf.parse(startTime));}
        if (StringUtils.isNotEmpty(endTime)){ param.setEndTime(sdf.parse(endTime));}
        if (StringUtils.isNotEmpty(type)){param.setType(Byte.valueOf(type));}
        if (StringUtils.isNotEmpty(memberId)){param.setMemberId(Long.parseLong(memberId));}

        Page page=new Page();
        if (StringUtils.isNotEmpty(pageNo)){page.setPageNO(Integer.parseInt(pageNo));}
        page.setEveryPageCount(20000);
        param.setPage(page);

        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "积分明细列表");

        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // Which query runs depends on the filters given; see getExportScoreDetailList.
            List<ScoreDetailListResponse> list = getExportScoreDetailList(session,param);
            osw = new OutputStreamWriter(out,"GBK");
            bw = new BufferedWriter(osw);
            // Header row: sequence, time, score type, score change and score after the trade.
            // Unlike the other exports, data rows here have no trailing comma after the last cell.
            bw.append("序号").append(",").append("交易时间").append(",")
                    .append("积分类型").append(",").append("交易积分").append(",")
                    .append("交易后积分").append(",").append("\r");
            if(list !=null && !list.isEmpty()){
                for (int i =0;i<list.size();i++){
                    ScoreDetailListResponse data=list.get(i);
                    String createTime=null;
                    if (data.getCreateTime()!=null){
                        createTime=sdf.format(data.getCreateTime());
                    }
                    bw.append(String.valueOf(i+1)).append(",")
                            .append(createTime).append(",")
                            .append(null == data.getTypeText()?"":data.getTypeText()).append(",")
                            .append(null == data.getScore()?"":data.getScore().toString()).append(",")
                            .append(null == data.getAvailableScore()?"":data.getAvailableScore().toString())
                            .append("\r");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(bw!=null){bw.close();bw=null;}
            if(osw!=null){osw.close();osw=null;}
            if(out!=null){out.close();out=null;}
        }
    }

    /**
     * Chooses between paged and unpaged retrieval. With both start and end time, or with a type,
     * the paged search runs with the 20000 page size. Otherwise queryScoreStreamListAll runs and
     * pageNO is not applied. Example: with only startTime and no type, the first test fails and
     * type is null, so the full list runs, and the condition still carries that start time.
     */
    private List<ScoreDetailListResponse> getExportScoreDetailList(HttpSession session, @Validated @RequestBody ScoreDetailListRequest param) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        ScoreStreamListCondition condition = new ScoreStreamListCondition(
                user.getMerchantId(),
                param.getMemberId(),
                param.getStartTime(),
                param.getEndTime(),
                param.getType());
        // Starts as an empty list, which each branch replaces with the converted rows.
        List<ScoreDetailListResponse> list = new ArrayList<>();
        if (param.getStartTime() != null && param.getEndTime() != null){
            PageUtils.copyPage(condition,param.getPage());

            PagingResult<ScoreStreamForMerchantDTO> listDto = mbrScoreStreamQuery.searchScoreStreamListForMerchant(condition);
            list = CJBeanUtils.convertCollection(listDto.getItems(), ScoreDetailListResponse.class);

        }else if (param.getType() != null){
            PageUtils.copyPage(condition,param.getPage());

            PagingResult<ScoreStreamForMerchantDTO> listDto = mbrScoreStreamQuery.searchScoreStreamListForMerchant(condition);
            list = CJBeanUtils.convertCollection(listDto.getItems(), ScoreDetailListResponse.class);

        }else {
            List<ScoreStreamForMerchantDTO> listDto = mbrScoreStreamQuery.queryScoreStreamListAll(condition);
            list = CJBeanUtils.convertCollection(listDto, ScoreDetailListResponse.class);
        }
        return list;
    }

    @RequestMapping(value = "/send-code", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54008")
    public Response sendCode (
            @Param("mobile") String mobile
    ) throws Exception {
        // Asks mbrSmsApplication to send a verification code to the given mobile. modifyMemberInfo
        // requires such a code whenever it receives a new mobile.
        mbrSmsApplication.sendMobileVerifyCode(mobile);
        return ResponseUtils.success();
    }

    /**
     * 根据会员ID查询赠送明细
     * */
    @RequestMapping(value = "/member-by-score-gift-info-id", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    @Permissions("54007")
    public Response memberScoreGiftList(HttpSession session,
            @Validated @RequestParam("id") Long id){
        // Score gift records for one member under the caller's merchant. No page is copied onto
        // the condition, and only the items are returned, under "dataList", without paging data.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberScoreGiftCondition condition = new MemberScoreGiftCondition();
        condition.setMemberId(id);
        condition.setMerchantId(user.getMerchantId());

        PagingResult<MemberScoreGiftDTO> pagingResult = memberQuery.queryMemberScoreGiftList(condition);
        List<MemberScoreGiftResponse> list = CJBeanUtils.convertCollection(pagingResult.getItems(),
                MemberScoreGiftResponse.class);
        return ResponseUtils.success("dataList",list);
    }

    /**
     * 获取当前商户的所有门店名称
     *
     * @return 门店列表
     */
    @RequestMapping(value = "/all-store-name", method = { RequestMethod.GET, RequestMethod.POST })
    @Login
    public Response getAllStoreName(HttpSession session) {
        // The first argument is null and only the merchant id from the login narrows the store
        // names returned.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        List<StoreNameForListDTO> list = memberQuery.queryAllStoreName(null,user.getMerchantId());
        List<StoreNameForListResponse> responses = CJBeanUtils.convertCollection(list,StoreNameForListResponse.class);
        return ResponseUtils.success("dataList", responses);
    }


    @ApiOperation("查询会员H5二维码连接接口")
    @RequestMapping(value = "/h5link", method = { RequestMethod.GET, RequestMethod.POST })
    public Response getH5Link(HttpServletRequest request, HttpSession session, @RequestParam(required = false) Long merchantId) {
        // With an explicit merchantId, the id is accepted only if getDefaultMerchantUserId finds a
        // default merchant user for it; otherwise an error response is returned.
        Long mid = merchantId;
        if (mid == null) {
            String tokenStr = request.getHeader("token");
            Long merchantUserId;
            // A non-blank token header is used as the Redis key. The stored JSON is read as an
            // AgentClientToken, and its merchant user id is taken. A missing or unreadable entry
            // returns the error response.
            if (StringUtils.isNotBlank(tokenStr)) {
                AgentClientToken agentClientToken = JacksonUtils.toObject(objectMapper,
                        redisTemplate.opsForValue().get(tokenStr),
                        AgentClientToken.class);
                if (agentClientToken == null) {
                    return ResponseUtils.error("","无法获取商户Id");
                }
                merchantUserId = agentClientToken.getMerchantUserId();
            } else {
                // Without a token, the merchant user comes from the session attribute
                // "session.user". With no such attribute the handler returns the same error
                // response.
                MerchantUserCommon merchantUserCommon = (MerchantUserCommon) request.getSession().getAttribute("session.user");
                if (null == merchantUserCommon) {
                    return ResponseUtils.error("","无法获取商户Id");
                }
                merchantUserId = merchantUserCommon.getId();
            }
            // Maps the merchant user id found above to its merchant id, which is then used to
            // build the entry URL.
            UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(merchantUserId);
            mid = userInfoDTO.getMerchantId();
        }else {
            Long defaultMerchantUserId = merchantUserInfoQuery.getDefaultMerchantUserId(mid);
            if (defaultMerchantUserId==null){
                return ResponseUtils.error("","无效的商户Id");
            }
        }
        // The same URL is returned as text and encoded as a QR code by CodeUtils, so both forms
        // point to the same place.
        String url = entryApplication.h5EntryUrl(mid);
        String qrcode = CodeUtils.generateQrCode(url);
        H5LinkDataResponse response = new H5LinkDataResponse();
        response.setQrcode(qrcode);
        response.setUrl(url);

        return ResponseUtils.success(response);
    }


    /**
     * Builds a link on the domain read from the system property "merchant.web.domain". With a
     * userId it builds a pay redirect; for example userId "u1", totalFee 100 and channel "wx" give
     * domain + "/api/redirect/pay-qrcode-redirect?userId=u1&totalFee=100&channel=wx", with
     * memberId and id added when non-blank. Without a userId it builds a commit link,
     * "/api/qrcode/commit?id=" followed by the qrcode id, then orderId and storeUserId when
     * present.
     */
    public String getViewUrl(MemberViewLabelRequest viewLabel) {
        //应用的域名
        String domain = System.getProperty("merchant.web.domain");

        StringBuilder url = new StringBuilder();
        url.append(domain);
        if (StringUtils.isNotBlank(viewLabel.getUserId())) {
            url.append("/api/redirect/pay-qrcode-redirect?userId=")
                    .append(viewLabel.getUserId())
                    .append("&totalFee=")
                    .append(viewLabel.getTotalFee())
                    .append("&channel=")
                    .append(viewLabel.getChannel());
            // These optional parameters are added only when non-blank, after the three that are
            // always written, so they always follow channel in the query string.
            if (StringUtils.isNotBlank(viewLabel.getMemberId())) {
                url.append("&memberId=").append(viewLabel.getMemberId());
            }
            if (StringUtils.isNotBlank(viewLabel.getId())) {
                url.append("&id=").append(viewLabel.getId());
            }
        } else {
            url.append("/api/qrcode/commit?id=");
            // A null qrcode id leaves "id=" with an empty value; the optional orderId and
            // storeUserId parts are still added after it.
            if(viewLabel.getQrcodeId()!=null){
                url.append(viewLabel.getQrcodeId());
            }
            if(viewLabel.getOrderId()!=null){
                url.append("&orderId=").append(viewLabel.getOrderId());
            }
            if(viewLabel.getStoreUserId()!=null){
                url.append("&storeUserId=").append(viewLabel.getStoreUserId());
            }
        }
        return url.toString();
    }

}

/*
 * Serves the merchant back office's member-order endpoints under /api/mbr/order. It offers paged
 * JSON lists and CSV exports of consumption orders, recharge orders, count-card purchases and
 * count-card verifications, plus consumption-order detail, discount detail, payment-entry options
 * and remark editing. Each handler reads the logged-in user stored in ThreadContext under
 * "current_login_user_key", builds a query condition bound to that user's merchant, calls the
 * injected services or queries, and maps the returned DTOs into response types. Export handlers
 * write straight to the servlet output stream and close it themselves. The detail, discount-detail
 * and remark handlers compare the order's merchant id with the user's before returning or changing
 * anything.
 */
package com.brivitra.member.manager.web.web.stored.controller;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyListDTO;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderListCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderDetail;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderList;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.query.MbrOrderQuery;
import com.brivitra.member.business.stored.mvc.service.MbrOrderService;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrBuyCountCardOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrConsumerOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrRechargeOrderCondition;
import com.brivitra.member.business.stored.mvc.service.dto.MbrBuyCountCardOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDiscountDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrRechargeOrderDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.stored.request.MbrOrderEditRemarkRequest;
import com.brivitra.member.manager.common.CsvUtil;
import com.brivitra.member.manager.common.RequestHeadersUtil;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.stored.request.MbrConsumeRecordRequest;
import com.brivitra.member.manager.web.web.stored.request.order.QueryMbrBuyCountCardRequest;
import com.brivitra.member.manager.web.web.stored.request.order.QueryMbrConsumerOrderRequest;
import com.brivitra.member.manager.web.web.stored.request.order.QueryMbrRechargeOrderRequest;
import com.brivitra.member.manager.web.web.stored.request.order.QueryMbrUseCountCardRequest;
import com.brivitra.member.manager.web.web.stored.response.order.MbrBuyCountCardOrderResponse;
import com.brivitra.member.manager.web.web.stored.response.order.MbrConsumerOrderDetailResponse;
import com.brivitra.member.manager.web.web.stored.response.order.MbrConsumerOrderDiscountDetailResponse;
import com.brivitra.member.manager.web.web.stored.response.order.MbrConsumerOrderResponse;
import com.brivitra.member.manager.web.web.stored.response.order.MbrRechargeOrderResponse;
import com.brivitra.member.manager.web.web.stored.response.order.MbrUseCountCardRecordResponse;
import com.brivitra.microservice.common.PageResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员中心-订单列表
 */
@RestController
@Api(value = "会员中心-订单列表", tags = "会员中心-订单列表")
@RequestMapping(value = "/api/mbr/order",produces = MediaType.APPLICATION_JSON_UTF8_VALUE)
public class MbrOrderController extends BaseController{

    /**
     * Backs the older list, detail and export paths (webMbrOrderList and mbrOrderDetail), which
     * return their own paging and detail types rather than the service DTOs.
     */
    @Autowired
    private MbrOrderQuery mbrOrderQuery;
    @Autowired
    private MbrCouponQuery mbrCouponQuery;
    /**
     * Backs the newer consumption and recharge lists, the count-card purchase list and export,
     * order details, and the merchant-ownership lookups done before detail and remark operations.
     */
    @Autowired
    private MbrOrderService mbrOrderService;
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;
    /**
     * Supplies count-card verification records for both the paged use list and its CSV export.
     */
    @Autowired
    private MbrCountcardService mbrCountcardService;

    /**
     * Returns one page of consumption orders for the user's merchant and merchant user. Validation
     * errors are handed to the inherited hasError before the condition is built.
     */
    @ApiOperation(value = "(新)查询消费订单列表-分页")
    @RequestMapping(value = "/query-consumer-list", method = RequestMethod.GET)
    @Login
    public Response<PageResponse<MbrConsumerOrderResponse>> queryConsumerList(@Validated QueryMbrConsumerOrderRequest request,
                                                                              BindingResult bindingResult) {
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");

        Long storeUserId = request.getStoreUserId();

        // Merchant and merchant-user ids always come from the session user, never from the
        // request. The store falls back to the user's own store when the request omits one: a
        // request with no storeId from a user whose store is 12 filters on store 12. A single
        // storeUserId is wrapped in a one-element list, and a null one leaves that filter unset.
        QueryMbrConsumerOrderCondition condition = QueryMbrConsumerOrderCondition.builder()
                .merchantId(user.getMerchantId()).merchantUserId(user.getMerchantUserId())
                .storeId(Optional.ofNullable(request.getStoreId()).orElse(user.getStoreId()))
                .storeUserIds(storeUserId == null ? null : Arrays.asList(storeUserId))
                .status(request.getStatus())
                .orderNumber(request.getOrderNumber())
                .payEntry(request.getPayEntry())
                .mobile(request.getMobile())
                .startTime(request.getStartTime())
                .endTime(request.getEndTime())
                .page(request.getPage())
                .build();

        PageResponse<MbrConsumerOrderDTO> pageResponse = mbrOrderService.queryConsumerList(condition);
        // Only the items are converted, through MbrConsumerOrderResponse.from. The total is copied
        // unchanged on the next line, so the client sees the count of all matches, not just this
        // page.
        List<MbrConsumerOrderResponse> list = pageResponse.getItems().stream()
                .map(MbrConsumerOrderResponse::from).collect(Collectors.toList());
        return ResponseUtils.success(new PageResponse<>(pageResponse.getTotal(), list));
    }


    /**
     * Builds the same filters as queryConsumerList, except that no merchantUserId is set. It also
     * passes the request's page, so one call exports only that page of orders as CSV.
     */
    @ApiOperation(value = "导出消费订单-新")
    @RequestMapping(value = "/export-consumer-order", produces = MediaType.APPLICATION_JSON_VALUE, method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    public void exportConsumerOrder(HttpServletResponse response, HttpServletRequest request,
                                    @Validated QueryMbrConsumerOrderRequest orderRequest,
                                    BindingResult bindingResult) throws IOException {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        Long storeUserId = orderRequest.getStoreUserId();

        // The store again defaults to the user's store when the request leaves it null, and a
        // single storeUserId becomes a one-element list.
        QueryMbrConsumerOrderCondition condition = QueryMbrConsumerOrderCondition.builder()
                .merchantId(user.getMerchantId())
                .storeId(Optional.ofNullable(orderRequest.getStoreId()).orElse(user.getStoreId()))
                .storeUserIds(storeUserId == null ? null : Arrays.asList(storeUserId))
                .status(orderRequest.getStatus())
                .orderNumber(orderRequest.getOrderNumber())
                .payEntry(orderRequest.getPayEntry())
                .mobile(orderRequest.getMobile())
                .startTime(orderRequest.getStartTime())
                .endTime(orderRequest.getEndTime())
                .page(orderRequest.getPage())
                .build();

        PageResponse<MbrConsumerOrderDTO> pageResponse = mbrOrderService.queryConsumerList(condition);
        List<MbrConsumerOrderResponse> list = pageResponse.getItems().stream()
                .map(MbrConsumerOrderResponse::from).collect(Collectors.toList());

        // CsvUtil receives the header labels and, through fieldList, the MbrConsumerOrderResponse
        // property names to read from each mapped item, in column order.
        List<String> headerList = Arrays.asList("序号", "订单号", "订单金额", "支付状态", "支付方式", "交易时间", "支付时间");
        List<String> fieldList = Arrays.asList("orderNumber", "orderAmount", "status", "payEntry", "paidTime", "paidTime");

        // The download headers are set by RequestHeadersUtil before CsvUtil writes any bytes, so
        // they still take effect even though the stream was obtained first.
        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "消费订单列表");
        // An IOException while writing is printed and swallowed, so the client keeps whatever
        // bytes were already sent. The finally block closes the stream on both the success and the
        // failure path.
        try {
            CsvUtil.exportCsv(out, headerList, fieldList, list, true);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }


    /**
     * Pages recharge orders for the user's merchant. The store always comes from the session user;
     * the request cannot choose another one.
     */
    @ApiOperation(value = "查询充值订单列表-分页")
    @RequestMapping(value = "/query-recharge-list", method = RequestMethod.GET)
    @Login
    public Response<PageResponse<MbrRechargeOrderResponse>> queryRechargeList(@Validated QueryMbrRechargeOrderRequest request,
                                                                              BindingResult bindingResult) {
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser)ThreadContext.get("current_login_user_key");

        QueryMbrRechargeOrderCondition condition = QueryMbrRechargeOrderCondition.builder()
                .merchantId(user.getMerchantId()).storeId(user.getStoreId())
                .orderNumber(request.getOrderNumber())
                .mobile(request.getMobile())
                .startTime(request.getStartTime())
                .endTime(request.getEndTime())
                .page(request.getPage())
                .build();

        PageResponse<MbrRechargeOrderDTO> pageResponse = mbrOrderService.queryRechargeList(condition);

        // Items are mapped only when the total is positive. A zero total yields an empty list
        // without touching the service's item list at all.
        long rows = pageResponse.getTotal();
        List<MbrRechargeOrderResponse> list = Collections.emptyList();
        if (rows > 0) {
            list = pageResponse.getItems().stream()
                    .map(MbrRechargeOrderResponse::from).collect(Collectors.toList());
        }

        return ResponseUtils.success(new PageResponse<>(rows, list));
    }

    /**
     * Pages count-card purchase orders. Request fields are copied by matching property name into
     * the condition, and the merchant id is then overwritten from the session user so the request
     * cannot pick another merchant.
     */
    @ApiOperation("查询次卡购买订单列表-分页")
    @RequestMapping(value = "/count-card/query-buy-list", method = RequestMethod.GET)
    @Login
    public Response<PageResponse<MbrBuyCountCardOrderResponse>> queryBuyCountCardList(@Validated QueryMbrBuyCountCardRequest request,
                                                                                      BindingResult bindingResult) {
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        PageResponse<MbrBuyCountCardOrderResponse> pageResponse = new PageResponse<>();
        QueryMbrBuyCountCardOrderCondition condition = new QueryMbrBuyCountCardOrderCondition();
        BeanUtils.copyProperties(request, condition);
        condition.setMerchantId(user.getMerchantId());
        PageResponse<MbrBuyCountCardOrderDTO> dtoPageResponse = mbrOrderService.queryBuyCountCardList(condition);
        // Copies paging metadata such as the total into the response page. The items are replaced
        // a few lines below, because the DTO and response element types differ.
        BeanUtils.copyProperties(dtoPageResponse, pageResponse);
        List<MbrBuyCountCardOrderResponse> list = dtoPageResponse.getItems().stream().map(e -> {
            MbrBuyCountCardOrderResponse mbrBuyCountCardOrderResponse = new MbrBuyCountCardOrderResponse();
            BeanUtils.copyProperties(e, mbrBuyCountCardOrderResponse);
            // The copied mobile is replaced with the StrUtils.encodeMobilePhone form of the DTO's
            // number before the response is returned.
            mbrBuyCountCardOrderResponse.setMemberMobile(StrUtils.encodeMobilePhone(e.getMemberMobile()));
            return mbrBuyCountCardOrderResponse;
        }).collect(Collectors.toList());
        pageResponse.setItems(list);
        return ResponseUtils.success(pageResponse);
    }

    /**
     * Reads its filters from raw request parameters rather than a bound request object, and
     * exports one large page of count-card purchases as CSV.
     */
    @Login
    @RequestMapping(value = "/export/countcard-buy-list", produces = MediaType.APPLICATION_JSON_VALUE, method = {RequestMethod.GET, RequestMethod.POST})
    @ApiOperation(value = "次卡购买订单列表导出")
    public void exportCountcardBuyList(HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        QueryMbrBuyCountCardOrderCondition condition = new QueryMbrBuyCountCardOrderCondition();
        condition.setMerchantId(user.getMerchantId());
        // The pageNO parameter must be present and numeric. Otherwise Integer.valueOf throws
        // NumberFormatException before anything is written to the response.
        condition.setPageNO(Integer.valueOf(request.getParameter("pageNO")));
        // The page size is fixed at 20000, so one call exports at most 20000 rows. For example,
        // pageNO=3 asks the service for the third block of 20000.
        condition.setPageSize(20000);
        // Time parameters must match the full yyyy-MM-dd HH:mm:ss pattern. A mismatch makes parse
        // throw ParseException, which propagates out of the method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        // Each filter is applied only when its parameter is non-empty. The numeric ones go through
        // Long.valueOf and throw NumberFormatException on text that is not a number.
        if (!StringUtils.isEmpty(startTime)) {
            condition.setStartTime(sdf.parse(startTime));
        }
        if (!StringUtils.isEmpty(endTime)) {
            condition.setEndTime(sdf.parse(endTime));
        }
        if (!StringUtils.isEmpty(request.getParameter("mobile"))) {
            condition.setMobile(request.getParameter("mobile"));
        }
        if (!StringUtils.isEmpty(request.getParameter("orderNumber"))) {
            condition.setOrderNumber(request.getParameter("orderNumber"));
        }
        if (!StringUtils.isEmpty(request.getParameter("countCardId"))) {
            condition.setCountCardId(Long.valueOf(request.getParameter("countCardId")));
        }
        if (!StringUtils.isEmpty(request.getParameter("storeUserId"))) {
            condition.setStoreUserId(Long.valueOf(request.getParameter("storeUserId")));
        }
        if (!StringUtils.isEmpty(request.getParameter("storeId"))) {
            condition.setStoreId(Long.valueOf(request.getParameter("storeId")));
        }

        List<String> headerList = Arrays.asList("序号", "订单号", "会员手机号", "次卡名称", "次卡项目", "次卡价格", "次卡次数", "支付时间");
        List<String> fieldList = Arrays.asList("orderNumber", "memberMobile", "countCardName", "countCardItemNames", "countCardAmount", "totalCount", "buyTime");
        // The service DTOs are exported as they are, so fieldList names MbrBuyCountCardOrderDTO
        // properties. Only the first page's items from the returned page are used.
        List<MbrBuyCountCardOrderDTO> list = mbrOrderService.queryBuyCountCardList(condition).getItems();

        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "次卡购买记录");
        try {
            CsvUtil.exportCsv(out, headerList, fieldList, list, true);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Pages count-card verification records. Request fields are copied by name, then merchantId is
     * forced from the session, and validStatus is mapped onto the condition's status because the
     * two names differ.
     */
    @ApiOperation("查询次卡使用列表-分页")
    @RequestMapping(value = "/count-card/query-use-list", method = RequestMethod.GET)
    @Login
    public Response<PageResponse<MbrUseCountCardRecordResponse>> queryUseCountCardList(@Validated QueryMbrUseCountCardRequest request,
                                                                                       BindingResult bindingResult) {
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        PageResponse<MbrUseCountCardRecordResponse> pageResponse = new PageResponse<>();
        FindCountcardVerifyListCondition condition = new FindCountcardVerifyListCondition();
        BeanUtils.copyProperties(request, condition);
        condition.setMerchantId(user.getMerchantId());
        condition.setStatus(request.getValidStatus());
        PageResponse<CountcardVerifyListDTO> dtoPageResponse = mbrCountcardService.findCountcardVerifyList(condition);
        // Copies paging metadata such as the total across. The items are rebuilt below, since
        // response and DTO element types differ.
        BeanUtils.copyProperties(dtoPageResponse, pageResponse);
        List<MbrUseCountCardRecordResponse> list = dtoPageResponse.getItems().stream().map(e -> {
            MbrUseCountCardRecordResponse mbrUseCountCardRecordResponse = new MbrUseCountCardRecordResponse();
            BeanUtils.copyProperties(e, mbrUseCountCardRecordResponse);
            // These fields are renamed between the DTO and the response (countcardName to
            // countCardName, proSkuName to countCardItemName, consumerCount to useCount), so
            // copyProperties alone would leave them empty. The mobile is also re-encoded here.
            mbrUseCountCardRecordResponse.setCountCardName(e.getCountcardName());
            mbrUseCountCardRecordResponse.setCountCardItemName(e.getProSkuName());
            mbrUseCountCardRecordResponse.setMemberMobile(StrUtils.encodeMobilePhone(e.getMobile()));
            mbrUseCountCardRecordResponse.setUseCount(e.getConsumerCount());
            return mbrUseCountCardRecordResponse;
        }).collect(Collectors.toList());
        pageResponse.setItems(list);
        return ResponseUtils.success(pageResponse);
    }

    /**
     * Exports count-card verification records from raw request parameters, with the same pageNO,
     * page-size and date-format rules as the purchase export.
     */
    @Login
    @RequestMapping(value = "/export/countcard-use-list", produces = MediaType.APPLICATION_JSON_VALUE, method = {RequestMethod.GET, RequestMethod.POST})
    @ApiOperation(value = "次卡使用列表导出")
    public void exportCountcardUseList(HttpServletResponse response, HttpServletRequest request) throws IOException, ParseException {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        FindCountcardVerifyListCondition condition = new FindCountcardVerifyListCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setPageNO(Integer.valueOf(request.getParameter("pageNO")));
        condition.setPageSize(20000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        if (!StringUtils.isEmpty(startTime)) {
            condition.setStartTime(sdf.parse(startTime));
        }
        if (!StringUtils.isEmpty(endTime)) {
            condition.setEndTime(sdf.parse(endTime));
        }
        if (!StringUtils.isEmpty(request.getParameter("mobile"))) {
            condition.setMobile(request.getParameter("mobile"));
        }
        // The status parameter is parsed as a Byte. Values outside -128 to 127, or non-numeric
        // text, throw NumberFormatException.
        if (!StringUtils.isEmpty(request.getParameter("status"))) {
            condition.setStatus(Byte.valueOf(request.getParameter("status")));
        }
        if (!StringUtils.isEmpty(request.getParameter("countCardId"))) {
            condition.setCountCardId(Long.valueOf(request.getParameter("countCardId")));
        }
        if (!StringUtils.isEmpty(request.getParameter("storeUserId"))) {
            condition.setStoreUserId(Long.valueOf(request.getParameter("storeUserId")));
        }
        if (!StringUtils.isEmpty(request.getParameter("storeId"))) {
            condition.setStoreId(Long.valueOf(request.getParameter("storeId")));
        }

        List<String> headerList = Arrays.asList("序号", "次卡名称", "次卡项目", "会员手机号", "消费次数", "剩余次数", "门店名称", "操作人", "核销时间", "状态");
        List<String> fieldList = Arrays.asList("countcardName", "proSkuName", "mobile", "consumerCount", "remainCount", "storeName", "operator", "useTime", "status");
        // The verification DTOs are exported as they are, so fieldList names
        // CountcardVerifyListDTO properties such as countcardName and consumerCount.
        List<CountcardVerifyListDTO> list = mbrCountcardService.findCountcardVerifyList(condition).getItems();

        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "次卡使用记录");
        try {
            CsvUtil.exportCsv(out, headerList, fieldList, list, true);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Returns the full detail of one consumption order, looked up by order number, including
     * operator, member, points, refunds and SKUs.
     */
    @ApiOperation(value = "(新)消费订单详情")
    @GetMapping("/detail/{orderNumber}")
    @Login
    public Response<MbrConsumerOrderDetailResponse> orderDetail(
            @PathVariable @ApiParam("订单编号") String orderNumber) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrConsumerOrderDetailDTO consumerOrderDetail = mbrOrderService.getConsumerOrderDetail(orderNumber);
        // A missing order and an order belonging to another merchant both produce an empty success
        // response, so the caller cannot tell the two apart.
        if (consumerOrderDetail == null || !Objects.equals(user.getMerchantId(), consumerOrderDetail.getMbrOrderDTO().getMerchantId())) { return ResponseUtils.success(); }
        MbrOrderDTO order = consumerOrderDetail.getMbrOrderDTO();
        OperatorDTO operator = consumerOrderDetail.getOperatorDTO();
        InMember member = consumerOrderDetail.getMember();
        MbrConsumerOrderDetailDTO.Account account = consumerOrderDetail.getAccount();
        // PayTerminalEnum.of may return null for an unknown terminal code. The builder then falls
        // back to the default terminal label.
        PayTerminalEnum payTerminalEnum = PayTerminalEnum.of(order.getPayTerminal());

        MbrConsumerOrderDetailResponse.MbrConsumerOrderDetailResponseBuilder builder =
                MbrConsumerOrderDetailResponse.builder()
                        .id(order.getId())
                        .orderNumber(order.getOrderNumber())
                        .payEntry(order.getPayEntry())
                        .orderPayNumber(order.getOrderPayNumber())
                        .storeName(operator == null ? "商户主账号" : operator.getStoreName())
                        .storeUserName(operator == null ? "商户主账号" : operator.getRealname())
                        .terminal(order.getPayTerminal())
                        .terminalName(payTerminalEnum != null ? payTerminalEnum.name : "默认终端")
                        .orderAmount(order.getOrderAmount())
                        .realPayAmount(order.getPaidAmount())
                        .discountAmount(order.getDiscountAmount())
                        .status(order.getStatus())
                        .remark(order.getRemark())
                        .paidTime(order.getPaidTime())
                        .memberMobile(member == null ? null : StrUtils.encodeMobilePhone(member.getMobile()))
                        .enable(member == null ? null : member.getEnable())
                        .currentScore(account == null ? null : account.getCurrentScore())
                        .couponName(consumerOrderDetail.getCouponName())
                        .refundable(consumerOrderDetail.getRefundable());
        List<MbrConsumerOrderDetailDTO.Refund> refunds = consumerOrderDetail.getRefunds();
        // Refunds and SKUs are set on the builder only when their lists are non-empty, so
        // otherwise those fields keep the builder's default.
        if (!CollectionUtils.isEmpty(refunds)) {
            List<MbrConsumerOrderDetailResponse.Refund> refundList = refunds.stream()
                    .map(MbrConsumerOrderDetailResponse.Refund::from).collect(Collectors.toList());
            builder.refundDetails(refundList);
        }
        List<MbrOrderProDetailDTO> skus = consumerOrderDetail.getSkus();
        if (!CollectionUtils.isEmpty(skus)) {
            // Sku.from may yield null for an entry, and those entries are filtered out before the
            // list is set on the builder.
            List<MbrConsumerOrderDetailResponse.Sku> skuList = skus.stream()
                    .map(MbrConsumerOrderDetailResponse.Sku::from)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            builder.skus(skuList);
        }
        return ResponseUtils.success(builder.build());
    }

    /**
     * Returns the coupon and member-level discount breakdown of one consumption order.
     */
    @ApiOperation(value = "消费订单优惠明细")
    @GetMapping("/discount-detail/{orderNumber}")
    @Login
    public Response<MbrConsumerOrderDiscountDetailResponse> orderDiscountDetail(
            @PathVariable @ApiParam("订单编号") String orderNumber){
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderDTO owner = mbrOrderService.getByOrderNumber(orderNumber);
        // An order that exists under a different merchant returns an empty success response before
        // any discount data is loaded.
        if (owner != null && !Objects.equals(user.getMerchantId(), owner.getMerchantId())) { return ResponseUtils.success(); }
        MbrOrderDiscountDetailDTO discountDetail = mbrOrderService.getConsumerOrderDiscountDetail(orderNumber);
        if (discountDetail == null) { return ResponseUtils.success(); }
        MbrConsumerOrderDiscountDetailResponse response = new MbrConsumerOrderDiscountDetailResponse();
        // Top-level properties are copied by name. The nested coupon and level infos are of
        // different types, so they are copied separately below and set only when present.
        BeanUtils.copyProperties(discountDetail, response);

        Optional.ofNullable(discountDetail.getCouponDisCountInfo()).ifPresent(info -> {
            MbrConsumerOrderDiscountDetailResponse.CouponDisCountInfo couponInfo =
                    new MbrConsumerOrderDiscountDetailResponse.CouponDisCountInfo();
            BeanUtils.copyProperties(info, couponInfo);
            response.setCouponDisCountInfo(couponInfo);
        });

        Optional.ofNullable(discountDetail.getMbrLevelDiscountInfo()).ifPresent(info -> {
            MbrConsumerOrderDiscountDetailResponse.MbrLevelDiscountInfo levelInfo =
                    new MbrConsumerOrderDiscountDetailResponse.MbrLevelDiscountInfo();
            BeanUtils.copyProperties(info, levelInfo);
            response.setMbrLevelDiscountInfo(levelInfo);
        });

        return ResponseUtils.success(response);
    }

    /**
     * The legacy consumption list filters by the session user's store-user id, not the request's,
     * and takes page number and page size from the request's page object.
     */
    @RequestMapping(value = "/consumer-list", method = {RequestMethod.GET, RequestMethod.POST})
    @ApiOperation(value = "(旧-弃用)加载会员消费记录")
    @Login
    @Deprecated
    public Response<PagingResult<MbrOrderList>> consumerList(@Validated MbrConsumeRecordRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderListCondition condition = new MbrOrderListCondition();
        condition.setOrderNumber(request.getOrderNumber());
        condition.setMobile(request.getMobile());
        condition.setStoreId(request.getStoreId());
        condition.setStartTime(request.getStartTime());
        condition.setEndTime(request.getEndTime());
        condition.setType(MbrOrderType.CONSUME.value);
        condition.setMerchantId(user.getMerchantId());
        condition.setPageNumber(request.getPage().getPageNO());
        condition.setPageSize(request.getPage().getEveryPageCount());
        condition.setStoreUserId(user.getStoreUserId());
        condition.setStoreUserName(request.getStoreUserName());
        condition.setPayEntry(request.getPayEntry());
        condition.setPayStatus(request.getStatus());
        PagingResult<MbrOrderList> result = mbrOrderQuery.webMbrOrderList(condition);
        // Mobiles are encoded in place on the returned items before the result is sent.
        result.getItems().forEach(s -> s.setMobile(StrUtils.encodeMobilePhone(s.getMobile())));
        return ResponseUtils.success(result);
    }

    /**
     * The legacy detail endpoint checks merchant ownership through mbrOrderService.get before
     * loading the detail through mbrOrderQuery. A missing or foreign order returns an empty
     * success.
     */
    @RequestMapping(value = "/order-detail", method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @Deprecated
    public Response<MbrOrderDetail> orderDetail(Long mbrOrderId) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderDTO owner = mbrOrderService.get(mbrOrderId);
        if (owner == null || !Objects.equals(user.getMerchantId(), owner.getMerchantId())) { return ResponseUtils.success(); }
        MbrOrderDetail detail = mbrOrderQuery.mbrOrderDetail(mbrOrderId);
        return ResponseUtils.success(detail);
    }

    /**
     * Lists every PayEntryEnum entry except the one whose value is -1, as name/value string maps.
     * For example, an entry with value 3 becomes {"name": its name, "value": "3"}.
     */
    @RequestMapping(value = "/order-payEntry",method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    public Response<List<Map<String, String>>> orderPayEntry() {
        List<Map<String, String>> result = new ArrayList<>();
        for (PayEntryEnum payEntry : PayEntryEnum.values()) {
            if (payEntry.value == -1) {
                continue;
            }
            Map<String, String> data = new HashMap<>();
            data.put("name",payEntry.name);
            data.put("value",payEntry.value + "");
            result.add(data);
        }
        return ResponseUtils.success(result);
    }


    /**
     * Legacy consumption-record export that writes the CSV by hand through a GBK writer instead of
     * CsvUtil, using the same 20000-row page rule as the other exports.
     */
    @RequestMapping(value = "/export/consumer-list", produces = MediaType.APPLICATION_JSON_VALUE, method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @ApiOperation(value = "会员消费记录导出")
    public void exportConsumerList(HttpServletResponse response,HttpServletRequest request) throws IOException, ParseException {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderListCondition condition = new MbrOrderListCondition();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = request.getParameter("startTime");
        String endTime = request.getParameter("endTime");
        String storeUserName = request.getParameter("storeUserName");
        String status = request.getParameter("status");

        // orderNumber and mobile are set even when absent or empty, unlike the other filters
        // below, which are skipped when empty.
        condition.setOrderNumber(request.getParameter("orderNumber"));
        condition.setMobile(request.getParameter("mobile"));
        if (!StringUtils.isEmpty(request.getParameter("storeId"))) {
            condition.setStoreId(Long.valueOf(request.getParameter("storeId")));
        }
        if (!StringUtils.isEmpty(startTime)) {
            condition.setStartTime(sdf.parse(startTime));
        }
        if (!StringUtils.isEmpty(endTime)) {
            condition.setEndTime(sdf.parse(endTime));
        }
        if (!StringUtils.isEmpty(storeUserName)) {
            condition.setStoreUserName(storeUserName);
        }
        if (StringUtils.isNotEmpty(status)) {
            // NumberUtils.toInt returns 0 for a status that is not a number, so a value such as
            // "x" filters on status 0 instead of failing.
            condition.setPayStatus(NumberUtils.toInt(status));
        }
        condition.setType(MbrOrderType.CONSUME.value);
        condition.setMerchantId(user.getMerchantId());
        condition.setPageNumber(Integer.valueOf(request.getParameter("pageNO")));
        condition.setPageSize(20000);
        condition.setStoreUserId(user.getStoreUserId());

        String payEntry = request.getParameter("payEntry");
        // A blank payEntry leaves that filter null. Non-blank text that is not a number makes
        // Integer.valueOf throw.
        condition.setPayEntry(StringUtils.isBlank(payEntry) ? null : Integer.valueOf(payEntry));

        OutputStream out = response.getOutputStream();
        RequestHeadersUtil.exportRequestHeader(response, "会员消费记录");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // The query runs inside the try, so its failures also reach the catch block that
            // resets the response.
            PagingResult<MbrOrderList> result = mbrOrderQuery.webMbrOrderList(condition);
            List<MbrOrderList> mbrOrderLists = new ArrayList<>();
            result.getItems().forEach(mbrOrder -> {
                mbrOrder.setMobile(StrUtils.encodeMobilePhone(mbrOrder.getMobile()));
                mbrOrderLists.add(mbrOrder);
            });

            // Output is encoded as GBK rather than UTF-8. Each record, the header included, ends
            // with a bare \r.
            osw = new OutputStreamWriter(out, "GBK");
            bw = new BufferedWriter(osw);
            bw.append("序号").append(",")
                    .append("交易单号").append(",")
                    .append("手机号").append(",")
                    .append("消费金额").append(",")
                    .append("会员优惠").append(",")
                    .append("扣款金额").append(",")
                    .append("支付状态").append(",")
                    .append("支付方式").append(",")
                    .append("交易门店").append(",")
                    .append("门店店员").append(",")
                    .append("支付时间").append(",");

            bw.append("\r");
            // With no rows, only the header line is sent. Returning from inside the try still runs
            // the finally block, which closes the writer and so flushes that header.
            if (mbrOrderLists.isEmpty()) {
                return;
            }
            // Paid time is written to minute precision, unlike the second precision accepted for
            // the input filters.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            int myOrderListSize = mbrOrderLists.size();
            for (int item = 0; item < myOrderListSize; item++) {
                MbrOrderList mbrOrder = mbrOrderLists.get(item);
                // The first column is a 1-based sequence number (item + 1). Null amounts, status
                // and pay entry become empty cells, and status and pay entry are written as their
                // enum names rather than codes.
                bw.append(String.valueOf(item + 1)).append(",")
                        .append(StringUtils.isEmpty(mbrOrder.getOrderNumber()) ? "" : getCompleteExcelString(mbrOrder.getOrderNumber())).append(",")
                        .append(StringUtils.isEmpty(mbrOrder.getMobile()) ? "" : mbrOrder.getMobile()).append(",")
                        .append(mbrOrder.getOrderAmount() != null ? String.valueOf(mbrOrder.getOrderAmount()) : "").append(",")
                        .append(StringUtils.isEmpty(String.valueOf(mbrOrder.getDiscountAmount())) ? "" : String.valueOf(mbrOrder.getDiscountAmount())).append(",")
                        .append(mbrOrder.getPaidAmount() != null ? String.valueOf(mbrOrder.getPaidAmount()) : "").append(",")
                        .append(mbrOrder.getStatus() != null ? MbrOrderStatus.of(mbrOrder.getStatus()).name : "").append(",")
                        .append(mbrOrder.getPayEntry() != null ? PayEntryEnum.of(mbrOrder.getPayEntry()).name : "").append(",")
                        .append(mbrOrder.getStoreName()).append(",")
                        .append(StringUtils.isEmpty(mbrOrder.getStoreUserName()) ? "" : mbrOrder.getStoreUserName()).append(",")
                        .append(mbrOrder.getPaidTime() != null ? simpleDateFormat.format(mbrOrder.getPaidTime()) : "").append("\r");
            }
        } catch (Exception e) {
            // If nothing has reached the client yet, the writers and stream are dropped and the
            // response is reset, so the finally block closes nothing and the servlet container
            // handles the rethrown IOException. Once the response is committed, the streams are
            // still closed in the finally block.
            if (!response.isCommitted()) {
                bw = null;
                osw = null;
                out = null;
                response.reset();
            }
            throw new IOException(e);
        } finally {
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
     * Changes an order's remark only after confirming that the order exists and belongs to the
     * session user's merchant. A missing order and a foreign order get the same error message.
     */
    @ApiOperation(value = "会员消费记录--编辑订单备注")
    @RequestMapping(value = "/edit-remark", method = RequestMethod.POST)
    @Login
    public Response editRemark(@Validated @RequestBody MbrOrderEditRemarkRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderDTO owner = mbrOrderService.get(request.getId());
        if (owner == null || !Objects.equals(user.getMerchantId(), owner.getMerchantId())) {
            return ResponseUtils.error("", "订单不存在");
        }
        mbrOrderService.editRemark(request.getId(), request.getRemark());
        return ResponseUtils.success();
    }
}

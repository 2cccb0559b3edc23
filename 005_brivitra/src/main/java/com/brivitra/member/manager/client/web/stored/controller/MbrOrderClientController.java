/*
 * Serves the dual-screen terminal's member-order screens under /mbr/order: consumption, recharge
 * and count-card lists, order and discount detail, count-card usage, remark edits and flow
 * statistics. Each handler first takes the ThreadLocalUser stored in ThreadContext under
 * "current_login_user_key" and puts its merchant id into a condition object. Depending on the user
 * type, it also adds the user's store id or store-user id. The handler then calls one of the
 * injected query or service beans and copies the returned DTOs into response types with BeanUtils
 * or explicit setters. The handlers share only the injected beans and keep no state between
 * requests.
 */
package com.brivitra.member.manager.client.web.stored.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.countcard.mvc.service.MbrCountcardService;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyListDTO;
import com.brivitra.member.business.coupon.ddd.query.MbrCouponQuery;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderDetailCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderListCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderDetail;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.query.MbrOrderQuery;
import com.brivitra.member.business.stored.ddd.query.dto.AppMbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.MbrOrderService;
import com.brivitra.member.business.stored.mvc.service.condition.OrderAllCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrBuyCountCardOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrConsumerOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrRechargeOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryOrderCountCondition;
import com.brivitra.member.business.stored.mvc.service.dto.MbrBuyCountCardOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDiscountDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrRechargeOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderInfoCountDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderListDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.stored.request.ConsumerOrderListRequest;
import com.brivitra.member.manager.client.web.stored.request.CountCardOrderRequest;
import com.brivitra.member.manager.client.web.stored.request.MbrEditOrderRemarkRequest;
import com.brivitra.member.manager.client.web.stored.request.OrderAllRequest;
import com.brivitra.member.manager.client.web.stored.request.QueryMbrOrderRequest;
import com.brivitra.member.manager.client.web.stored.request.QueryOrderCountRequest;
import com.brivitra.member.manager.client.web.stored.request.RechargeOrderListRequest;
import com.brivitra.member.manager.client.web.stored.response.ConsumerListResponse;
import com.brivitra.member.manager.client.web.stored.response.CountCardOrderResponse;
import com.brivitra.member.manager.client.web.stored.response.CountCardRecordResponse;
import com.brivitra.member.manager.client.web.stored.response.OrderCountResponse;
import com.brivitra.member.manager.client.web.stored.response.OrderDetailResponse;
import com.brivitra.member.manager.client.web.stored.response.OrderDiscountDetailResponse;
import com.brivitra.member.manager.client.web.stored.response.OrderListResponse;
import com.brivitra.member.manager.client.web.stored.response.OrderProResponse;
import com.brivitra.member.manager.client.web.stored.response.RechargeListResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.stored.request.order.CountCardRecordRequest;
import com.brivitra.microservice.common.Page;
import com.brivitra.microservice.common.PageResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.partner.platform.dao.InStoreUserMapper;
import com.brivitra.partner.platform.model.InStoreUser;
import com.brivitra.partner.platform.model.InStoreUserExample;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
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
 * 会员订单
 */
@RestController
@Api(tags = "双屏机订单", value = "双屏机订单")
@RequestMapping(value = "/mbr/order", produces = {"application/json"})
public class MbrOrderClientController extends BaseController {

    private final static Logger log = LoggerFactory.getLogger(MbrOrderClientController.class);

    @Autowired
    private MbrOrderQuery mbrOrderQuery;
    @Autowired
    private MbrCouponQuery mbrCouponQuery;
    @Autowired
    private MbrOrderService mbrOrderService;
    @Autowired
    private MbrCountcardService mbrCountcardService;

    // Used only by consumerOrderList, to turn a staff-name search into a list of store-user ids
    // before the order query runs.
    @Autowired
    private InStoreUserMapper inStoreUserMapper;

    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/consumer-list", method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @ApiOperation("会员消费列表(废弃)")
    @Deprecated
    public CamelResponse<PagingResult<AppMbrOrderDTO>> list(@Validated QueryMbrOrderRequest orderRequest) {
        // Relies on a ThreadLocalUser already being stored under this key for the current thread;
        // if none is stored, the getMerchantId call below fails on null.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderListCondition condition = new MbrOrderListCondition();
        // Same-named properties are copied first, so the setters that follow win. The order type
        // is forced to CONSUME, and the merchant id is always taken from the session, whatever the
        // request carried.
        BeanUtils.copyProperties(orderRequest, condition);
        condition.setType(MbrOrderType.CONSUME.value);
        condition.setMerchantId(user.getMerchantId());
        condition.setStoreId(orderRequest.getStoreId());
        condition.setStoreUserName(orderRequest.getStoreUserName());
        PagingResult<AppMbrOrderDTO> pagingResult = mbrOrderQuery.appMbrOrderList(condition);
        // The raw cast to CamelResponse produces the unchecked conversion that the method's
        // @SuppressWarnings annotation silences.
        return (CamelResponse) ResponseUtils.successCamel(pagingResult);
    }

    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/detail/{orderNumber}", method = {RequestMethod.GET, RequestMethod.POST})
    @Login
    @ApiOperation("会员订单详情(废弃)")
    @Deprecated
    public CamelResponse<MbrOrderDetail> detail(@PathVariable @ApiParam("订单编号") String orderNumber) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderDetailCondition mbrOrderDetailCondition = new MbrOrderDetailCondition();
        mbrOrderDetailCondition.setOrderNumber(orderNumber);
        // The lookup is limited to the session merchant, so an order number belonging to another
        // merchant gives the same null result as an unknown number.
        mbrOrderDetailCondition.setMerchantId(user.getMerchantId());
        MbrOrderDetail detail = mbrOrderQuery.aiCashierMbrOrderDetail(mbrOrderDetailCondition);
        // A missing order becomes a MemberPaymentException with an empty code and the message
        // "order not found", rather than an empty success response.
        if (null == detail) {
            throw new MemberPaymentException("", "查询订单不存在");
        }
        // The mobile number is replaced with its StrUtils.encodeMobilePhone form before the detail
        // leaves the server.
        detail.setMobile(StrUtils.encodeMobilePhone(detail.getMobile()));
        return (CamelResponse) ResponseUtils.successCamel(detail);
    }

    /**
     * 双屏机消费列表
     */
    @GetMapping(value = "/list-consumer-order")
    @Login
    @ApiOperation(value = "双屏机消费列表")
    public Response<PageResponse<ConsumerListResponse>> consumerOrderList(ConsumerOrderListRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMbrConsumerOrderCondition orderCondition = new QueryMbrConsumerOrderCondition();
        // The merchant id is set before copyProperties, so a request property with the same name
        // would overwrite it.
        orderCondition.setMerchantId(user.getMerchantId());
        BeanUtils.copyProperties(request, orderCondition);


        // Paging comes straight from the request's pageNO and pageSize; the service receives it
        // through the condition's page field.
        Page page = new Page(request.getPageNO(), request.getPageSize());
        orderCondition.setPage(page);

        //判断用户类型
        Integer userType = user.getUserType();
        // Any user type other than 0 is restricted to the session user's store. Type 0 keeps
        // whatever storeId the request copied in, or none.
        if (userType != 0) orderCondition.setStoreId(user.getStoreId());
        if (StringUtils.isNotBlank(request.getStoreUserName())){

            // The staff-name filter is a prefix match on realname: a search for "Li" becomes LIKE
            // "Li%". It is limited to the user's store under the same user-type rule as the
            // orders.
            InStoreUserExample example = new InStoreUserExample();
            InStoreUserExample.Criteria criteria = example.createCriteria();
            criteria.andRealnameLike(request.getStoreUserName()+"%");
            if (userType != 0){
                orderCondition.setStoreId(user.getStoreId());
                criteria.andStoreIdEqualTo(user.getStoreId());
            }
            List<InStoreUser> inStoreUsers = inStoreUserMapper.selectByExample(example);
            // If no staff member matches the name, the method returns an empty success response at
            // once and never queries orders.
            if (CollectionUtils.isEmpty(inStoreUsers))
                return com.brivitra.microservice.common.ResponseUtils.success();
            List<Long> storeUserIds = inStoreUsers.stream().map(InStoreUser::getId).collect(Collectors.toList());
            // A second guard for the id list. It can only be empty if the user list was empty,
            // which the check above already handles.
            if (CollectionUtils.isEmpty(storeUserIds))
                return com.brivitra.microservice.common.ResponseUtils.success();
            // The matched ids restrict the order query to orders taken by those staff members.
            orderCondition.setStoreUserIds(storeUserIds);
        }

        // The service returns one page of consumption DTOs, and getItems is iterated directly, so
        // the service must return a non-null item list.
        PageResponse<MbrConsumerOrderDTO> orderDTOPageResponse = mbrOrderService.queryConsumerList(orderCondition);
        List<ConsumerListResponse> result=new ArrayList<>();
        // Each DTO is copied property by property into a ConsumerListResponse, so only fields
        // whose names and types match are carried over.
        orderDTOPageResponse.getItems().forEach(e -> {
            ConsumerListResponse response=new ConsumerListResponse();
            BeanUtils.copyProperties(e,response);
            result.add(response);
        });
        // The outgoing page carries only the total and the converted items; any other paging
        // fields of the service response are not copied.
        PageResponse<ConsumerListResponse> pageResponse = new PageResponse<>();
        pageResponse.setTotal(orderDTOPageResponse.getTotal());
        pageResponse.setItems(result);
        return com.brivitra.microservice.common.ResponseUtils.success(pageResponse);
    }

    /**
     * 双屏机充值记录
     */
    @GetMapping(value = "/list-recharge-order")
    @Login
    @ApiOperation(value = "双屏机充值订单")
    public Response<PageResponse<RechargeListResponse>> rechargeOrderList(RechargeOrderListRequest rechargeOrderListRequest) {
        // Follows the same steps as consumerOrderList: take the merchant from the session, copy
        // the request, set the page, then restrict non-zero user types to their store. There is no
        // staff-name lookup here.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMbrRechargeOrderCondition condition = new QueryMbrRechargeOrderCondition();
        condition.setMerchantId(user.getMerchantId());
        BeanUtils.copyProperties(rechargeOrderListRequest, condition);
        Page page = new Page(rechargeOrderListRequest.getPageNO(), rechargeOrderListRequest.getPageSize());
        condition.setPage(page);
        Integer userType = user.getUserType();
        if (userType != 0){
            condition.setStoreId(user.getStoreId());
        }
        // Page metadata is limited to the total, which is set explicitly. Items are converted one
        // by one with copyProperties.
        PageResponse<MbrRechargeOrderDTO> mbrRechargeOrderDTOPageResponse = mbrOrderService.queryRechargeList(condition);
        PageResponse<RechargeListResponse> response = new PageResponse<>();
        response.setTotal(mbrRechargeOrderDTOPageResponse.getTotal());
        List<RechargeListResponse> result = new ArrayList<>();
        mbrRechargeOrderDTOPageResponse.getItems().forEach(e -> {
            RechargeListResponse rechargeListResponse = new RechargeListResponse();
            BeanUtils.copyProperties(e, rechargeListResponse);
            result.add(rechargeListResponse);
        });
        response.setItems(result);
        return com.brivitra.microservice.common.ResponseUtils.success(response);
    }

    /**
     * 双屏机次卡销售明细
     */
    @GetMapping(value = "/list-countcard-order")
    @Login
    @ApiOperation(value = "双屏机次卡销售明细")
    public Response<PageResponse<CountCardOrderResponse>> countCardOrderList(@Validated CountCardOrderRequest request) {
        // The condition is filled field by field because the request names differ, for example
        // phone becomes mobile and pageNO and pageSize are set directly. Only the merchant id
        // limits the results; no store or store-user restriction is applied here.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryMbrBuyCountCardOrderCondition condition = new QueryMbrBuyCountCardOrderCondition();
        condition.setMerchantId(user.getMerchantId());
        condition.setStartTime(request.getStartTime());
        condition.setEndTime(request.getEndTime());
        condition.setMobile(request.getPhone());
        condition.setCardName(request.getCardName());
        condition.setPageNO(request.getPageNO());
        condition.setPageSize(request.getPageSize());

        PageResponse<MbrBuyCountCardOrderDTO> mbrBuyCountCardOrderDTOPageResponse = mbrOrderService.queryBuyCountCardList(condition);
        PageResponse<CountCardOrderResponse> result = new PageResponse<>();
        // The total and other paging properties are copied first. The items list copied here is
        // then replaced by the converted list below.
        BeanUtils.copyProperties(mbrBuyCountCardOrderDTOPageResponse, result);
        List<CountCardOrderResponse> lists = new ArrayList<>();
        mbrBuyCountCardOrderDTOPageResponse.getItems().forEach(e -> {
            CountCardOrderResponse response = new CountCardOrderResponse();
            // countCardImage holds a JSON snapshot of the count card. It is parsed to get the card
            // price and the list of project SKUs, instead of reading the card's current
            // definition.
            CountcardDetailDTO countcardDetailDTO = JSON.parseObject(e.getCountCardImage(), CountcardDetailDTO.class);
            response.setOrderNumber(e.getOrderNumber());
            response.setCardName(e.getCountCardName());
            response.setPhone(e.getMemberMobile());
            response.setPaidTime(e.getBuyTime());
            response.setCardPrice(countcardDetailDTO.getPrice());
            response.setCardCount(e.getTotalCount());
            List<String> temp = new ArrayList<>();
            // If the snapshot has no project list, cards becomes an empty list rather than null.
            if(null != countcardDetailDTO.getProList()) {
                countcardDetailDTO.getProList().forEach(o -> {
                    temp.add(o.getProSkuName());
                });
            }
            response.setCards(temp);
            response.setStoreName(e.getStoreName());
            response.setStoreUserName(e.getStoreUserName());
            lists.add(response);
        });
        result.setItems(lists);
        return com.brivitra.microservice.common.ResponseUtils.success(result);
    }

    /**
     * 双屏机订单详情
     */
    @GetMapping(value = "/order-detail/{orderNumber}")
    @Login
    @ApiOperation(value = "双屏机订单详情")
    public Response<OrderDetailResponse> orderDetail(@PathVariable("orderNumber") String orderNumber) {
        // The detail is loaded by order number alone. The merchant check comes afterwards, against
        // the loaded order.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrConsumerOrderDetailDTO orderDetail = mbrOrderService.getConsumerOrderDetail(orderNumber);
        MbrOrderDTO order = orderDetail.getMbrOrderDTO();
        // An order that belongs to another merchant raises the same "order not found" exception as
        // a missing one.
        if (!Objects.equals(user.getMerchantId(), order.getMerchantId())) {
            throw new MemberPaymentException("", "查询订单不存在");
        }
        OperatorDTO operator = orderDetail.getOperatorDTO();
        InMember member = orderDetail.getMember();
        MbrConsumerOrderDetailDTO.Account account = orderDetail.getAccount();
        // Codes are turned into display names through each enum's of lookup. Only the pay terminal
        // is guarded against an unknown code, which gives "Other". A null operator shows "Merchant
        // main account" as both store and staff name, and a null member leaves phone and enable
        // null.
        OrderDetailResponse.OrderDetailResponseBuilder response = OrderDetailResponse.builder()
                .orderNumber(order.getOrderNumber())
                .status(order.getStatus())
                .statusName(MbrOrderStatus.of(order.getStatus()).name)
                .amount(order.getOrderAmount())
                .paidTime(order.getPaidTime())
                .discountAmount(order.getDiscountAmount())
                .entry(order.getPayEntry())
                .payEntryName(PayEntryEnum.of(order.getPayEntry()).name)
                .payType(order.getPayType())
                .payTypeName(PayTypeEnum.of(order.getPayType()).name)
                .payTerminal(order.getPayTerminal())
                .payTerminalName(PayTerminalEnum.of(order.getPayTerminal()) == null ? "其他" : PayTerminalEnum.of(order.getPayTerminal()).name)
                .storeName(operator == null ? "商户主账号" : operator.getStoreName())
                .storeUserName(operator == null ? "商户主账号" : operator.getRealname())
                .paidAmount(order.getPaidAmount())
                .totalRefundAmount(order.getRefundAmount())
                .remark(order.getRemark())
                .couponDiscountAmount(orderDetail.getCouponDiscountAmount())
                .couponName(orderDetail.getCouponName())
                .phone(member == null ? null : StrUtils.encodeMobilePhone(member.getMobile()))
                .enable(member == null ? null : member.getEnable());
        // Score and post-trade balance are filled only when the order has an account snapshot;
        // otherwise these builder fields stay unset.
        if (account != null) {
            response.score(account.getCurrentScore())
                    .postTradeScore(account.getPostTradeScore())
                    .postTradeBalance(account.getPostTradeBalance());
        }
        response.refundable(orderDetail.getRefundable());
        List<OrderProResponse> pros = new ArrayList<>();
        // For each SKU line, the image URL, name and product type come from its proImage JSON
        // snapshot. The original price, discounted price and quantity come from the line itself.
        if (orderDetail.getSkus() != null) {
            orderDetail.getSkus().forEach(e -> {
                OrderProResponse pro = new OrderProResponse();
                MbrOrderProSkuDTO mbrOrderProSkuDTO = JSON.parseObject(e.getProImage(), MbrOrderProSkuDTO.class);
                pro.setUrl(mbrOrderProSkuDTO.getPro().getImageUrl());
                pro.setName(mbrOrderProSkuDTO.getSkuName());
                pro.setOriginalPrice(e.getOriginalPrice());
                pro.setPrice(e.getPostDiscountPrice());
                pro.setNum(e.getQuantity());
                pro.setType(mbrOrderProSkuDTO.getPro().getType());
                pros.add(pro);
            });
        }
        response.orderPros(pros);

        // Refund details are set only when at least one refund exists; with none, the field stays
        // at the builder default.
        List<MbrConsumerOrderDetailDTO.Refund> refunds = orderDetail.getRefunds();
        if (!CollectionUtils.isEmpty(refunds)) {
            List<OrderDetailResponse.OrderDetailRefund> orderDetailRefundList = refunds.stream().map(OrderDetailResponse.OrderDetailRefund::from).collect(Collectors.toList());
            response.refundDetails(orderDetailRefundList);
        }
        return com.brivitra.microservice.common.ResponseUtils.success(response.build());
    }

    /**
     * 双屏机订单优惠明细
     */
    @GetMapping(value = "/order-discount-detail/{orderNumber}")
    @Login
    @ApiOperation(value = "双屏机订单优惠明细")
    public Response<OrderDiscountDetailResponse> orderDiscountDetail(@PathVariable("orderNumber") String orderNumber) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The order is looked up first only to check the merchant. An unknown number passes this
        // check and falls through to the discount query.
        MbrOrderDTO owner = mbrOrderService.getByOrderNumber(orderNumber);
        if (owner != null && !Objects.equals(user.getMerchantId(), owner.getMerchantId())) {
            throw new MemberPaymentException("", "查询订单不存在");
        }
        MbrOrderDiscountDetailDTO orderDiscountDetail = mbrOrderService.getConsumerOrderDiscountDetail(orderNumber);
        // When no discount detail exists, the response is a success with no data, not an error.
        if (orderDiscountDetail == null) {
            return com.brivitra.microservice.common.ResponseUtils.success();
        }
        OrderDiscountDetailResponse response = new OrderDiscountDetailResponse();
        // The top-level fields are copied here. The two nested objects are converted separately
        // below, because BeanUtils copies a property only when the source type is assignable to
        // the target type, and these service and response inner classes are different types.
        BeanUtils.copyProperties(orderDiscountDetail, response);
        // Each nested block is created only when the source has it, so an order without a coupon
        // or level discount leaves that field unset.
        Optional.ofNullable(orderDiscountDetail.getCouponDisCountInfo()).ifPresent(couponInfo -> {
            OrderDiscountDetailResponse.CouponDisCountInfo couponDisCountInfo = new OrderDiscountDetailResponse.CouponDisCountInfo();
            BeanUtils.copyProperties(couponInfo, couponDisCountInfo);
            response.setCouponDisCountInfo(couponDisCountInfo);
        });
        Optional.ofNullable(orderDiscountDetail.getMbrLevelDiscountInfo()).ifPresent(levelInfo -> {
            OrderDiscountDetailResponse.MbrLevelDiscountInfo mbrLevelDiscountInfo = new OrderDiscountDetailResponse.MbrLevelDiscountInfo();
            BeanUtils.copyProperties(levelInfo, mbrLevelDiscountInfo);
            response.setMbrLevelDiscountInfo(mbrLevelDiscountInfo);
        });
        return com.brivitra.microservice.common.ResponseUtils.success(response);
    }


    /**
     * 双屏机次卡核销明细
     */
    @ApiOperation("双屏机次卡核销明细")
    @RequestMapping(method = RequestMethod.GET,value = "/count-card/query-use-list")
    @Login
    public Response<PageResponse<CountCardRecordResponse>> queryUseCountCardList(@Validated CountCardRecordRequest countCardOrderRequest, BindingResult bindingResult) {
        // Validation errors on the request are handed to the inherited hasError before the session
        // user is read or any query runs.
        hasError(bindingResult);
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        PageResponse<CountCardRecordResponse> pageResponse = new PageResponse<>();
        FindCountcardVerifyListCondition condition = new FindCountcardVerifyListCondition();
        // The request is copied first and the merchant id is set afterwards, so the session
        // merchant always wins. As in countCardOrderList, no store restriction is added.
        BeanUtils.copyProperties(countCardOrderRequest, condition);
        condition.setMerchantId(user.getMerchantId());
        PageResponse<CountcardVerifyListDTO> dtoPageResponse = mbrCountcardService.findCountcardVerifyList(condition);
        // Paging properties are copied from the service page, and the items are then replaced with
        // the converted list.
        BeanUtils.copyProperties(dtoPageResponse, pageResponse);
        List<CountCardRecordResponse> list = dtoPageResponse.getItems().stream().map(e -> {
            CountCardRecordResponse countCardRecordResponse = new CountCardRecordResponse();
            BeanUtils.copyProperties(e, countCardRecordResponse);
            // These fields have different names in the DTO and the response, so they are set by
            // hand after the general copy. The mobile number is passed through encodeMobilePhone.
            countCardRecordResponse.setCountCardName(e.getCountcardName());
            countCardRecordResponse.setCountCardItemName(e.getProSkuName());
            countCardRecordResponse.setMemberMobile(StrUtils.encodeMobilePhone(e.getMobile()));
            countCardRecordResponse.setUseCount(e.getConsumerCount());
            return countCardRecordResponse;
        }).collect(Collectors.toList());
        pageResponse.setItems(list);
        return com.brivitra.microservice.common.ResponseUtils.success(pageResponse);
    }

    @ApiOperation("会员消费记录--编辑备注")
    @RequestMapping(method = RequestMethod.POST, value = "/edit-remark")
    @Login
    public Response editRemark(@Validated @RequestBody MbrEditOrderRemarkRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // The session merchant id is passed along with the order number and remark. The request
        // supplies only the order and the new text.
        mbrOrderService.editRemarkByOrderNumber(user.getMerchantId(), request.getOrderNumber(), request.getRemark());
        return com.brivitra.microservice.common.ResponseUtils.success();
    }

    @Login
    @GetMapping("/get-order-count")
    @ApiOperation("流水统计")
    public Response<OrderCountResponse> getOrderCount(@Validated QueryOrderCountRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        QueryOrderCountCondition condition = new QueryOrderCountCondition();
        BeanUtils.copyProperties(request, condition);
        condition.setMerchantId(user.getMerchantId());
        // The rule here differs from the list endpoints above: type 1 is limited to its store,
        // type 2 to its own store-user id, and any other type, including 0, counts across the
        // whole merchant.
        if (1 == user.getUserType()) {
            condition.setStoreId(user.getStoreId());
        } else if (2 == user.getUserType()) {
            condition.setStoreUserId(user.getStoreUserId());
        }
        OrderCountResponse response = new OrderCountResponse();
        // The statistics DTO is copied into the response by matching property names, so a field is
        // returned only if its name matches in both classes.
        OrderInfoCountDTO orderInfoCount = mbrOrderService.getOrderCount(condition);
        BeanUtils.copyProperties(orderInfoCount,response);
        return com.brivitra.microservice.common.ResponseUtils.success(response);
    }

    @Login
    @GetMapping("/query-order-list")
    @ApiOperation("流水统计列表")
    public Response<PageResponse<OrderListResponse>> queryOrderList(@Validated OrderAllRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        OrderAllCondition condition = new OrderAllCondition();
        BeanUtils.copyProperties(request, condition);
        condition.setMerchantId(user.getMerchantId());
        // Uses the same user-type rule as getOrderCount: type 1 gets a store filter, type 2 a
        // store-user filter, and other types see all of the merchant's orders.
        if (1 == user.getUserType()) {
            condition.setStoreId(user.getStoreId());
        } else if (2 == user.getUserType()) {
            condition.setStoreUserId(user.getStoreUserId());
        }
        PageResponse<OrderListDTO> dtoPageResponse = mbrOrderService.findOrderList(condition);
        PageResponse<OrderListResponse> pageResponse = new PageResponse<>();
        // Total and paging fields are taken from the service page, and the items are then replaced
        // with OrderListResponse copies made by matching property names.
        BeanUtils.copyProperties(dtoPageResponse,pageResponse);
        List<OrderListResponse> list = dtoPageResponse.getItems().stream().map(e -> {
            OrderListResponse orderListResponse = new OrderListResponse();
            BeanUtils.copyProperties(e, orderListResponse);
            return orderListResponse;
        }).collect(Collectors.toList());
        pageResponse.setItems(list);
        return com.brivitra.microservice.common.ResponseUtils.success(pageResponse);
    }

}

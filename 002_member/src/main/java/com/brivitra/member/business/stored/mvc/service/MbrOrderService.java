/*
 * Declares the member-order service contract. It covers lookups by id or order number, consumer
 * order detail and discount breakdowns, count-card and combo records, and paged consumer, recharge
 * and count-card order queries. It also covers refund amount and refund checks, remark edits, SKU
 * saving and lookup, and order counts and lists. Each method takes its own key or condition
 * object, and paged queries return PageResponse wrappers.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.stored.mvc.service.condition.OrderAllCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrBuyCountCardOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrConsumerOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrRechargeOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryOrderCountCondition;
import com.brivitra.member.business.stored.mvc.service.dto.CheckRefundDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrBuyCountCardOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDiscountDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrRechargeOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderInfoCountDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderListDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderComboDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderCountCardDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;
import com.brivitra.microservice.common.PageResponse;

import java.math.BigDecimal;
import java.util.List;

public interface MbrOrderService {


    MbrOrderDTO get(Long id);

    MbrOrderDTO getByOrderNumber(String orderNumber);

    /**
     * Takes an order number string and returns the consumer-facing detail, with the discount
     * breakdown available through the next method.
     */
    MbrConsumerOrderDetailDTO getConsumerOrderDetail(String orderNumber);

    MbrOrderDiscountDetailDTO getConsumerOrderDiscountDetail(String orderNumber);

    MbrOrderCountCardDTO getMbrOrderCountCard(Long id);
    MbrOrderComboDTO getMbrOrderCombo(Long id);

    /**
     * Takes the SKU list together with an id and returns one product detail result list for what
     * was saved.
     */
    List<MbrOrderProDetailDTO> saveMbrOrderProSkuList(List<MbrOrderProSkuDTO> proSkuList, Long id);

    PageResponse<MbrConsumerOrderDTO> queryConsumerList(QueryMbrConsumerOrderCondition queryCondition);

    PageResponse<MbrRechargeOrderDTO> queryRechargeList(QueryMbrRechargeOrderCondition queryCondition);

    PageResponse<MbrBuyCountCardOrderDTO> queryBuyCountCardList(QueryMbrBuyCountCardOrderCondition queryCondition);

    /**
     * Returns, as a BigDecimal, the refundable amount for the order identified by its number.
     */
    BigDecimal getRefundable(String orderNumber);

    /**
     * Updates an order's remark, keyed by order id.
     */
    void editRemark(Long mbrOrderId,String remark);

    /**
     * Takes a numeric orderId plus a payType string alongside the remark.
     */
    void editRemarkByOrderNumber(Long orderId,String payType,String remark);

    /**
     * Takes an order pay id and the proposed refund amount and returns the check result as a
     * CheckRefundDTO.
     */
    CheckRefundDTO checkRefundByOrderPayId(Long id, BigDecimal refundAmount);

    /**
     * Looks up order SKUs for a list of SKU ids and returns them as SKU DTOs.
     */
    List<MbrOrderProSkuDTO> findOrderProSkusBySkuIds(List<Long> skuIds);

    OrderInfoCountDTO getOrderCount(QueryOrderCountCondition queryOrderCountCondition);

    /**
     * Returns a paged order list filtered by the given OrderAllCondition.
     */
    PageResponse<OrderListDTO> findOrderList(OrderAllCondition condition);
}

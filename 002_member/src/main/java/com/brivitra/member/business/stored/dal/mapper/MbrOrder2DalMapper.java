/*
 * Declares MyBatis statements over member orders on top of the inherited InMbrOrderMapper ones.
 * There are single-order fetches by order number, id or pay number, and per-order child lists of
 * product details, refunds and refund scores. Other statements cover count-card and combo lookups,
 * level discount matching, stored-value order and refund totals, a batch insert of product
 * details, and condition-driven list and count queries. Per-order methods are keyed by the order's
 * Long id rather than its numbers, so a caller holding only a number has to resolve the order
 * first.
 */
package com.brivitra.member.business.stored.dal.mapper;

import com.brivitra.member.business.stored.dao.mapper.InMbrOrderMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrderProDetail;
import com.brivitra.member.business.stored.ddd.dal.condition.CountOrderCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.CountOrderDTO;
import com.brivitra.member.business.stored.mvc.service.condition.OrderAllCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrBuyCountCardOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrConsumerOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryMbrRechargeOrderCondition;
import com.brivitra.member.business.stored.mvc.service.condition.QueryOrderCountCondition;
import com.brivitra.member.business.stored.mvc.service.dto.MbrBuyCountCardOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrConsumerOrderDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundHasScoreDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrRechargeOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderInfoCountDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderListDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderComboDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderCountCardDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderLevelProDiscountDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MbrOrder2DalMapper extends InMbrOrderMapper {

    /**
     * 根据订单编号获取订单详细信息
     * @param orderNumber
     * @return
     */
    MbrOrderDTO getByOrderNumber(String orderNumber);

    /**
     * 根据订单ID获取订单详细信息
     * @param id
     * @return
     */
    MbrOrderDTO getById(Long id);

    /**
     * 根据支付单编号获取订单详细信息
     * @param orderPayNumber
     * @return
     */
    MbrOrderDTO getByOrderPayNumber(String orderPayNumber);

    /**
     * 查询订单的所有商品
     * @param orderId
     * @return
     */
    List<MbrOrderProDetailDTO> findOrderProDetails(Long orderId);

    /**
     * 查询订单的所有退款记录
     * @param orderId
     * @return
     */
    List<MbrOrderRefundDTO> findOrderRefunds(Long orderId);

    /**
     * 查询订单的所有退款积分记录
     * @param orderId
     * @return
     */
    List<MbrOrderRefundHasScoreDTO> findOrderRefundHasScores(Long orderId);

    /**
     * 根据订单id查询获得相关的储值详情
     * @param payEntry 当前支付单的支付来源
     * @return
     */
    MbrConsumerOrderDetailDTO.Account getPostConsumerOrderAccountInfo(@Param("orderId") Long orderId,
                                                                      @Param("payEntry") Integer payEntry);

    /**
     * 查询订单商品对应计次卡
     * @param orderId
     * @return
     */
    MbrOrderCountCardDTO getMbrOrderCountCard(Long orderId);

    /**
     * 查询订单商品对应组合商品
     * @param orderId
     * @return
     */
    MbrOrderComboDTO getMbrOrderCombo(Long orderId);

    /**
     * 查询会员折扣等级的商品受用情况
     * @param mbrLevelId
     * @param proIds
     * @return
     */
    List<MbrOrderLevelProDiscountDTO> findMbrOrderLevelProDiscountList(@Param("mbrLevelId") Long mbrLevelId, @Param("proIds") List<Long> proIds);
    /**
     * 统计对应储值的订单信息
     * @param condition
     * @return
     */
    List<CountOrderDTO> countOrder(CountOrderCondition condition);

    /**
     * 统计对应储值的订单退款信息
     * @param condition
     * @return
     */
    CountOrderDTO countRefundAmount(CountOrderCondition condition);

    /**
     * 统计对应储值的订单计次卡信息
     * @param condition
     * @return
     */
    BigDecimal countCardAmount(CountOrderCondition condition);
    /**
     * 批量插入订单详情数据
     *
     * @param list
     * @return
     */
    Long batchInsertProDetailList(List<InMbrOrderProDetail> list);

    /**
     * 查询消费单列表
     *
     * @param condition
     * @return
     */
    List<MbrConsumerOrderDTO> queryConsumerList(QueryMbrConsumerOrderCondition condition);

    /**
     * 查询充值列表
     *
     * @param condition
     * @return
     */
    List<MbrRechargeOrderDTO> queryRechargeList(QueryMbrRechargeOrderCondition condition);

    /**
     * 查询购买计次卡列表
     *
     * @param condition
     * @return
     */
    List<MbrBuyCountCardOrderDTO> queryBuyCountCardList(QueryMbrBuyCountCardOrderCondition condition);

    /**
     * 不同类型的订单个数
     *
     * @param condition
     * @return
     */
    OrderInfoCountDTO getOrderCount(QueryOrderCountCondition condition);

    /**
     * 查询所有订单
     *
     * @param condition
     * @return
     */
    List<OrderListDTO> findOrderList(OrderAllCondition condition);
}

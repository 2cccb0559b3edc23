/*
 * Reads and updates member orders for a merchant: order lookups, consumer-order detail and
 * discount breakdowns, paged order lists, refund limits, remarks, and the SKU checks and line-item
 * writes used when an order is placed. Most reads start with the order mapper and then add batched
 * lookups of members, coupons, levels and the staff operators recorded on orders and refunds. The
 * private getRefundable is shared by the public refund query and the refund check, so both apply
 * one rule: only consume orders refund anything, less past refunds and count-card lines. Paged
 * queries rely on PageHelper, which must be started right before the one mapper query it pages.
 */
package com.brivitra.member.business.stored.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelDalMapper;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.enums.ProTypeEnum;
import com.brivitra.member.business.countcard.dal.mapper.MbrHasCountCardSkuDalMapper;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSku;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSkuExample;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.mapper.MbrCouponDalMapper;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDetailDTO;
import com.brivitra.member.business.pro.mvc.service.ProGoodsSkuService;
import com.brivitra.member.business.stored.dal.mapper.MbrOrder2DalMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.dao.model.InMbrOrderProDetail;
import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.mvc.service.DiscountAmountDetail;
import com.brivitra.member.business.stored.mvc.service.MbrOrderService;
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
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundHasScoreDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrRechargeOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderInfoCountDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderListDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderComboDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderCountCardDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;
import com.brivitra.microservice.common.PageResponse;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Holds no mutable state of its own; every method works only through the injected mappers and the
 * SKU service.
 */
@Service
public class MbrOrderServiceImpl implements MbrOrderService {

    private static final Logger log = LoggerFactory.getLogger(MbrOrderServiceImpl.class);

    /**
     * Main mapper for orders, line items, refunds, order counts and order lists; most methods
     * start here.
     */
    @Autowired
    private MbrOrder2DalMapper mbrOrder2DalMapper;
    @Autowired
    private ProGoodsSkuService proGoodsSkuService;
    /**
     * Resolves staff user ids to operator records carrying a real name and store name, in one
     * batch call.
     */
    @Autowired
    private MerchantUserInfoDalMapper merchantUserInfoDalMapper;
    @Autowired
    private MemberDalMapper memberDalMapper;
    @Autowired
    private MbrLevelDalMapper mbrLevelDalMapper;
    @Autowired
    private MbrCouponDalMapper mbrCouponDalMapper;
    @Autowired
    private MbrHasCountCardSkuDalMapper mbrHasCountCardSkuDalMapper;
    @Autowired
    private MbrOrderPayDalMapper mbrOrderPayDalMapper;

    /**
     * Returns null for an unknown id rather than throwing, unlike the order-number lookups below
     * that raise BaseException.
     */
    @Override
    public MbrOrderDTO get(Long mbrOrderId) {
        InMbrOrder inMbrOrder = mbrOrder2DalMapper.selectByPrimaryKey(mbrOrderId);
        if (inMbrOrder == null) {
            return null;
        }
        return MbrOrderDTO.from(inMbrOrder);
    }

    /**
     * Does no existence check; the caller gets the mapper's result unchanged.
     */
    @Override
    public MbrOrderDTO getByOrderNumber(String orderNumber) {
        return mbrOrder2DalMapper.getByOrderNumber(orderNumber);
    }

    /**
     * Builds the full consumer-order view: line items, member, post-payment account, coupon,
     * refunds and the operators behind the order and each refund. Throws BaseException when the
     * number matches no order.
     */
    @Override
    public MbrConsumerOrderDetailDTO getConsumerOrderDetail(String orderNumber) {
        MbrOrderDTO mbrOrderDTO = mbrOrder2DalMapper.getByOrderNumber(orderNumber);
        if (mbrOrderDTO == null) {
            throw new BaseException("无法识别此码");
        }
        Long orderId = mbrOrderDTO.getId();
        MbrOrderStatus status = MbrOrderStatus.of(mbrOrderDTO.getStatus());
        MbrConsumerOrderDetailDTO.MbrConsumerOrderDetailDTOBuilder builder = MbrConsumerOrderDetailDTO.builder()
                .mbrOrderDTO(mbrOrderDTO);
        // search sku
        List<MbrOrderProDetailDTO> orderProDetails = mbrOrder2DalMapper.findOrderProDetails(orderId);
        builder.skus(orderProDetails);
        // search member
        Long memberId = mbrOrderDTO.getMemberId();
        // Orders with no member id leave the member unset.
        if (memberId != null) {
            InMember inMember = memberDalMapper.selectByPrimaryKey(memberId);
            builder.member(inMember);
        }
        // search account
        if (memberId != null
                && (
                MbrOrderStatus.PAID == status || MbrOrderStatus.PARTIAL_REFUNDED == status || MbrOrderStatus.REFUNDED == status
        )) {
            // Account figures are fetched only for member orders that are paid, partially refunded
            // or refunded; any other status leaves the account unset.
            MbrConsumerOrderDetailDTO.Account account = mbrOrder2DalMapper.getPostConsumerOrderAccountInfo(orderId, mbrOrderDTO.getPayEntry());
            builder.account(account);
        }
        //search coupon
        Long mbrHasCouponId = mbrOrderDTO.getMbrHasCouponId();
        // A coupon id whose detail row is not found is ignored, leaving coupon name and amount
        // unset.
        if (mbrHasCouponId != null) {
            MbrHasCouponDetail mbrHasCouponDetail = mbrCouponDalMapper.getMbrHasCouponDetail(mbrHasCouponId);
            if (mbrHasCouponDetail != null) {
                builder.couponName(mbrHasCouponDetail.getName());
                builder.couponDiscountAmount(mbrHasCouponDetail.getAmount());
            }
        }
        // Collects every staff id that needs a name, the order's operator first and then one per
        // refund, so all operators are loaded in one query instead of one per row.
        List<Long> merchantUserIds = new ArrayList<>(16);
        merchantUserIds.add(mbrOrderDTO.getMerchantUserId());
        // search refunds
        List<MbrConsumerOrderDetailDTO.Refund> refunds = Collections.emptyList();
        // Refunds are loaded only for refunded or partially refunded orders; for any other status
        // the list stays empty.
        if (MbrOrderStatus.REFUNDED == status || MbrOrderStatus.PARTIAL_REFUNDED == status) {
            List<MbrOrderRefundHasScoreDTO> orderRefunds = mbrOrder2DalMapper.findOrderRefundHasScores(orderId);
            refunds = new ArrayList<>(8);
            for (MbrOrderRefundHasScoreDTO dto : orderRefunds) {
                merchantUserIds.add(dto.getMerchantUserId());
                MbrConsumerOrderDetailDTO.Refund refund = MbrConsumerOrderDetailDTO.Refund.from(dto);
                refunds.add(refund);
            }
        }
        // Drops null ids and duplicates; e.g. order operator 7 with refunds by 7, null and 9
        // becomes [7, 9].
        merchantUserIds = merchantUserIds.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // search operator
        if (!CollectionUtils.isEmpty(merchantUserIds)) {
            List<OperatorDTO> operatorDTOS = merchantUserInfoDalMapper.selectOperatorList(merchantUserIds);
            // toMap throws IllegalStateException if two returned rows share a staff id; an id with
            // no row maps to a null operator.
            Map<Long, OperatorDTO> operatorDTOMap = operatorDTOS.stream()
                    .collect(Collectors.toMap(OperatorDTO::getMerchantUserId, Function.identity()));
            builder.operatorDTO(operatorDTOMap.get(mbrOrderDTO.getMerchantUserId()));
            if (!CollectionUtils.isEmpty(refunds)) {
                for (MbrConsumerOrderDetailDTO.Refund refund : refunds) {
                    refund.setOperatorDTO(operatorDTOMap.get(refund.getMerchantUserId()));
                }
                builder.refunds(refunds);
            }
        }
        return builder.build();
    }

    /**
     * Explains how an order's discount was made up: coupon, member-level amount and the level
     * rate, promotion-level amount and change discount. The stored JSON detail is preferred; when
     * it yields nothing, the level amounts are rebuilt from the order lines.
     */
    @Override
    public MbrOrderDiscountDetailDTO getConsumerOrderDiscountDetail(String orderNumber) {
        MbrOrderDTO mbrOrder = mbrOrder2DalMapper.getByOrderNumber(orderNumber);
        if (mbrOrder == null) {
            throw new BaseException("无法识别此订单号");
        }
        DiscountAmountDetail discountAmountDetail = null;
        // A parse failure is logged and swallowed, leaving the detail null so the line-item
        // fallback below runs instead of the request failing.
        try {
            discountAmountDetail = JSON.parseObject(mbrOrder.getDiscountAmountDetail(), DiscountAmountDetail.class);
        } catch (Exception e) {
            log.error("订单详情解析错误, orderNumber={},detail={};e={}", orderNumber, mbrOrder.getDiscountAmountDetail(), e);
        }
        MbrOrderDiscountDetailDTO orderDiscountDetail = new MbrOrderDiscountDetailDTO();
        if (mbrOrder.getMbrHasCouponId()!=null){
            MbrHasCouponDetail mbrHasCouponDetail = mbrCouponDalMapper.getMbrHasCouponDetail(mbrOrder.getMbrHasCouponId());
            if (mbrHasCouponDetail!=null){
                MbrOrderDiscountDetailDTO.CouponDisCountInfo couponDisCountInfo = new MbrOrderDiscountDetailDTO.CouponDisCountInfo();
                couponDisCountInfo.setCouponDiscountAmount(mbrHasCouponDetail.getAmount());
                couponDisCountInfo.setName(mbrHasCouponDetail.getName());
                orderDiscountDetail.setCouponDisCountInfo(couponDisCountInfo);
            }

        }
        MbrOrderDiscountDetailDTO.MbrLevelDiscountInfo mbrLevelDiscountInfo = new MbrOrderDiscountDetailDTO.MbrLevelDiscountInfo();
        // The level discount rate is read from the member's current level at query time, not from
        // anything stored on the order.
        if (mbrOrder.getMemberId()!=null){
            InMember member = memberDalMapper.selectByPrimaryKey(mbrOrder.getMemberId());
            MbrLevelDTO mbrLevelDTO = mbrLevelDalMapper.getDetail(member.getMbrLevelId());
            if (mbrLevelDTO!=null&&mbrLevelDTO.getEquities()!=null){
                mbrLevelDiscountInfo.setLevelEquitiesDiscount(mbrLevelDTO.getEquities().getDiscount());
            }
        }
        // With a parsed detail, all amounts come from it; the change discount is filled only on
        // this path.
        if (discountAmountDetail!=null){
            mbrLevelDiscountInfo.setMbrLevelDiscountAmount(discountAmountDetail.getMbrLevelDiscountAmount());
            orderDiscountDetail.setMbrLevelDiscountInfo(mbrLevelDiscountInfo);
            orderDiscountDetail.setProMbrLevelDiscountAmount(discountAmountDetail.getMbrLevelProDiscountAmount());
            orderDiscountDetail.setChangeDiscountAmount(discountAmountDetail.getChangeDiscountAmount());
        }else {
            // Fallback sums each line's level and promotion-level amounts, e.g. lines with level
            // discounts 2 and 3 give 5; the add calls need both running totals to start non-null.
            List<MbrOrderProDetailDTO> orderProDetails = mbrOrder2DalMapper.findOrderProDetails(mbrOrder.getId());
            orderProDetails.forEach(ele->{
                mbrLevelDiscountInfo.setMbrLevelDiscountAmount(mbrLevelDiscountInfo.getMbrLevelDiscountAmount().add(ele.getMbrLevelDiscountAmount()));
                orderDiscountDetail.setProMbrLevelDiscountAmount(orderDiscountDetail.getProMbrLevelDiscountAmount().add(ele.getProMbrLevelDiscountAmount()));
            });
            orderDiscountDetail.setMbrLevelDiscountInfo(mbrLevelDiscountInfo);
        }
        return orderDiscountDetail;
    }

    /**
     * Loads the count-card product behind a SKU with its item SKUs; throws when the card or its
     * item list is missing, so a returned card always has at least one item.
     */
    @Override
    public MbrOrderCountCardDTO getMbrOrderCountCard(Long proSkuId) {
        MbrOrderCountCardDTO countCardDTO = mbrOrder2DalMapper.getMbrOrderCountCard(proSkuId);
        if (null == countCardDTO) {
            //抛出异常
            throw new BaseException("", String.format("次卡不存在{%1$s}", proSkuId));
        }
        List<ProGoodsSkuDTO> listByCountCardId = proGoodsSkuService.findListByCountCardId(countCardDTO.getId());
        if (CollectionUtils.isEmpty(listByCountCardId)) {
            throw new BaseException("", String.format("次卡子项不可为空{%1$s}", proSkuId));
        }
        countCardDTO.setItems(MbrOrderProSkuDTO.ofList(listByCountCardId));
        return countCardDTO;
    }

    /**
     * Same contract as getMbrOrderCountCard, applied to combo packages.
     */
    @Override
    public MbrOrderComboDTO getMbrOrderCombo(Long proSkuId) {
        MbrOrderComboDTO comboDTO = mbrOrder2DalMapper.getMbrOrderCombo(proSkuId);
        if (null == comboDTO) {
            throw new BaseException("", String.format("套餐不存在{%1$s}", proSkuId));
        }
        List<ProGoodsSkuDTO> listByComboId = proGoodsSkuService.findListByComboId(comboDTO.getId());
        if (CollectionUtils.isEmpty(listByComboId)) {
            throw new BaseException("", String.format("套餐子项不可为空{%1$s}", proSkuId));
        }
        comboDTO.setItems(MbrOrderProSkuDTO.ofList(listByComboId));
        return comboDTO;
    }

    /**
     * Turns priced order SKUs into line rows for one order and inserts them in one batch; a null
     * or empty list writes nothing and returns an empty list.
     */
    @Override
    public List<MbrOrderProDetailDTO> saveMbrOrderProSkuList(List<MbrOrderProSkuDTO> skus, Long mbrOrderId) {
        if (!CollectionUtils.isEmpty(skus)) {
            List<InMbrOrderProDetail> orderProDetails = new ArrayList<>(skus.size());
            for (MbrOrderProSkuDTO sku : skus) {
                // proImage keeps a JSON copy of the whole SKU DTO as sold; the product type is
                // narrowed to a byte, so type values must fit in one.
                InMbrOrderProDetail orderProDetail = MbrOrderProDetailDTO.builder()
                        .mbrOrderId(mbrOrderId)
                        .originalPrice(sku.getPrice())
                        .postDiscountPrice(sku.getPostDiscountPrice())
                        .mbrLevelDiscountAmount(sku.getMbrLevelDiscountAmount())
                        .proMbrLevelDiscountAmount(sku.getProMbrLevelDiscountAmount())
                        .proId(sku.getProId())
                        .proSkuId(sku.getId())
                        .type(sku.getPro().getType().byteValue())
                        .quantity(sku.getQuentity())
                        .proImage(JSON.toJSONString(sku))
                        .build()
                        .convert();
                orderProDetails.add(orderProDetail);
            }
            mbrOrder2DalMapper.batchInsertProDetailList(orderProDetails);
            // The returned DTOs are built from the same row objects that were passed to the batch
            // insert.
            return orderProDetails.stream().map(MbrOrderProDetailDTO::from).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Pages consumer orders and fills in each order's operator name and store name.
     */
    @Override
    public PageResponse<MbrConsumerOrderDTO> queryConsumerList(QueryMbrConsumerOrderCondition condition) {
        // 查询会员消费订单
        Page page = PageHelper.startPage(condition.getPage().getPageNO(),
                condition.getPage().getPageSize(), true);
        // PageHelper pages only the first query after startPage, so this call must stay directly
        // after it; page.getTotal() then holds the count of all matching orders while the list
        // holds only the current page.
        List<MbrConsumerOrderDTO> mbrConsumerOrderDTOS = mbrOrder2DalMapper.queryConsumerList(condition);
        long rows = page.getTotal();
        // 都有哪些的店员操作过，并设置操作店员名
        if (rows > 0) {
            // Staff ids come from the current page only, so one operator query serves the whole
            // page; orders whose operator is not found keep their operator fields unset.
            List<Long> merchantUserIds = mbrConsumerOrderDTOS.stream()
                    .filter(e -> Objects.nonNull(e.getMerchantUserId()))
                    .mapToLong(MbrConsumerOrderDTO::getMerchantUserId)
                    .boxed().distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(merchantUserIds)) {
                List<OperatorDTO> operatorDTOS = merchantUserInfoDalMapper.selectOperatorList(merchantUserIds);
                Map<Long, OperatorDTO> operatorMap = operatorDTOS.stream()
                        .collect(Collectors.toMap(OperatorDTO::getMerchantUserId, Function.identity()));
                for (MbrConsumerOrderDTO dto : mbrConsumerOrderDTOS) {
                    OperatorDTO operatorDTO = operatorMap.get(dto.getMerchantUserId());
                    if (operatorDTO != null) {
                        dto.setOperator(operatorDTO.getRealname());
                        dto.setStoreName(operatorDTO.getStoreName());
                    }
                }
            }
        }
        return new PageResponse<>(page.getTotal(), mbrConsumerOrderDTOS);
    }

    @Override
    public PageResponse<MbrRechargeOrderDTO> queryRechargeList(QueryMbrRechargeOrderCondition condition) {
        // 查询会员充值订单
        Page page = PageHelper.startPage(condition.getPage().getPageNO(),
                condition.getPage().getPageSize(), true);
        // Same paging rule as queryConsumerList: this must be the first query after startPage.
        List<MbrRechargeOrderDTO> mbrRechargeOrderDTOS = mbrOrder2DalMapper.queryRechargeList(condition);
        long rows = page.getTotal();
        // 都有哪些的店员操作过
        if (rows > 0) {
            List<Long> merchantUserIds = mbrRechargeOrderDTOS.stream()
                    .filter(e -> Objects.nonNull(e.getMerchantUserId()))
                    .mapToLong(MbrRechargeOrderDTO::getMerchantUserId)
                    .boxed().distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(merchantUserIds)) {
                List<OperatorDTO> operatorDTOS = merchantUserInfoDalMapper.selectOperatorList(merchantUserIds);
                Map<Long, OperatorDTO> operatorMap = operatorDTOS.stream()
                        .collect(Collectors.toMap(OperatorDTO::getMerchantUserId, Function.identity()));
                // Only the operator name is filled here; recharge rows get no store name.
                for (MbrRechargeOrderDTO dto : mbrRechargeOrderDTOS) {
                    OperatorDTO operatorDTO = operatorMap.get(dto.getMerchantUserId());
                    if (operatorDTO != null) {
                        dto.setOperator(operatorDTO.getRealname());
                    }
                }
            }
        }
        return new PageResponse<>(rows, mbrRechargeOrderDTOS);
    }

    @Override
    public PageResponse<MbrBuyCountCardOrderDTO> queryBuyCountCardList(QueryMbrBuyCountCardOrderCondition condition) {
        // Only the list query below is paged; the per-row item queries inside the loop run after
        // it and are neither counted nor limited.
        Page<MbrBuyCountCardOrderDTO> page = PageHelper.startPage(condition.getPageNO(),
                condition.getPageSize(), true);
        List<MbrBuyCountCardOrderDTO> mbrBuyCountCardOrderDTOs = mbrOrder2DalMapper.queryBuyCountCardList(condition);
        mbrBuyCountCardOrderDTOs.stream().forEach(e -> {
            String countCardImage = e.getCountCardImage();
            // countCardImage is parsed as card detail JSON, and its price becomes the displayed
            // card amount.
            CountcardDetailDTO countcardDetail = JSON.parseObject(countCardImage, CountcardDetailDTO.class);
            e.setCountCardAmount(countcardDetail.getPrice());
            InMbrHasCountCardSkuExample example = new InMbrHasCountCardSkuExample();
            example.createCriteria().andMbrHasCountCardIdEqualTo(e.getId());
            // One query per row fetches the card's item SKUs, which give both the total uses and
            // the item names.
            List<InMbrHasCountCardSku> inMbrHasCountCardSkus = mbrHasCountCardSkuDalMapper.selectByExample(example);
            List<String> countCardItemNames = new ArrayList<>();
            // Total uses is the sum of item limits, e.g. items limited to 3 and 5 uses give 8;
            // names are joined with a full-width comma.
            Integer limitCount = 0;
            for (InMbrHasCountCardSku s : inMbrHasCountCardSkus) {
                limitCount = limitCount + s.getLimitCount();
                countCardItemNames.add(s.getProSkuName());
            }
            e.setTotalCount(limitCount);
            e.setCountCardItemNames(String.join("，", countCardItemNames));
        });
        PageResponse<MbrBuyCountCardOrderDTO> pageResponse = new PageResponse<>(page.getTotal(), mbrBuyCountCardOrderDTOs);
        return pageResponse;
    }

    /**
     * Resolves the order number first and throws BaseException when no order matches, then applies
     * the shared refund rule.
     */
    @Override
    public BigDecimal getRefundable(String orderNumber) {
        MbrOrderDTO mbrOrderDTO = mbrOrder2DalMapper.getByOrderNumber(orderNumber);
        if (mbrOrderDTO == null) {
            throw new BaseException("", "订单不存在");
        }
        return getRefundable(mbrOrderDTO);
    }

    /**
     * Refundable amount for one order: zero for every type but consume; otherwise paid minus
     * already refunded, minus the value of its count-card lines.
     */
    private BigDecimal getRefundable(MbrOrderDTO mbrOrderDTO) {
        Long orderId = mbrOrderDTO.getId();
        MbrOrderType type = MbrOrderType.of(mbrOrderDTO.getType());
        if (type != MbrOrderType.CONSUME) {
            return BigDecimal.ZERO;
        }
        // 减去已退金额
        BigDecimal paidAmount = mbrOrderDTO.getPaidAmount();
        // A null refund amount counts as nothing refunded yet.
        BigDecimal refundable = paidAmount.subtract(Optional.ofNullable(mbrOrderDTO.getRefundAmount()).orElse(BigDecimal.ZERO));
        // hasCountCard gates the line-item query, so orders without cards skip it.
        if (mbrOrderDTO.hasCountCard()) {
            // 减去次卡的金额
            List<MbrOrderProDetailDTO> skus = mbrOrder2DalMapper.findOrderProDetails(orderId);
            if (!CollectionUtils.isEmpty(skus)) {
                for (MbrOrderProDetailDTO dto : skus) {
                    // Each count-card line removes post-discount price times quantity; e.g. paid
                    // 100, refunded 20 and one card line at 30 × 2 gives 100 − 20 − 60 = 20.
                    if (ProTypeEnum.COUNT_CARD.value == dto.getType().byteValue()) {
                        refundable = refundable.subtract(dto.getPostDiscountPrice().multiply(dto.getQuantity()));
                    }
                }
            }
        }
        return refundable;
    }

    /**
     * Checks the order exists, then sends an update carrying only id and remark; the selective
     * update writes only non-null fields, so other columns keep their values.
     */
    @Override
    public void editRemark(Long mbrOrderId, String remark) {
        InMbrOrder inMbrOrder = mbrOrder2DalMapper.selectByPrimaryKey(mbrOrderId);
        if (inMbrOrder == null) {
            throw new BaseException("", String.format("订单{%1$s}不存在", mbrOrderId));
        }
        InMbrOrder update = new InMbrOrder();
        update.setId(mbrOrderId);
        update.setRemark(remark);
        mbrOrder2DalMapper.updateByPrimaryKeySelective(update);
    }

    /**
     * Like editRemark but keyed by order number and scoped to one merchant: an order owned by
     * another merchant gets the same not-found error as a missing one.
     */
    @Override
    public void editRemarkByOrderNumber(Long merchantId, String orderNumber, String remark) {
        MbrOrderDTO mbrOrder = mbrOrder2DalMapper.getByOrderNumber(orderNumber);
        if (mbrOrder == null || !mbrOrder.getMerchantId().equals(merchantId)) {
            throw new BaseException("", String.format("编号{%1$s}对应订单不存在", orderNumber));
        }
        InMbrOrder update = new InMbrOrder();
        update.setId(mbrOrder.getId());
        update.setRemark(remark);
        mbrOrder2DalMapper.updateByPrimaryKeySelective(update);
    }

    /**
     * Validates a refund amount against a payment record and returns the payment together with its
     * member order for the caller to carry out the refund.
     */
    @Override
    public CheckRefundDTO checkRefundByOrderPayId(Long orderPayId, BigDecimal currentRefundAmount) {
        OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderId(orderPayId);
        if (orderPay == null) {
            throw new BaseException("", String.format("订单order_pay_id{%1$s}不存在", orderPayId));
        }
        // The member order is found through the payment's order number; when none matches, the
        // amount checks are skipped and the result carries a null member order.
        MbrOrderDTO mbrOrderDTO = mbrOrder2DalMapper.getByOrderPayNumber(orderPay.getOrderNumber());
        if (null != mbrOrderDTO) {
            // Recharge orders are rejected before any amount is computed.
            if (Objects.equals(MbrOrderType.RECHARGE.value, mbrOrderDTO.getType())) {
                // 会员充值订单不可退款
                throw new BaseException("", "会员充值订单不可退款");
            }
            BigDecimal refundable = BigDecimal.ZERO;
            // The payment's discount is added on top of the order's refundable amount, e.g.
            // refundable 50 with discount 5 allows 55; a request of 60 fails, while 55 passes
            // because only a strictly greater amount is refused.
            if (null != orderPay.getDiscount()) {
                refundable = getRefundable(mbrOrderDTO).add(orderPay.getDiscount());
            } else {
                refundable = getRefundable(mbrOrderDTO);
            }
            if (currentRefundAmount.compareTo(refundable) > 0) {
                throw new BaseException("",
                        String.format("退款失败,超过当前可退金额:%1$s元", refundable));
            }
        }
        // 可退
        return new CheckRefundDTO(orderPay, mbrOrderDTO);
    }

    /**
     * Loads and validates the SKUs for a new order, returning order-ready DTOs with nested
     * count-card or combo detail; the first failing SKU aborts the whole list with BaseException.
     */
    @Override
    public List<MbrOrderProSkuDTO> findOrderProSkusBySkuIds(List<Long> proSkuIds) {
        List<ProGoodsSkuDetailDTO> skuDetails = proGoodsSkuService.findDetailListBySkuIds(proSkuIds);
        // Only a wholly empty lookup is reported here; the per-SKU checks follow in the loop.
        if (CollectionUtils.isEmpty(skuDetails)) {
            log.info(String.format("商品信息不存在{%1$s}", JSON.toJSONString(proSkuIds)));
            throw new BaseException("", "订单商品不存在,请重新核对");
        }

        // Const.ENABLE serves as both the enabled status and the deleted flag: a SKU passes only
        // if it and its goods both have status equal to it and neither has isDelete equal to it.
        int enable = Const.ENABLE;
        ArrayList<MbrOrderProSkuDTO> mbrOrderProSkuDTOS = new ArrayList<>(skuDetails.size());
        for (ProGoodsSkuDetailDTO sku : skuDetails) {
            // The off-shelf check runs before the deletion check, so a SKU that fails both gets
            // the off-shelf message.
            if (enable != sku.getProGoods().getStatus()
                    || enable != sku.getStatus()){
                log.info(String.format("商品已下架{%1$s}", sku.getSkuName()));
                throw new BaseException("", "订单中含已下架商品,请移除后再下单");
            }
            if (enable == sku.getProGoods().getIsDelete()
                    || enable == sku.getIsDelete()) {
                log.info(String.format("商品已经被删除{%1$s}", sku.getSkuName()));
                throw new BaseException("", "订单商品不存在,请重新核对");
            }
            ProGoodsDTO proGoods = sku.getProGoods();
            Integer proType = proGoods.getType();
            MbrOrderProSkuDTO mbrOrderProSkuDTO = new MbrOrderProSkuDTO(sku);
            // Count-card and combo SKUs also load their packaged items; those lookups throw if the
            // package or its item list is missing.
            if (ProTypeEnum.COUNT_CARD.value == proType.intValue()) {
                MbrOrderCountCardDTO countCardDTO = getMbrOrderCountCard(sku.getId());
                mbrOrderProSkuDTO.setCountCard(countCardDTO);
            }
            if (ProTypeEnum.COMBO.value == proType.intValue()) {
                MbrOrderComboDTO comboDTO = getMbrOrderCombo(sku.getId());
                mbrOrderProSkuDTO.setCombo(comboDTO);
            }
            mbrOrderProSkuDTOS.add(mbrOrderProSkuDTO);
        }
        return mbrOrderProSkuDTOS;
    }

    /**
     * Counts are computed entirely by the mapper from the condition.
     */
    @Override
    public OrderInfoCountDTO getOrderCount(QueryOrderCountCondition condition) {
        // 查询各类订单数量
        return mbrOrder2DalMapper.getOrderCount(condition);
    }

    /**
     * Pages the merchant's orders; startPage must stay right before findOrderList for the paging
     * and total to apply.
     */
    @Override
    public PageResponse<OrderListDTO> findOrderList(OrderAllCondition condition) {
        // 查询商户的所有订单信息
        Page<OrderListDTO> page = PageHelper.startPage(condition.getPageNO(),
                condition.getPageSize(), true);
        List<OrderListDTO> orderListDTOs = mbrOrder2DalMapper.findOrderList(condition);
        PageResponse<OrderListDTO> pageResponse = new PageResponse<>(page.getTotal(), orderListDTOs);
        return pageResponse;
    }
}

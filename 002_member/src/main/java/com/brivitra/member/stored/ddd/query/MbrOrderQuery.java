/*
 * Answers read-only queries about member payment orders for two back-office views and a cashier
 * view: paged order lists, single-order details with their refund records, and a recharge result
 * lookup. Order rows come from the order DAL mapper. Each detail method enriches the mapper's
 * object in place, adding refund lists, a coupon's name, the member's phone number or the order's
 * granted score. The detail methods differ in how they find the order (by order number or by
 * primary key) and in which extras they attach, so a caller must pick the one whose enrichment it
 * needs.
 */
package com.brivitra.member.stored.ddd.query;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.basic.ddd.query.MemberQuery;
import com.brivitra.member.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.stored.dao.mapper.InMbrOrderMapper;
import com.brivitra.member.stored.dao.model.InMbrOrder;
import com.brivitra.member.stored.ddd.dal.condition.MbrOrderDetailCondition;
import com.brivitra.member.stored.ddd.dal.condition.MbrOrderListCondition;
import com.brivitra.member.stored.ddd.dal.condition.MbrRefundDetailstCondition;
import com.brivitra.member.stored.ddd.dal.dto.MbrOrderDetail;
import com.brivitra.member.stored.ddd.dal.dto.MbrOrderList;
import com.brivitra.member.stored.ddd.dal.dto.MbrOrderRechargeResult;
import com.brivitra.member.stored.ddd.dal.dto.MbrRefundDetail;
import com.brivitra.member.stored.ddd.dal.mapper.MbrOrderDalMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 会员订单管理 -- 查询类
 */
@Component
public class MbrOrderQuery {

    /**
     * Primary-key access to the raw order table, used only to turn an order id into its order
     * number.
     */
    @Autowired
    private InMbrOrderMapper inMbrOrderMapper;

    /**
     * Source of the counts, list pages, detail rows, refund rows, scores and recharge results used
     * by every method here.
     */
    @Autowired
    private MbrOrderDalMapper mbrOrderDalMapper;

    @Autowired
    private MbrCouponRepository mbrCouponRepository;

    /**
     * Looked up once per listed order to fill in the member's mobile number.
     */
    @Autowired
    private MemberQuery memberQuery;

    /**
     * 开卡后台 -- 支付订单 列表
     * @param condition
     * @return
     */
    public PagingResult<InMbrOrder> appMbrOrderList(MbrOrderListCondition condition) {
        //校验必要参数
        Objects.requireNonNull(condition.getMerchantId(), "商户id不能为空");
        //定义分页结果，默认传参代替
        PagingResult<InMbrOrder> result = new PagingResult<>(condition.getPageNumber(), condition.getPageSize());
        //统计总数
        Integer total = mbrOrderDalMapper.countMbrOrder(condition);
        // The total is stored before the list is fetched, so a zero count still returns the page
        // metadata, with no items set.
        result.setTotal(total);
        // The list query runs only when something matched; otherwise the items keep whatever
        // default PagingResult gives them.
        if (total > 0) {
            List<InMbrOrder> list = mbrOrderDalMapper.appMbrOrderList(condition);
            List<InMbrOrder> last = new ArrayList<>();
            // One member lookup runs per row, and the order is added whether or not the member is
            // found, so the result keeps the mapper's row order and size and only the phone number
            // may be missing.
            list.forEach(mbrOrder -> {
                MemberDTO memberDTO = memberQuery.queryByMemberId(mbrOrder.getMemberId());
                if (memberDTO != null) {
                    mbrOrder.setPhoneNumber(memberDTO.getMobile());
                    last.add(mbrOrder);
                } else {
                    last.add(mbrOrder);
                }
            });
            result.setItems(last);
        }
        return result;
    }

    /**
     * 开卡后台 -- 支付订单详情
     * @param mbrOrderDetailCondition
     * @return
     */
    public MbrOrderDetail appMbrOrderDetail(MbrOrderDetailCondition mbrOrderDetailCondition){
        //校验必要参数
        Objects.requireNonNull(mbrOrderDetailCondition.getOrderNumber(), "订单编号不能为空");
        // The required order number is the key; a missing row ends the method with null before any
        // refund or coupon query runs.
        MbrOrderDetail mbrOrderDetail = mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);
        if(null == mbrOrderDetail){
            return null;
        }
        // Refunds are matched on the detail's internal id, not on the order number.
        List<MbrRefundDetail> refundInfos = mbrOrderDalMapper
                .getMbrOrderRefundInfos(mbrOrderDetail.getId());
        mbrOrderDetail.setRefundDetails(refundInfos);
        // A null coupon id is replaced by id 0 so fromId always receives an id object; the
        // discount name is set only when the repository returns a coupon, and otherwise stays as
        // the mapper left it.
        MbrCoupon coupon = mbrCouponRepository.fromId(mbrOrderDetail.getMbrHasCouponId() == null ? new MbrCouponId(0L) : new MbrCouponId(mbrOrderDetail.getMbrHasCouponId()));
        if (coupon != null) {
            mbrOrderDetail.setDiscountName(coupon.getName());
        }
        return mbrOrderDetail;
    }

    /**
     * 智能收银订单流水详情
     * */
    public MbrOrderDetail aiCashierMbrOrderDetail(MbrOrderDetailCondition mbrOrderDetailCondition){
        //校验必要参数
        Objects.requireNonNull(mbrOrderDetailCondition.getOrderNumber(), "会员订单编号不能为空");
        MbrOrderDetail mbrOrderDetail = mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);
        if(null == mbrOrderDetail){
            return null;
        }

        //增加判断，判断支付成功之后，交易号有的
        if(!StringUtils.isEmpty(mbrOrderDetail.getOrderPayNumber())){
            // A pay number that is neither null nor "" marks an order that reached payment;
            // refunds are then fetched by pay number together with the detail id, and the granted
            // score is read.
            MbrRefundDetailstCondition mbrRefundDetailstCondition = new MbrRefundDetailstCondition();
            mbrRefundDetailstCondition.setOrderPayNumber(mbrOrderDetail.getOrderPayNumber());
            mbrRefundDetailstCondition.setId(mbrOrderDetail.getId());
            List<MbrRefundDetail> refundInfos =  mbrOrderDalMapper.getCashierMbrOrderRefundInfos(mbrRefundDetailstCondition);
            mbrOrderDetail.setRefundDetails(refundInfos);

            //查询订单赠送积分
            Integer payScore = mbrOrderDalMapper.getMemberOrderPayScore(mbrOrderDetail.getOrderPayNumber());
            // A missing score is reported as 0 rather than null: getMemberOrderPayScore returning
            // null gives score 0.
            mbrOrderDetail.setScore(payScore != null ? payScore : 0);

        }else{
            // Without a pay number, refunds come from the id-only query used by the other detail
            // methods, and the score is left as the mapper set it.
            List<MbrRefundDetail> refundInfos = mbrOrderDalMapper
                    .getMbrOrderRefundInfos(mbrOrderDetail.getId());
            mbrOrderDetail.setRefundDetails(refundInfos);
        }

        // Same coupon name lookup as the back-office detail, with id 0 standing in for a null
        // coupon id.
        MbrCoupon coupon = mbrCouponRepository.fromId(mbrOrderDetail.getMbrHasCouponId() == null ? new MbrCouponId(0L) : new MbrCouponId(mbrOrderDetail.getMbrHasCouponId()));
        if (coupon != null) {
            mbrOrderDetail.setDiscountName(coupon.getName());
        }
        return mbrOrderDetail;
    }


    /**
     * 会员管理 -- 支付订单 列表
     * @param mbrOrderListCondition
     * @return
     */
    public PagingResult<MbrOrderList> webMbrOrderList(MbrOrderListCondition mbrOrderListCondition) {
        //统计总条数
        Integer total = mbrOrderDalMapper.countMbrOrder(mbrOrderListCondition);
        // No merchant id is required here, so only the filters the condition carries bound the
        // count; a count below 1 returns that total with an empty list and skips the row query.
        if(total < 1){
            return new PagingResult<>(total, Collections.EMPTY_LIST);
        }
        //查询支付订单列表
        List<MbrOrderList> mbrOrderLists = mbrOrderDalMapper.webMbrOrderList(mbrOrderListCondition);
        // The page size and number are echoed from the condition alongside the count and rows.
        return new PagingResult<>(mbrOrderListCondition.getPageSize(),mbrOrderListCondition.getPageNumber(),total, mbrOrderLists);
    }

    /**
     * 会员管理 -- 支付订单详情
     * @param orderId
     * @return
     */
    public MbrOrderDetail mbrOrderDetail(Long orderId) {
        // The primary key is first resolved to an order number, because the detail query is keyed
        // by order number.
        InMbrOrder inMbrOrder = inMbrOrderMapper.selectByPrimaryKey(orderId);
        if(null == inMbrOrder){
            return null;
        }
        MbrOrderDetailCondition mbrOrderDetailCondition = new MbrOrderDetailCondition();
        mbrOrderDetailCondition.setOrderNumber(inMbrOrder.getOrderNumber());
        // A second null check covers an order that exists but has no detail row.
        MbrOrderDetail mbrOrderDetail = mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);
        if(mbrOrderDetail == null){
            return null;
        }
        // This variant attaches refunds only; no coupon name or score is looked up.
        List<MbrRefundDetail> refundInfos = mbrOrderDalMapper.getMbrOrderRefundInfos(mbrOrderDetail.getId());
        mbrOrderDetail.setRefundDetails(refundInfos);
        return mbrOrderDetail;
    }

    /***
     * 查看平台充值结果
     * @param orderId 充值订单ID
     * @return
     */
    public MbrOrderRechargeResult queryRechargeResult(Long orderId) {
        // Pass-through to the mapper; whatever it returns for an unknown order is returned
        // unchanged.
        MbrOrderRechargeResult result = mbrOrderDalMapper.queryRechargeResult(orderId);
        return result;
    }
}

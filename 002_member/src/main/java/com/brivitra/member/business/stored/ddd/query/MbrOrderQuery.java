/*
 * Reads member stored-value order records for several front ends: paged lists for an app and the
 * web CRM, and single-order details for an app and a cashier terminal. Every method gets its rows
 * from MbrOrderDalMapper, and some then fill in extra fields from other sources: member phone
 * numbers from MemberQuery, refund rows from further mapper calls, and a coupon name from
 * MbrCouponRepository. Both list methods count first, so the row query runs only when the count is
 * positive. The detail methods return null when no order matches.
 */
package com.brivitra.member.business.stored.ddd.query;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponId;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderDetailCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrRefundDetailstCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderDetail;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderList;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderRechargeResult;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrRefundDetail;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderDalMapper;
import com.brivitra.member.business.stored.ddd.query.dto.AppMbrOrderDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrOrderQuery {

    @Autowired
    private MbrOrderDalMapper mbrOrderDalMapper;

    @Autowired
    private MbrCouponRepository mbrCouponRepository;

    @Autowired
    private MemberQuery memberQuery;

    /**
     * CRM会员流水列表
     * @param condition
     * @return
     */
    public PagingResult<AppMbrOrderDTO> appMbrOrderList(MbrOrderListCondition condition) {
        // A null merchant id fails here with a NullPointerException carrying this message, before
        // any query runs.
        Objects.requireNonNull(condition.getMerchantId(),"商户id不能为空");
        // Page number and size are echoed from the condition; items are set only when the count is
        // positive.
        PagingResult<AppMbrOrderDTO> result = new PagingResult<>(condition.getPageNumber(),
                condition.getPageSize());
        //查询个数
        Integer total = this.mbrOrderDalMapper.countMbrOrder(condition);
        result.setTotal(total);
        if(total>0){
            //查询数据
            List<InMbrOrder> list = this.mbrOrderDalMapper.appMbrOrderList(condition);
            List<AppMbrOrderDTO> last = new ArrayList<>(list.size());
            // Rows that are null or have no member id are dropped, but total still counts them:
            // with a count of 3 and one row lacking a member id, the page holds 2 items while
            // total stays 3.
            list.stream().filter(e -> e != null && Objects.nonNull(e.getMemberId()))
                    .forEach(mbrOrder -> {
                        AppMbrOrderDTO appMbrOrderDTO = new AppMbrOrderDTO();
                        BeanUtils.copyProperties(mbrOrder, appMbrOrderDTO);
                        // One member lookup runs per row; when no member comes back, the phone
                        // number is not set from a member.
                        MemberDTO memberDTO = memberQuery.queryByMemberId(mbrOrder.getMemberId());
                        if (memberDTO != null) {
                            appMbrOrderDTO.setPhoneNumber(memberDTO.getMobile());
                        }
                        last.add(appMbrOrderDTO);
                    });
            result.setItems(last);
        }
        return result;
    }

    /**
     * 小程序CRM 会员流水详情
     *
     * @return
     */

    public  MbrOrderDetail appMbrOrderDetail(MbrOrderDetailCondition mbrOrderDetailCondition){

        // Only the order number is checked, but the whole condition goes to the mapper.
        Objects.requireNonNull(mbrOrderDetailCondition.getOrderNumber(),"订单编号不能为空");

        MbrOrderDetail mbrOrderDetail = this.mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);

        if (null == mbrOrderDetail){
            return null;
        }
        // Refund rows are looked up by the id on the detail row, not by the order number.
        List<MbrRefundDetail> refundInfos = this.mbrOrderDalMapper.getMbrOrderRefundInfos(mbrOrderDetail.getId());
        mbrOrderDetail.setRefundDetails(refundInfos);
        // With no coupon id the repository is asked for id 0; the discount name is set only when a
        // coupon comes back.
        MbrCoupon coupon = mbrCouponRepository.fromId(mbrOrderDetail.getMbrHasCouponId() == null ?new MbrCouponId(0L):new MbrCouponId(mbrOrderDetail.getMbrHasCouponId()));
        if(coupon !=null){
            mbrOrderDetail.setDiscountName(coupon.getName());
        }
        return mbrOrderDetail;

    }

    /**
     * 收银机机 会员流水详情
     *
     * @return
     */

    public  MbrOrderDetail aiCashierMbrOrderDetail(MbrOrderDetailCondition mbrOrderDetailCondition){

        Objects.requireNonNull(mbrOrderDetailCondition.getOrderNumber(),"会员订单编号不能为空");

        MbrOrderDetail mbrOrderDetail = this.mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);

        if (null == mbrOrderDetail){
            return null;
        }
        // isEmpty treats null and the empty string alike, and this choice picks which refund query
        // runs and whether the score is filled.
        if (!StringUtils.isEmpty(mbrOrderDetail.getOrderPayNumber())) {
            //查询支付单号对应的退款记录以及支付的积分
            MbrRefundDetailstCondition mbrRefundDetailstCondition = new MbrRefundDetailstCondition();
            mbrRefundDetailstCondition.setOrderPayNumber(mbrOrderDetail.getOrderPayNumber());
            // This refund query is keyed on both the pay number and the order id.
            mbrRefundDetailstCondition.setId(mbrOrderDetail.getId());
            List<MbrRefundDetail> refundInfos = this.mbrOrderDalMapper.getCashierMbrOrderRefundInfos(mbrRefundDetailstCondition);
            // 退款记录
            mbrOrderDetail.setRefundDetails(refundInfos);
            //支付的积分
            Integer payScore = this.mbrOrderDalMapper.getMemberOrderPayScore(mbrOrderDetail.getOrderPayNumber());
            // A missing pay score becomes 0; in the else branch the score is not touched and keeps
            // whatever the detail query put there.
            mbrOrderDetail.setScore(payScore != null ?payScore:0);

        }else{
            // Without a pay number, refunds are fetched by order id alone, as in
            // appMbrOrderDetail.
            List<MbrRefundDetail> refundInfos = this.mbrOrderDalMapper.getMbrOrderRefundInfos(mbrOrderDetail.getId());
            mbrOrderDetail.setRefundDetails(refundInfos);

        }
        //优惠券名称
        MbrCoupon coupon = mbrCouponRepository.fromId(mbrOrderDetail.getMbrHasCouponId() == null ?new MbrCouponId(0L):new MbrCouponId(mbrOrderDetail.getMbrHasCouponId()));
        if(coupon !=null){
            mbrOrderDetail.setDiscountName(coupon.getName());
        }
        return mbrOrderDetail;
    }



    /**
     * CRM端显示MBR流水
     *
     * @param condition
     * @return
     */
    public PagingResult<MbrOrderList> webMbrOrderList(MbrOrderListCondition condition) {
        // 根据查询条件查询个数
        Integer total = this.mbrOrderDalMapper.countMbrOrder(condition);
        // A count below 1 returns at once with that count and an empty list, skipping the row
        // query; unlike appMbrOrderList there is no merchant id check.
        if (total < 1) {//无数据
            return new PagingResult(total, Collections.EMPTY_LIST);
        }
        //有数据就查询数据
        List<MbrOrderList> mbrOrderLists = this.mbrOrderDalMapper.webMbrOrderList(condition);
        // This constructor takes page size before page number, the reverse of the order used in
        // appMbrOrderList.
        return new PagingResult(condition.getPageSize(),condition.getPageNumber(), total, mbrOrderLists);
    }
    /**
     * CRM流水详情
     * @param mbrOrderId
     * @return
     */

    @Deprecated
    public MbrOrderDetail mbrOrderDetail(Long mbrOrderId){
        // The raw order is loaded by primary key only to get its order number; a missing row gives
        // null.
        InMbrOrder inMbrOrder = mbrOrderDalMapper.selectByPrimaryKey(mbrOrderId);
        if ((null == inMbrOrder)){
            return null;
        }
        MbrOrderDetailCondition mbrOrderDetailCondition = new MbrOrderDetailCondition();
        // Only the order number is put on the new condition.
        mbrOrderDetailCondition.setOrderNumber(inMbrOrder.getOrderNumber());
        MbrOrderDetail mbrOrderDetail = this.mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);
        if (mbrOrderDetail != null) {
            // Refunds are attached, but unlike the other detail methods no coupon name is filled
            // in.
            List<MbrRefundDetail> refundInfos = this.mbrOrderDalMapper.getMbrOrderRefundInfos(mbrOrderDetail.getId());
            mbrOrderDetail.setRefundDetails(refundInfos);
        }

        return mbrOrderDetail;
    }

    /**
     * crm：查询充值结果
     * @param orderId
     * @return
     */
    public MbrOrderRechargeResult queryRechargeResult(Long orderId){
        // The mapper's row is passed through unchanged, with no check on orderId.
        MbrOrderRechargeResult result = mbrOrderDalMapper.queryRechargeResult(orderId);
        return result;
    }


}

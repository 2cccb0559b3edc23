/*
 * Reads member orders for the app and web sides. Both list methods use the same order count query
 * but build paging differently: the app list takes page number and size from the condition, while
 * the web list wraps only the total and the rows. Both detail methods load one order detail by
 * order number and attach its refund records. The id-based detail first reads the order row to
 * obtain that number.
 */
package com.brivitra.member.query;

import com.brivitra.commons.page.PagingResult;
import com.brivitra.member.dao.mapper.InMbrOrderMapper;
import com.brivitra.member.dao.mapper.model.InMbrOrder;
import com.brivitra.member.query.condition.MbrOrderDetailCondition;
import com.brivitra.member.query.condition.MbrOrderListCondition;
import com.brivitra.member.query.dal.mapper.MbrOrderDalMapper;
import com.brivitra.member.query.dal.model.MbrOrderRechargeResult;
import com.brivitra.member.query.dal.model.MbrRefundDetail;
import com.brivitra.member.query.dal.model.web.MbrOrderDetail;
import com.brivitra.member.query.dal.model.web.MbrOrderList;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrOrderQuery {


    @Autowired
    private InMbrOrderMapper inMbrOrderMapper;

    @Autowired
    private MbrOrderDalMapper mbrOrderDalMapper;

    public PagingResult<InMbrOrder> appMbrOrderList(MbrOrderListCondition condition) {
        // Only the app list requires a merchant id; webMbrOrderList passes its condition to the
        // same count query without this check.
        Objects.requireNonNull(condition.getMerchantId(), "商户id不能为空");
        PagingResult<InMbrOrder> result = new PagingResult<>(condition.getPageNumber(), condition.getPageSize());
        Integer total = mbrOrderDalMapper.countMbrOrder(condition);
        result.setTotal(total);
        // Rows are fetched only when the count is positive, so an empty result costs a single
        // query.
        if (total > 0) {
            List<InMbrOrder> list = mbrOrderDalMapper.appMbrOrderList(condition);
            result.setItems(list);
        }
        return result;
    }

    public MbrOrderDetail appMbrOrderDetail(MbrOrderDetailCondition mbrOrderDetailCondition) {
        Objects.requireNonNull(mbrOrderDetailCondition.getOrderNumber(), "订单编号不能为空");
        MbrOrderDetail mbrOrderDetail = mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);
        if (null == mbrOrderDetail) {
            return null;
        }
        // Refunds are looked up by the detail's id, not by the order number used to find it.
        List<MbrRefundDetail> refundInfos = mbrOrderDalMapper.getMbrOrderRefundInfos(mbrOrderDetail.getId());
        mbrOrderDetail.setRefundDetails(refundInfos);
        return mbrOrderDetail;
    }

    public PagingResult<MbrOrderList> webMbrOrderList(MbrOrderListCondition condition) {
        Integer total = mbrOrderDalMapper.countMbrOrder(condition);
        // With no matches, the total is returned with an empty list and the row query is skipped.
        if (total < 1) {
            return new PagingResult<>(total, Collections.EMPTY_LIST);
        }

        List<MbrOrderList> mbrOrderLists = mbrOrderDalMapper.webMbrOrderList(condition);
        return new PagingResult<>(total, mbrOrderLists);
    }

    /**
     * 获取会员订单详情
     *
     * @param orderId 订单id
     */
    public MbrOrderDetail mbrOrderDetail(Long orderId) {
        // The primary-key lookup only serves to get the order number; a missing order and a
        // missing detail both end in null.
        InMbrOrder inMbrOrder = inMbrOrderMapper.selectByPrimaryKey(orderId);
        if (null == inMbrOrder) {
            return null;
        }

        MbrOrderDetailCondition mbrOrderDetailCondition = new MbrOrderDetailCondition();
        mbrOrderDetailCondition.setOrderNumber(inMbrOrder.getOrderNumber());
        MbrOrderDetail mbrOrderDetail = mbrOrderDalMapper.getMbrOrderDetail(mbrOrderDetailCondition);

        if (mbrOrderDetail != null) {
            List<MbrRefundDetail> refundInfos = mbrOrderDalMapper.getMbrOrderRefundInfos(mbrOrderDetail.getId());
            mbrOrderDetail.setRefundDetails(refundInfos);
        }
        return mbrOrderDetail;
    }

    /**
     * 查询充值订单结果
     */
    public MbrOrderRechargeResult queryRechargeResult(Long id) {

        MbrOrderRechargeResult result = mbrOrderDalMapper.queryRechargeResult(id);
        return result;
    }
}

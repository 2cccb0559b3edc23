/*
 * Adds two MyBatis lookups to the inherited refund mapper, each returning one refund by either its
 * refund number or its pay refund number.
 */
package com.brivitra.member.business.stored.dal.mapper;

import com.brivitra.member.business.stored.dao.mapper.InMbrOrderRefundMapper;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundDTO;

/**
 * Each number must match at most one row, otherwise MyBatis throws TooManyResultsException.
 */
public interface MbrOrderRefund2DalMapper extends InMbrOrderRefundMapper {

    /**
     * 根据退款编号获取退款详情
     * @param refundNumber
     * @return
     */
    MbrOrderRefundDTO getByRefundNumber(String refundNumber);

    /**
     * 根据支付退款编号获取退款流水
     * @param orderPayRefundNumber
     * @return
     */
    MbrOrderRefundDTO getByOrderPayRefundNumber(String orderPayRefundNumber);
}

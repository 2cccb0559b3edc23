/*
 * Holds one member-order refund record that links the order, member, merchant and store with the
 * refund status, amount, time and terminal, and maps it to and from the InMbrOrderRefund model by
 * copying same-named properties with Spring BeanUtils.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.stored.dao.model.InMbrOrderRefund;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@Builder
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class MbrOrderRefundDTO {

    private Long id;

    private Long mbrOrderId;
    //会员退款单号
    private String mbrRefundNumber;
    //支付平台返回的退款单号
    private String orderPayRefundNumber;

    private Long memberId;

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;
    //退款状态
    private Integer status;
    //退款金额
    private BigDecimal refundAmount;

    private Date refundTime;
    //终端
    private Integer terminal;

    public InMbrOrderRefund convert() {
        InMbrOrderRefund in = new InMbrOrderRefund();
        // Builds a fresh model on each call, and skips properties that are absent on the model or
        // differ in type instead of failing.
        BeanUtils.copyProperties(this, in);
        return in;
    }
    public static MbrOrderRefundDTO from(InMbrOrderRefund refund) {
        MbrOrderRefundDTO mbrOrderRefundDTO = new MbrOrderRefundDTO();
        // Null values on the refund model are copied as well, so fields it lacks stay null here.
        BeanUtils.copyProperties(refund,mbrOrderRefundDTO);
        return mbrOrderRefundDTO;
    }
}

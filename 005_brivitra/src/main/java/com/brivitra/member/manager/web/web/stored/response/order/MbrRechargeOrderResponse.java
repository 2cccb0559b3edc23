/*
 * Response body for one recharge order: amounts, payment channel, paid time and operator,
 * described for Swagger. The static factory `from` builds it from the service-layer DTO by
 * property copy and then rewrites the member mobile number, so callers get the encoded form rather
 * than the copied value.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.stored.mvc.service.dto.MbrRechargeOrderDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.beans.BeanUtils;

/**
 * 充值订单返回参数
 */
@ApiModel
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MbrRechargeOrderResponse {
    @ApiModelProperty(value = "订单ID", example = "232", required = true)
    @Getter
    @Setter
    private Long id;

    @ApiModelProperty(value = "订单编号", example = "232", required = true)
    @Getter
    @Setter
    private String orderNumber;

    @ApiModelProperty(value = "会员手机号码", example = "133****7878", required = true)
    @Getter
    @Setter
    private String memberMobile;

    @ApiModelProperty(value = "充值金额", example = "150.00", required = true)
    @Getter
    @Setter
    private BigDecimal rechargeAmount;

    @ApiModelProperty(value = "赠送金额", example = "50.00", required = true)
    @Getter
    @Setter
    private BigDecimal giftAmount;

    @ApiModelProperty(value = "订单支付时间,时间戳", example = "1569859200000")
    @Getter
    @Setter
    private Date paidTime;

    @ApiModelProperty(value = "充值方式,微信支付=0, 支付宝=1", example = "6", allowableValues = "0,1", required = true)
    @Getter
    @Setter
    private Integer payEntry;

    @ApiModelProperty(value = "操作人", example = "张三")
    @Getter
    @Setter
    private String operator;

    @ApiModelProperty(value = "操作人ID", example = "112")
    @Getter
    @Setter
    private Long storeUserId;

    /**
     * Copies each readable DTO property whose name and type match a writable field here, and
     * fields the DTO lacks stay null; a null DTO is rejected by Spring's copy with an
     * IllegalArgumentException.
     */
    public static final MbrRechargeOrderResponse from(MbrRechargeOrderDTO mbrRechargeOrderDTO){
        MbrRechargeOrderResponse mbrRechargeOrderResponse = new MbrRechargeOrderResponse();
        BeanUtils.copyProperties(mbrRechargeOrderDTO, mbrRechargeOrderResponse);
        // Must run after the copy, since copying later would overwrite the encoded number with the
        // raw one; the encoder receives whatever was copied, null included.
        mbrRechargeOrderResponse.setMemberMobile(StrUtils.encodeMobilePhone(mbrRechargeOrderResponse.getMemberMobile()));
        return mbrRechargeOrderResponse;
    }

}

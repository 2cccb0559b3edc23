package com.brivitra.member.stored.service.model;

import com.brivitra.member.stored.ddd.application.dto.MbrUniformOrdersResult;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * 充值订单对象
 */
@Data
@ApiModel
@AllArgsConstructor
@NoArgsConstructor
public class RechargeOrder {
    /**
     * 是否需要跳转
     */
    private boolean needRedirect;
    /**
     * 跳转地址
     */
    private String redirectUrl;
    /**
     * 会员订单
     */
    private MbrUniformOrdersResult memberOrder;
    /**
     * 支付订单id
     */
    private Long orderPayId;
    /**
     * 过期时间
     */
    private Date expireTime;
}

/*
 * Paged filter for dual-screen recharge orders by order number, phone prefix, store, clerk and
 * time window, with paging fields from Page. It filters the clerk by id, whereas
 * ConsumerOrderListRequest matches a clerk name prefix; each filter is optional and applies no
 * restriction when left null.
 */
package com.brivitra.member.manager.client.web.stored.request;

import com.brivitra.microservice.common.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 双屏机充值订单查询条件，分页字段来自Page；筛选项按属性名复制到查询条件，都可不传
 */
@Getter
@Setter
@ApiModel("双屏机充值订单查询条件")
public class RechargeOrderListRequest extends Page {

    @ApiModelProperty(value = "订单编号", example = "882378462384682")
    private String orderNumber;

    /**
     * Matched from the start of the number only, so 133 finds 13345454545 but 4545 does not.
     */
    @ApiModelProperty(value = "手机号,仅支持从前匹配", example = "13345454545")
    private String mobile;

    @ApiModelProperty(value = "门店id,仅商户账号可用", example = "2")
    private Long storeId;

    @ApiModelProperty(value = "店员id", example = "123")
    private Long storeUserId;

    /**
     * Bound from request parameters only in the pattern yyyy-MM-dd HH:mm:ss.
     */
    @ApiModelProperty(value = "开始时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 23:59:59")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}

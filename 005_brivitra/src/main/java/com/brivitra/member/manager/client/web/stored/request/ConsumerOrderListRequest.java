/*
 * Paged filter for the dual-screen consumption order list, extending Page for paging fields. It
 * uses @Getter and @Setter instead of @Data, so no equals, hashCode or toString are generated
 * here. Each filter is optional, and one left null applies no restriction.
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
 * 双屏机消费列表查询条件，分页字段来自Page；筛选项按属性名复制到查询条件，都可不传
 */
@Getter
@Setter
@ApiModel("双屏机消费列表查询条件")
public class ConsumerOrderListRequest extends Page {

    @ApiModelProperty(value = "订单编号", example = "882378462384682")
    private String orderNumber;

    /**
     * Stored as sent with no wildcards added, unlike the score list request which wraps its phone
     * filter in % itself; matching is from the start of a phone number or name.
     */
    @ApiModelProperty(value = "手机号或名称,仅支持从前匹配", example = "133")
    private String mobile;

    @ApiModelProperty(value = "门店id,仅商户账号可用", example = "2")
    private Long storeId;

    @ApiModelProperty(value = "收银员名称,从前匹配")
    private String storeUserName;

    /**
     * The documented codes are not contiguous: cash 7, stored-value card 6, WeChat Pay 0, Alipay
     * 1.
     */
    @ApiModelProperty(value = "支付方式, 现金=7, 会员储值卡=6, 微信支付=0, 支付宝=1", example = "7")
    private Integer payEntry;

    @ApiModelProperty(value = "支付状态 0:未支付, 1:支付成功, 2:已撤销(已关闭), 3:已退款, 5:部分退款", example = "1")
    private Integer status;

    /**
     * Bound from request parameters only in the pattern yyyy-MM-dd HH:mm:ss; the start and end
     * bounds are checked independently and not against each other.
     */
    @ApiModelProperty(value = "开始时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startTime;

    @ApiModelProperty(value = "结束时间：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 23:59:59")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
}

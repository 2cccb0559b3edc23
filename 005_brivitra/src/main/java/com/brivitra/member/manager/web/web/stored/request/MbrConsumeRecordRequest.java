/*
 * Filters for a paged list of member consumption orders by order number, phone, store, operator,
 * payment method, payment state and time window. Paging comes from PageRequest.
 */
package com.brivitra.member.manager.web.web.stored.request;

import com.brivitra.commons.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 会员消费记录查询（分页参数 page.pageNO、page.everyPageCount）
 */
@ApiModel
@Data
public class MbrConsumeRecordRequest extends PageRequest {

    @ApiModelProperty(value = "订单编号", example = "882378462384682")
    private String orderNumber;

    @ApiModelProperty(value = "会员手机号", example = "13345454545")
    private String mobile;

    @ApiModelProperty(value = "门店id", example = "2")
    private Long storeId;

    @ApiModelProperty(value = "操作人", example = "张三")
    private String storeUserName;

    /**
     * The payment codes do not follow one another: cash is 7 and the stored-value card is 6, while
     * WeChat Pay is 0 and Alipay is 1.
     */
    @ApiModelProperty(value = "支付方式, 现金=7, 会员储值卡=6, 微信支付=0, 支付宝=1", example = "7")
    private Integer payEntry;

    /**
     * The documented states skip 4, so only 0, 1, 2, 3 and 5 have a stated meaning.
     */
    @ApiModelProperty(value = "支付状态 0:未支付, 1:支付成功, 2:已撤销(已关闭), 3:已退款, 5:部分退款", example = "1")
    private Integer status;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd HH:mm:ss", example = "2018-09-05 14:20:31")
    private Date startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd HH:mm:ss", example = "2018-09-05 14:20:31")
    private Date endTime;
}

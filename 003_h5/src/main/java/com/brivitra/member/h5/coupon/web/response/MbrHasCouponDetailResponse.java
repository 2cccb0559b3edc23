/*
 * Holds the detail of one coupon a member has claimed: verification code, status and its display
 * text, verification time, store, operator and terminal, claim time, and the WeChat card id with
 * its sync flag. It adds these on top of the coupon fields it inherits.
 */
package com.brivitra.member.h5.coupon.web.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
public class MbrHasCouponDetailResponse extends CouponDetailInfoResponse {
    private Long id;

    /**
     * 核销码
     */
    private String verifyCode;

    /**
     * 核销状态
     */
    private Integer verifyStatus;

    /**
     * 核销状态文本
     */
    private String verifyStatusText;

    /**
     * 卡券核销时间
     */
    private Date verifyTime;

    /**
     * 卡券使用(核销)时间
     */
    private Date useTime;

    /**
     * 核销门店ID
     */
    private Long verifyStoreId;

    /**
     * 核销门店操作员ID
     */
    private Long verifyStoreUserId;

    /**
     * 核销终端
     */
    private Integer verifyTerminal;

    /**
     * 领取时间
     */
    private Date claimTime;

    /**
     * 微信卡券id
     */


    @ApiModelProperty(value = "微信卡券id", example = "asdassad", dataType = "String", required = true)
    private String wxCardId;

    /**
     * 是否可以同步
     */

    @ApiModelProperty(value = "是否可以同步", example = "1", dataType = "Integer", required = true)
    private Integer canSync;

    /**
     * Declaring this constructor keeps a public no-argument constructor, so a serializer can
     * create the object empty and then fill it through the setters.
     */
    public MbrHasCouponDetailResponse() {
    }
}

/*
 * Filters for listing members registered per store over a date range: store id, merchant user id,
 * sex and terminal codes, and name-or-mobile text. No field carries a validation constraint, so
 * each may arrive null.
 */
package com.brivitra.member.manager.web.web.basic.request;

import com.brivitra.commons.request.PageRequest;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 按照门店统计注册会员量明细请求
 */
@ApiModel
@Data
public class CountByStoreDetailRequest extends PageRequest {

    @ApiModelProperty(value = "开始时间,格式：yyyy-MM-dd", name = "startTime", example = "2019-05-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    /**
     * Parsed as 00:00 GMT+8 of the given day, so "2019-05-31" is 2019-05-30T16:00Z; any later time
     * on that day lies past this value.
     */
    @ApiModelProperty(value = "结束时间,格式：yyyy-MM-dd", name = "endTime", example = "2019-05-31")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date endTime;

    @ApiModelProperty(value = "注册门店id", name = "registerStoreId")
    private Long registerStoreId;

    @ApiModelProperty(value = "商户用户id", name = "merchantUserId")
    private Long merchantUserId;

    @ApiModelProperty(value = "性别", name = "sex")
    private Byte sex;

    @ApiModelProperty(value = "注册终端类型", name = "terminalType")
    private Byte terminalType;

    @ApiModelProperty(value = "姓名或手机号", name = "nameOrMobile")
    private String nameOrMobile;
}

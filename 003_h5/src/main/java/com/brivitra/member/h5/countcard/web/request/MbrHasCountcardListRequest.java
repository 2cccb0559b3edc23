package com.brivitra.member.h5.countcard.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.hibernate.validator.constraints.Range;

/**
 * The member is taken from the login context, so only the optional status filter is sent.
 */
@ApiModel("会员拥有次卡列表请求")
@Data
public class MbrHasCountcardListRequest {

    @ApiModelProperty(value = "次卡状态，（0-使用中 1-已使用完 2-已经过期）")
    @Range(min = 0, max = 2, message = "次卡状态必须在{min}~{max}之间")
    private Byte status;
}

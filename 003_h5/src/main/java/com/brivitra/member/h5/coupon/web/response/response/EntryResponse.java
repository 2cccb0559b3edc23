/*
 * Response body for the member-center entry endpoint, telling the page how to proceed.
 */
package com.brivitra.member.h5.coupon.web.response.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * @description: 会员中心入口返回数据类
 **/
@ApiModel(description = "会员中心入口接口响应数据")
@Data
@AllArgsConstructor
public class EntryResponse {

    /**
     * Allowed values are 1, 2 and 3 per the annotation.
     */
    @ApiModelProperty(value = "状态," +
            "1 - 已自动登录,可进入首页 <br> " +
            "2 - 未登录,跳转至登录页 <br> " +
            "3 - 未登录,需要重定向"
            , allowableValues = "1,2,3", required = true)
    private Integer state;

    /**
     * Set only when a redirect is needed, so it may be empty for state 1 or 2.
     */
    @ApiModelProperty(value = "重定向链接", allowEmptyValue = true)
    private String redirectUrl;

}

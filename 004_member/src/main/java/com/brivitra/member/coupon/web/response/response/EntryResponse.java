/*
 * Entry response for the member center. Lombok's all-arguments constructor takes the state first
 * and the redirect URL second. Swagger marks the state as required and limits it to 1, 2 or 3.
 */
package com.brivitra.member.coupon.web.response.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
@ApiModel(description = "会员中心入口接口响应数据")
public class EntryResponse {
    /**
     * 状态
     */
    @ApiModelProperty(value = "状态,1 - 已自动登录,可进入首页 <br> 2 - 未登录,跳转至登录页 <br> 3 - 未登录,需要重定向",
            allowableValues = "1,2,3" ,required = true)
    private Integer state;

    /**
     * 重定向链接
     */
    @ApiModelProperty(value = "重定向链接",allowEmptyValue = true)
    private String redirectUrl;


}

/*
 * Paged member list query that adds one free-text search term to the paging fields inherited from
 * Page. Lombok @Data generates its accessors.
 */
package com.brivitra.member.manager.client.web.basic.request;

import com.brivitra.commons.page.Page;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@ApiModel(value = "会员列表查询请求参数")
@Data
public class MemberListRequest extends Page{

    @ApiModelProperty(value = "会员手机号或姓名或会员卡号")
    private String nameOrMobile;
}

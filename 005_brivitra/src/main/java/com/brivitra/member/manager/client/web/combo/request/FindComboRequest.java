/*
 * Single filter for the combo list: a name matched from its start, so "午市" finds names beginning
 * with it.
 */
package com.brivitra.member.manager.client.web.combo.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("套餐列表查询参数")
public class FindComboRequest {

    @ApiModelProperty(value = "套餐名称,从前匹配", example = "午市")
    private String name;
}

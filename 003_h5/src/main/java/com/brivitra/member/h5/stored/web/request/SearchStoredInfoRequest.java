/*
 * Asks for one stored-value record's detail by its id; a null id fails validation.
 */
package com.brivitra.member.h5.stored.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@ApiModel("查询储值明细详情参数")
public class SearchStoredInfoRequest {

    @ApiModelProperty(value = "储值记录id", required = true)
    @NotNull(message = "储值记录id不能为空")
    private Long id;
}

/*
 * Id of the stored-value detail record to fetch; @NotNull makes validation reject the request when
 * it is missing.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("储值明细详情参数")
public class SearchStoredInfoRequest {

    @ApiModelProperty(value = "储值明细ID", required = true)
    @NotNull(message = "储值明细ID不能为空")
    private Long id;
}

/*
 * Merchant-level stored-value detail filter with optional store, time window and type.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
@ApiModel(value = "商户查询储值明细列表参数")
public class StoredInfoListForMerchantRequest {

    @ApiModelProperty(value = "门店id")
    private Long storeId;

    @ApiModelProperty(value = "开始时间")
    private Date startTime;

    @ApiModelProperty(value = "结束时间")
    private Date endTime;

    @ApiModelProperty(value = "储值类型")
    private Byte type;

    /**
     * Primitive ints keep their initializers when omitted, so paging defaults to page 1 with 20
     * rows.
     */
    @ApiModelProperty(value = "页码")
    private int pageNumber = 1;

    @ApiModelProperty(value = "每页信息条数")
    private int pageSize = 20;
}

/*
 * Response body for one count-card usage record: the item used, how many uses it consumed, the
 * store, the operator and when it was verified; Lombok's @Data generates the accessors.
 */
package com.brivitra.member.h5.countcard.web.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
public class CountCardRecordResponse {

    @ApiModelProperty(value = "次卡项目名称", example = "次卡服务")
    private String countcardItemName;

    /**
     * Uses consumed in this single verification; the API docs also call it the consumption count.
     */
    @ApiModelProperty(value = "使用次数(消费次数)", example = "1")
    private Integer useCount;

    @ApiModelProperty(value = "门店名称", example = "聚光A门店")
    private String storeName;

    @ApiModelProperty(value = "操作人", example = "张三")
    private String operator;

    @ApiModelProperty(value = "核销时间")
    private Date verifyTime;

}

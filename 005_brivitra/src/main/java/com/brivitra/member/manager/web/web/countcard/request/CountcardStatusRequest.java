/*
 * Requests a change to a count card's shelf status; both id and status are required.
 */
package com.brivitra.member.manager.web.web.countcard.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

/**
 * 修改次卡状态（上下架）
 */
@ApiModel("修改次卡状态")
@Data
public class CountcardStatusRequest {

    @ApiModelProperty(value = "次卡ID", required = true)
    @NotNull(message = "次卡ID不能为空")
    private Long id;

    /**
     * Range checks 0 to 1 and fills {min} and {max} into the message, so status 2 fails with
     * 次卡状态必须在0~1之间.
     */
    @ApiModelProperty(value = "次卡状态，0-下架 1-上架", required = true)
    @NotNull(message = "次卡状态不能为空")
    @Range(min = 0, max = 1, message = "次卡状态必须在{min}~{max}之间")
    private Byte status;
}

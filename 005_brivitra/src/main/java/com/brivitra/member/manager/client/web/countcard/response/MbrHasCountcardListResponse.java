/*
 * List row for a count card a member owns, with the purchase order number and time, the card's
 * name, image and validity window, and total and remaining use counts.
 */
package com.brivitra.member.manager.client.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
@ApiModel("会员拥有的次卡")
public class MbrHasCountcardListResponse {

    /**
     * Identifies the member's ownership record, while mbrCountCardId identifies the card
     * definition, so one card id can appear on rows for many members.
     */
    @ApiModelProperty("会员拥有次卡的ID")
    private Long id;

    @ApiModelProperty("次卡ID")
    private Long mbrCountCardId;

    @ApiModelProperty("购买订单编号")
    private String orderNumber;

    @ApiModelProperty("次卡状态，0-使用中 1-已使用完 2-已经过期")
    private Byte status;

    @ApiModelProperty("购买时间")
    private Date createTime;

    @ApiModelProperty("次卡名称")
    private String name;

    @ApiModelProperty("次卡图片")
    private String imageUrl;

    @ApiModelProperty("有效期开始时间")
    private Date startTime;

    @ApiModelProperty("有效期结束时间")
    private Date endTime;

    @ApiModelProperty("总次数")
    private Integer limitCount;

    @ApiModelProperty("剩余次数")
    private Integer remainCount;
}

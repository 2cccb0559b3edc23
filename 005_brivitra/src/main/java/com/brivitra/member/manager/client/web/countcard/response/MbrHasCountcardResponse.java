/*
 * Detail of one count card a member owns: card id, price, image, validity window, usage status,
 * remaining uses summed as one figure, and the products and services the card covers.
 */
package com.brivitra.member.manager.client.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 会员拥有次卡详细，按属性名从MbrHasCountcardDetailDTO复制，proList单独转换
 */
@Data
@ApiModel("会员拥有次卡详细")
public class MbrHasCountcardResponse {

    @ApiModelProperty("会员拥有次卡的ID")
    private Long id;

    @ApiModelProperty("次卡ID")
    private Long mbrCountCardId;

    @ApiModelProperty("次卡名称")
    private String name;

    @ApiModelProperty("次卡价格")
    private BigDecimal price;

    @ApiModelProperty("次卡图片")
    private String imageUrl;

    @ApiModelProperty("有效期开始时间")
    private Date startTime;

    @ApiModelProperty("有效期结束时间")
    private Date endTime;

    @ApiModelProperty("次卡状态，0-使用中 1-已使用完 2-已经过期")
    private Byte status;

    /**
     * A single remaining figure for the whole card, whereas the list row class reports limitCount
     * and remainCount separately.
     */
    @ApiModelProperty("剩余总次数")
    private Integer totalRemainCount;

    @ApiModelProperty("次卡包含的商品&服务")
    private List<MbrHasCountcardProSkuResponse> proList;
}

/*
 * One entry of the score gift list on the H5: the rule and goods names, the score cost, and the
 * stock counts.
 */
package com.brivitra.member.h5.score.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("积分商品列表(H5)")
public class GiftsListForH5Response {

    @ApiModelProperty("积分商品id")
    private Long id;

    @ApiModelProperty("规则名称")
    private String name;

    @ApiModelProperty("商品名称")
    private String goodsName;

    @ApiModelProperty("商品图片")
    private String imageUrl;

    @ApiModelProperty("兑换所需积分")
    private Long score;

    @ApiModelProperty("商品数量")
    private Long count;

    /**
     * The count still open to exchange, as opposed to overConvertCount, which has already been
     * exchanged.
     */
    @ApiModelProperty("可兑换数量")
    private Long availableConvert;

    @ApiModelProperty("已兑换数量")
    private Long overConvertCount;
}

/*
 * Category node with its parent id, name, sort order, leaf flag and child categories.
 */
package com.brivitra.member.manager.client.web.pro.response;

import com.brivitra.member.business.pro.mvc.dto.ProGoodsCategoryDetailDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 商品类目，按属性名从ProGoodsCategoryDetailDTO复制
 */
@ApiModel
@Data
public class ProGoodsCategoryDetailResponse {

    @ApiModelProperty(value = "类目ID")
    private Long id;

    @ApiModelProperty(value = "父类目ID")
    private Long pid;

    @ApiModelProperty(value = "类目名称")
    private String name;

    @ApiModelProperty(value = "排序")
    private Integer sort;

    @ApiModelProperty(value = "是否叶子类目")
    private Byte leaf;

    /**
     * Children are kept as the business-layer DTO rather than as this response class, so their
     * JSON shape follows the DTO's properties.
     */
    @ApiModelProperty(value = "子类目")
    private List<ProGoodsCategoryDetailDTO> dtos;
}

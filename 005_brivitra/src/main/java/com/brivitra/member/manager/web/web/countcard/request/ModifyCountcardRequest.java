/*
 * Carries a count card to create or update: name, price, image, validity window, status, store
 * scope, level-discount flag, and the SKUs it includes with their use counts. Every constraint
 * belongs only to the Insert and Update groups, so it runs only when validation is invoked with
 * one of those groups; under the default group nothing here is checked.
 */
package com.brivitra.member.manager.web.web.countcard.request;

import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 新增、修改次卡
 */
@ApiModel("新增、修改次卡")
@Data
public class ModifyCountcardRequest {

    /**
     * Required only in the Update group, so an insert may send a null id.
     */
    @ApiModelProperty(value = "次卡ID，修改时必填")
    @NotNull(message = "次卡ID不能为空", groups = Update.class)
    private Long id;

    @ApiModelProperty(value = "次卡名称", required = true)
    @NotBlank(message = "次卡名称不能为空", groups = {Insert.class, Update.class})
    private String name;

    @ApiModelProperty(value = "次卡价格", required = true)
    @NotNull(message = "次卡价格不能为空", groups = {Insert.class, Update.class})
    private BigDecimal price;

    @ApiModelProperty(value = "次卡图片")
    private String imageUrl;

    @ApiModelProperty(value = "有效期开始时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-05-01 00:00:00")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;

    @ApiModelProperty(value = "有效期结束时间,格式：yyyy-MM-dd HH:mm:ss", example = "2019-12-31 23:59:59")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;

    @ApiModelProperty(value = "次卡状态，0-下架 1-上架")
    private Byte status;

    @ApiModelProperty(value = "是否全部门店适用，1-是 0-否")
    private Byte isAllStore;

    @ApiModelProperty(value = "是否享受会员等级折扣，1-是 0-否")
    private Byte levelDiscount;

    /**
     * Not validated; the annotation says it lists stores when only some stores apply, but no
     * constraint ties it to isAllStore.
     */
    @ApiModelProperty(value = "适用门店ID（部分门店适用时）")
    private List<Long> storeIds;

    @ApiModelProperty(value = "次卡包含的商品&服务", required = true)
    @NotEmpty(message = "次卡商品不能为空", groups = {Insert.class, Update.class})
    @Valid
    private List<ProSku> proList;

    /**
     * 次卡包含的商品SKU及次数
     */
    @ApiModel("次卡商品SKU")
    @Data
    public static class ProSku {

        @ApiModelProperty(value = "商品SKU id", required = true)
        @NotNull(message = "商品SKU id不能为空", groups = {Insert.class, Update.class})
        private Long proSkuId;

        @ApiModelProperty(value = "次数", required = true)
        @NotNull(message = "次数不能为空", groups = {Insert.class, Update.class})
        private Integer limitCount;
    }
}

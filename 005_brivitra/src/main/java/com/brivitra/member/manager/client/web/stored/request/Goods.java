/*
 * One line of a purchase: a SKU ID and a quantity that may be fractional. It is validated on input
 * and turned into PayCommand.BuyGoods by convert.
 */
package com.brivitra.member.manager.client.web.stored.request;

import com.brivitra.member.business.stored.mvc.service.command.PayCommand;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

@Data
@ApiModel(value = "商品")
public class Goods{
    @ApiModelProperty(value = "商品skuId" ,example = "12",required = true)
    @Range(min = 1, message = "商品skuId取值范围必须是{min}~{max}")
    private Long proSkuId;

    @ApiModelProperty(value = "商品数量,可以有小数点" ,example = "1.00",required = true)
    @DecimalMax(value = "999999.99", message = "最大数量为{value}")
    @DecimalMin(value = "0.01", message = "最小数量为{value}")
    @Digits(integer = 5, fraction = 2, message = "必须满足最大整数位数{integer}"
            + ",小数部分位数{fraction}")
    private BigDecimal quentity;

    /**
     * Passes the SKU ID and quantity positionally to the BuyGoods constructor, so their order must
     * match its parameters.
     */
    public PayCommand.BuyGoods convert(){
        return new PayCommand.BuyGoods(proSkuId,quentity);
    }
}

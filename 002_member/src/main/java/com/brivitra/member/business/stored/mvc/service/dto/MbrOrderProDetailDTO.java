/*
 * Carries one product line of a paid member order (prices, discount amounts and quantity) and
 * converts it to and from the InMbrOrderProDetail model by copying same-named properties through
 * Spring BeanUtils.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.stored.dao.model.InMbrOrderProDetail;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.springframework.beans.BeanUtils;

/**
 * 会员付费订单返回的商品信息
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class MbrOrderProDetailDTO {

    private Long id;

    private Byte type;

    private Long proId;

    private Long proSkuId;

    private BigDecimal originalPrice;

    private BigDecimal postDiscountPrice;

    private BigDecimal mbrLevelDiscountAmount;

    private BigDecimal proMbrLevelDiscountAmount;

    /**
     * Zero when the no-args constructor is used, which from relies on, but a same-named source
     * property overwrites it, even when that property is null.
     */
    private BigDecimal changeDiscountAmount = BigDecimal.ZERO;

    private BigDecimal couponDiscountAmount = BigDecimal.ZERO;

    private BigDecimal quantity;

    private Long mbrOrderId;

    private String proImage;

    public InMbrOrderProDetail convert() {
        InMbrOrderProDetail in = new InMbrOrderProDetail();
        // Copies only properties whose names and types match on both sides; the rest stay unset on
        // the model.
        BeanUtils.copyProperties(this, in);
        return in;
    }

    public static MbrOrderProDetailDTO from(InMbrOrderProDetail in) {
        MbrOrderProDetailDTO dto = new MbrOrderProDetailDTO();
        BeanUtils.copyProperties(in, dto);
        return dto;
    }

}

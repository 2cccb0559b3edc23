/*
 * Plain event payload pairing a platform order pay number with a member order id; Lombok generates
 * accessors and both constructors.
 */
package com.brivitra.member.business.stored.ddd.domain.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MbrMybankCTBOrderEvent {

    /**
     * 平台订单号
     */
    private String orderPayNumber;

    /**
     * 会员订单id
     */
    private Long mbrOrderId;

}

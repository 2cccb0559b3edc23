/*
 * Describes who performed an operation and where. Lombok generates the accessors and a
 * six-argument constructor; the four-argument one leaves both addresses null until their setters
 * fill them.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.commons.lang3.StringUtils;

/**
 * 操作员信息
 */
@Data
@AllArgsConstructor
public class OperatorInfo {

    private Long merchantId;
    private Long merchantUserId;
    private Long storeUserId;
    private Long storeId;
    private String storeAddress;
    private String merchantAddress;

    public OperatorInfo(Long merchantId, Long merchantUserId, Long storeUserId, Long storeId) {
        this.merchantId = merchantId;
        this.merchantUserId = merchantUserId;
        this.storeUserId = storeUserId;
        this.storeId = storeId;
    }

    /**
     * 操作地址
     * 优先门店地址，门店地址为空，其次商户地址，若无，则为空字符串
     */
    public String getOperatorAddress(){
        // For example, storeAddress "   " with merchantAddress "Main Rd" yields "Main Rd", and
        // with both null the result is "", never null.
        return StringUtils.isNotBlank(this.storeAddress)? this.storeAddress
                :StringUtils.isNotBlank(this.merchantAddress)? this.merchantAddress:"";
    }
}

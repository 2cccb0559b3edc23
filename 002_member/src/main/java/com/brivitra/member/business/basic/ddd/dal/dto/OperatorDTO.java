/*
 * Holds merchant and store identity for an operator; Lombok generates accessors except the two
 * getters written here, which give fallbacks for blank values.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

@Data

public class OperatorDTO {

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

    private String merchantName;

    private String storeName;

    private String merchantAddress;

    private String storeAddress;

    private String realname;

    private Integer userType;

    public String getRealname(){
        // Blank means null, empty or whitespace-only, so such a name falls back to
        // merchantUserName.
        return StringUtils.defaultIfBlank(realname,merchantUserName);
    }

    private String merchantUserName;

    public String getStoreName() {
        return StringUtils.defaultIfBlank(storeName,"商户主账号");
    }

}

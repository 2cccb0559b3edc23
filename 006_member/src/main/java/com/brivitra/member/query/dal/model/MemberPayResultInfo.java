/*
 * Holds a mobile number and an available balance; Lombok @Data supplies accessors.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberPayResultInfo {



    private String mobile;

    private BigDecimal availableBalance;


}

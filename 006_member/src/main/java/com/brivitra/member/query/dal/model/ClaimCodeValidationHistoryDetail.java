/*
 * Flat result row for one claim code validation, recording who claimed which goods at which store,
 * when, and with what operation. Lombok @Data generates getters, setters, equals, hashCode and
 * toString.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.util.Date;

@Data
public class ClaimCodeValidationHistoryDetail {
    /**
     *唯一标识
     */
    private Long id;
    /**
     * 提货码
     */
    private String claimCode;
    /**
     * 提货时间
     */
    private Date claimDate;
    /**
     * 会员号
     */
    private String  cardNO;
    /**
     * 会员姓名
     */
    private String memberName;
    /**
     * 手机号
     */
    private String memberMobile;
    /**
     * 提货品名
     */
    private String goodsName;
    /**
     * 门店名称
     */
    private String storeName;
    /**
     * 操作类型
     */
    private String operate;
}

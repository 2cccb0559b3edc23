package com.brivitra.member.business.stored.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 查询会员购买计次卡订单
 */
@Data
public class MbrBuyCountCardOrderDTO {

    /** 主键id */
    private Long id;

    /** 订单编号 */
    private String orderNumber;

    /** 会员手机号 */
    private String memberMobile;

    /** 计次卡名 */
    private String countCardName;

    /** 计次卡图片 */
    private String countCardImage;

    /** 计次卡项名称 */
    private String countCardItemNames;

    /** 购买订单使用金额 */
    private BigDecimal countCardAmount;

    /** 总次数 */
    private Integer totalCount;

    /** 购买时间 */
    private Date buyTime;

    /** 门店名称 */
    private String storeName;

    /** 操作员名称 */
    private String storeUserName;
}

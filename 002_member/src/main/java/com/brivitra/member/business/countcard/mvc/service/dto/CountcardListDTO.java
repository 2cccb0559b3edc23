package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 次卡列表行
 */
@Data
public class CountcardListDTO {

    /**
     * Uses the same field names as CountcardDetailDTO for the columns a list row shows.
     */
    private Long id;

    /** 次卡名称 */
    private String name;

    /** 价格 */
    private BigDecimal price;

    /** 次卡图片 */
    private String imageUrl;

    /** 有效期开始时间 */
    private Date startTime;

    /** 有效期结束时间 */
    private Date endTime;

    /** 状态 0-下架 1-上架 */
    private Byte status;

    /** 是否适用所有门店 0-否 1-是 */
    private Byte isAllStore;

    private Date createTime;
}

package com.brivitra.member.business.countcard.mvc.service.command;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 新增或修改次卡；同名属性拷贝到 InMbrCountCard
 */
@Data
public class ModifyCountcardCommand {

    /** 次卡id（修改时） */
    private Long id;

    /**
     * Fields are copied to InMbrCountCard by matching name, so renaming one on either side
     * silently drops that value; storeIds applies only when isAllStore is 0.
     */
    private Long merchantId;

    /** 商户编号 */
    private String merNum;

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

    /** 是否享受会员等级折扣 0-否 1-是 */
    private Byte levelDiscount;

    /** 适用门店id（部分门店时） */
    private List<Long> storeIds;

    /** 次卡包含的商品&服务 */
    private List<CountcardProSkuCommand> countcardProSkuCommands;
}

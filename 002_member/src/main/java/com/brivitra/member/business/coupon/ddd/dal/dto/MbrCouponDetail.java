package com.brivitra.member.business.coupon.ddd.dal.dto;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class MbrCouponDetail {

    /**
     * 代金券ID
     */
    private Long id;

    /**
     * 代金券编号, 相当于code
     */
    private String couponNumber;


    /**
     * 商家Id
     */
    private Long merchantId;


    /**
     * 代金券名称
     */
    private String name;


    /**
     * 代金券面值
     */
    private BigDecimal amount;


    /**
     * 类型  1 代金券 2 折扣券
     */
    private Integer type;

    /**
     * 1 生日，2 推荐 ，3 生日完善分享
     */
    private Integer couponSourceType;

    /**
     * 卡券logo
     */
    private String logo;

    /**
     * 最低限额
     */
    private BigDecimal miniExpendLimit;

    /**
     * 限领数量
     */
    private Integer claimUpperLimit;

    /**
     * 总库存
     */
    private Long totalInventory;

    /**
     * 可用库存
     */
    private Long availInventory;


    /**
     * 有效期类型 1 固定有效期 2 领取后有效期
     */
    private Integer validType;


    /**
     * 领取后生效天数
     */
    private Integer claimedTime;


    /**
     * 有效期开始时间
     */
    private Date validTimeStart;


    /**
     * 有效期结束时间
     */
    private Date validTimeEnd;


    /**
     * 星期 '0','1','2','3','4','5','6'
     */
    private String useTimeWeek;

    /**
     * 日期，用逗号隔开 1,2
     */
    private String useTimeDay;


    /**
     * 提醒类型 弹窗提醒
     */
    private Integer remindType;


    /**
     * 活动开始时间
     */
    private Date actTimeStart;


    /**
     * 活动结束时间
     */
    private Date actTimeEnd;

    /**
     * 1 已删除 0 未删除 默认 0
     */
    private Integer deleted;


    /**
     * 备注
     */
    private String remark;


    /**
     * 卡券颜色
     */
    private String wxColor;


    /**
     * 会员中心是否显示 1:显示0:不显示
     */
    private String syncType;


    /**
     * 会员中心标题描述
     */
    private String wxCenterSubTitle;


    /**
     * 微信审核状态 0 待提交，1 待审核，2 未通过，3 已通过
     */
    private Integer wxAuditStatus;


    /**
     * 微信审核拒绝原因
     */
    private String wxRefuseReason;


    /**
     * 创建时间
     */
    private Date createTime;


    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 适合门店
     */
    private String storeIds;

    /**
     * 门店名称
     */
    private String onlyOneStoreName;

    /**
     * 总门店数
     */
    private Integer totalStoreNum;


    /**
     * 门店名称
     */
    private String storeName;

    /**
     * 微信卡券编码
     */
    private String wxCardId;

    /**
     * 适合门店列表
     */
    private List<StoreList> storeLists;
}

/*
 * Carries one coupon record's claim and verification details together with the coupon's own
 * definition, validity, inventory and applicable stores, as a Swagger-documented response model.
 * It holds data only, and callers fill the fields through the accessors Lombok generates.
 */
package com.brivitra.member.manager.client.web.coupon.response;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
@ApiModel
public class MbrHasCouponDetailResponse {

    private Integer verifyStatus;

    /**
     * claimTime is a Date, while the similarly named claimedTime further down is a separate
     * Integer field.
     */
    private Date claimTime;


    private Long verifyStoreId;

    private String verifyStoreName;

    private Long verifyStoreUserId;

    private String verifyStoreUserName;

    private Integer verifyTerminal;

    @ApiModelProperty(value = "卡券验券时间")
    private Date verifyTime;

    private Date useTime;

    @ApiModelProperty(value = "卡券核销码")
    private String verifyCode;

    private Integer wxSyncStatus;

    private Long id;
	
	private Long merchantId;

	@ApiModelProperty(value = "卡券编号")
	private String couponNumber;

	@ApiModelProperty(value = "卡券名称")
	private String name;

	@ApiModelProperty(value = "卡券面值")
	private BigDecimal amount;

	@ApiModelProperty(value = "卡券类型,1-代金券 2-折扣券 3兑换券")
	private Integer type;

	@ApiModelProperty(value = "卡券logo图片")
	private String logo;

	private Integer validType;

	@ApiModelProperty(value = "有效期开始时间")
	private Date validTimeStart;

	@ApiModelProperty(value = "有效期截止时间")
	private Date validTimeEnd;

	private Integer claimedTime;

	private Integer totoalInventory;

	private Integer availInventory;

	private String remark;

	@ApiModelProperty(value = "消费限制，满XX可用")
	private BigDecimal miniExpendLimit;

	private Integer claimUpperLimit;

	private Integer remindType;

	private String useTimeWeek;

	private String useTimeDay;

	private Integer couponSourceType;

	private Date createTime;

	private Date updateTime;

	private Date actTimeStart;
	
	private Date actTimeEnd;
	
	private String wxCardId;
	
	private Integer wxAuditStatus;

	@ApiModelProperty(value = "卡券适用门店列表")
	private List<StoreList> storeLists;
}

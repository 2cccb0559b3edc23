/*
 * Holds the card detail texts returned to the H5 client: privilege description, contact number and
 * usage notice.
 */
package com.brivitra.member.h5.basic.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Without chained accessors, these setters return void and cannot be chained.
 */
@Data
@ApiModel("查询会员卡详情")
public class SearchCardDetailResponse {

	/**
	 * 会员卡特权说明
	 */
	@ApiModelProperty(value = "会员卡特权说明")
	private String cardPrivilegeExplain;

	/**
	 * 联系电话
	 */
	@ApiModelProperty(value = "联系电话")
	private String contactNumber;

	/**
	 * 使用须知
	 */
	@ApiModelProperty(value = "使用须知")
	private String cardUseNotice;

}

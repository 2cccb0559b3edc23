package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

/**
 * 功能描述:
 * 自定义充值设置页返回对象
 */
@Data
public class CustomRechargeResponse {
	
	/**
	 * 主键Id
	 */
	private Long id;
	
	/**
	 * 自定义充值
	 */
	private Byte customRecharge;
	
	/**
	 * 自定义充值文本
	 */
	private String customRechargeText;
	
	/**
	 * 充值说明举例
	 */
	private String rechargeExplain;

}

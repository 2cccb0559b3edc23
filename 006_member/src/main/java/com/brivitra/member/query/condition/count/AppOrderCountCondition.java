package com.brivitra.member.query.condition.count;

import com.brivitra.member.query.dto.count.MbrCountSubType;
import com.brivitra.member.query.dto.count.MbrCountType;

import java.util.Date;

import lombok.Data;

/**
 * 根据日期范围查询统计
 *
 */
@Data
public class AppOrderCountCondition {

	/**
	 * 统计类型
	 */
	private MbrCountType countType;

	/**
	 * 统计子类型
	 */
	private MbrCountSubType countSubType;

	/**
	 * 商户ID
	 */
	private Long merchantId;

	/**
	 * 门店ID
	 */
	private Long storeId;

	/**
	 * 收银人员ID
	 */
	private Long storeUserId;

	/**
	 * 开始日期(起始日期)
	 */
	private Date start;

	/**
	 * 结束日期(截至日期)
	 */
    private Date end;
}

/*
 * Filters for listing a merchant's stored-value records; the two text setters wrap their input in
 * % so it works directly as a match-anywhere LIKE pattern.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
public class QueryMerchantStoredListCondition extends QueryCondition {

	private Long merchantId;
	
	private Long memberId;
	
	private Date startTime;
	
	private Date endTime;
	
	private Byte type;
	
	private String storedNum;
	
	private String storeName;
	
	/**
	 * Blank or null input is ignored and the earlier value is kept; for example "123" is stored as
	 * "%123%".
	 */
	public void setStoredNum(String storedNum) {
		if (StringUtils.isNotBlank(storedNum)) {
			this.storedNum = "%" + storedNum + "%";
		}
	}
	
	/**
	 * Follows the same rule as setStoredNum, and Lombok skips generating both hand-written
	 * setters.
	 */
	public void setStoreName(String storeName) {
		if (StringUtils.isNotBlank(storeName)) {
			this.storeName = "%" + storeName + "%";
		}
	}
}

/*
 * Recharge switch as a byte: 0 is CLOSE and 1 is OPEND.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

//0.关闭 1.开启
public enum CustomRecharge {

	CLOSE("关闭",(byte)0),

	OPEND("开启",(byte)1);

	
	public final String name;
	public final   byte value;

	CustomRecharge(String name, byte value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns the constant whose byte matches, or null for any other value.
	 */
	public static CustomRecharge getCustomRecharge(byte status) {
		for (CustomRecharge type : values()) {
			if(type.value==status) {
				return type;
			}
		}
		return null;
	}
}

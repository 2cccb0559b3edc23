/*
 * Enabled flag as a byte: 0 is DISABLE and 1 is ENABLE.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import java.util.Objects;

public enum  CustomEnable {

	DISABLE("禁用",(byte)0),
	ENABLE("启用",(byte)1);
	
	
	public final String name;
	public final byte   value;

	CustomEnable(String name, byte value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The bytes are boxed for Objects.equals; any other value returns null.
	 */
	public static CustomEnable getEnable(byte value) {
		for (CustomEnable enable : values()) {
			if(Objects.equals(enable.value, value)) {
				return enable;
			}
		}
		return null;
	}
}

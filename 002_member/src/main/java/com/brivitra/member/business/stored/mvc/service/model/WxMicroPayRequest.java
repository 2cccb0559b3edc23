/*
 * Holds one request's fields as a Lombok bean with builder, both constructors, getters, setters
 * and toString, but no equals or hashCode, so instances with equal values still compare by
 * identity.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

@NoArgsConstructor @AllArgsConstructor @Builder @Getter @Setter @ToString
public class WxMicroPayRequest {

	private Integer payTerminal;

	private BigDecimal amount;

	private String openid;

	private Integer payEntry;

	private String spbillCreateIp;

	private String webSocketId;

	private String note;

	private String subOpenid;

	private String subAppid;

}

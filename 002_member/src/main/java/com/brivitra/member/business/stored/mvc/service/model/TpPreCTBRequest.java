/*
 * Holds one payment request's fields as a Lombok @Data bean; instances are built through
 * builder().
 */
package com.brivitra.member.business.stored.mvc.service.model;

import lombok.Builder;
import lombok.Data;

import java.math.BigDecimal;

@Data
@Builder
public class TpPreCTBRequest {

	private String outTradeNo;

	private Long memberId;

	private Long merchantId;

	private Long merchantUserId;

	private Integer payTerminal;

	private BigDecimal amount;

	private Long qrcodeId;

	private String goodName;

	private String attach;

	private String callBackUrl;

	private String note;

	private Integer payEntry;

	/**
	 * Nested request with its own amount, payTerminal, payEntry and note, not kept in step with
	 * the outer fields.
	 */
	private WxMicroPayRequest wx;

}

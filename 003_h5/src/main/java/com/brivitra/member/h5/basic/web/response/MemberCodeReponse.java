/*
 * Bundles a member's available balance with pay code, domain, card number, QR code and bar code
 * strings.
 */
package com.brivitra.member.h5.basic.web.response;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MemberCodeReponse {

	private BigDecimal availableBalance;
	private String payCode;
	private String domain;
	private String memberCardNum;
	private String qrCode;
	private String barCode;

}

/*
 * Base listener for refund success messages. It drops blank payloads, converts the text through
 * the overridable convertMessage, and checks that the event is non-null and that its merchant has
 * opened membership. It then hands the event to MbrRefundService.refund. Nothing here catches
 * exceptions, so failures reach whatever invoked handleMessage.
 */
package com.brivitra.member.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.stored.ddd.domain.event.MbrRefundSuccessEvent;
import com.brivitra.member.stored.ddd.domain.service.MbrRefundService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MbrRefundSuccessListener{

	private static final Logger log = LoggerFactory.getLogger(MbrRefundSuccessListener.class);

	@Autowired
	protected ObjectMapper objectMapper;
	@Autowired
	protected MemberRedisDomainService memberRedisDomainService;
	@Autowired
    protected MbrRefundService mbrRefundService;
	
	public void handleMessage(Serializable message) {
		// The payload's toString() is the parsed text, so empty content stops processing before
		// conversion.
		if (null == message || StringUtils.isBlank(message.toString())) {
			return;
		}
		
		MbrRefundSuccessEvent event = convertMessage(message);
		if (!check(event)) {
			return;
		}
		//退款成功
		mbrRefundService.refund(event);
	}

	protected MbrRefundSuccessEvent convertMessage(Serializable message) {
		return JacksonUtils.toObject(objectMapper, message.toString(), MbrRefundSuccessEvent.class);
	}
	
	/*******************************************************************
	 * 检查商户是否可以提供服务	
	 ********************************************************************/
	protected boolean check(MbrRefundSuccessEvent event) {
		// A null event, for example from a parse that yields nothing, is skipped without calling
		// the refund service.
		if (null == event) {
			return false;
		}
		// 检验商户是否开通会员
		if (!memberRedisDomainService.merchantOpenedMember(event.getMerchantId())) {
			return false;
		}
		return true;
	}
	
}

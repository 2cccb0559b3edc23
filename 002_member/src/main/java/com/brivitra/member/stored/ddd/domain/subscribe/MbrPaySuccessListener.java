/*
 * Base listener for payment success messages. handleMessage drops blank payloads, converts the
 * text through the overridable convertMessage and passes the result to doEvent. doEvent runs
 * check, which rejects null events and merchants that MemberRedisDomainService reports as not
 * having opened membership. It then sends CONSUMER events to the consumer service and every other
 * type to the recharge service. Subclasses replace the conversion and reuse doEvent and check.
 */
package com.brivitra.member.stored.ddd.domain.subscribe;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.stored.ddd.domain.service.MbrConsumerService;
import com.brivitra.member.stored.ddd.domain.service.MbrRechargeService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MbrPaySuccessListener {

	private static final Logger log = LoggerFactory.getLogger(MbrPaySuccessListener.class);

	@Autowired
	protected ObjectMapper objectMapper;
	@Autowired
	protected MemberRedisDomainService memberRedisDomainService;
	@Autowired
	protected MbrRechargeService mbrRechargeService;
	@Autowired
	protected MbrConsumerService mbrConsumerService;
	

	public void handleMessage(Serializable message) {
		try {
			// Any exception from parsing, checking or the services is printed and swallowed, so
			// the message caller never sees a failure.
			doHandleMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doHandleMessage(Serializable message) {
		
		if (null == message || StringUtils.isBlank(message.toString())) {
			return;
		}

		MbrPaySuccessEvent event = convertMessage(message);
		doEvent(event);
	}

	protected void doEvent(MbrPaySuccessEvent event) {
		if (!check(event)) {
			return;
		}
		MbrPaySuccessEvent.Type serviceType = event.serviceType();
		// Objects.equals tolerates a null service type; such events, like RECHARGE ones, fall
		// through to the recharge service.
		if (Objects.equals(MbrPaySuccessEvent.Type.CONSUMER, serviceType)) {
			mbrConsumerService.service(event);
		}else {
			mbrRechargeService.service(event);
		}
	}

	protected MbrPaySuccessEvent convertMessage(Serializable message) {
		return JacksonUtils.toObject(objectMapper, message.toString(), MbrPaySuccessEvent.class);
	}
	
	/*******************************************************************
	 * 检查商户是否可以提供服务	
	 ********************************************************************/
	protected boolean check(MbrPaySuccessEvent event) {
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
